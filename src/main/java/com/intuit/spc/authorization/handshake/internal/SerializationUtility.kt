/*
 * Converts objects to and from byte arrays with Java object serialization.
 */
package com.intuit.spc.authorization.handshake.internal

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object SerializationUtility {

    @Throws(IOException::class, ClassNotFoundException::class)
    fun deserialize(data: ByteArray): Any {

        val byteArrayInputStream = ByteArrayInputStream(data)
        val deserializationStream = ObjectInputStream(byteArrayInputStream)

        // Returns the decoded object as Any, so the caller must cast it. Malformed bytes raise
        // IOException, and an unknown class raises ClassNotFoundException.
        return deserializationStream.readObject()
    }

    /**
     * data and everything it references must be Serializable, or writeObject throws
     * NotSerializableException, which is an IOException.
     */
    @Throws(IOException::class)
    fun serialize(data: Any): ByteArray {

        val byteArrayOutputStream = ByteArrayOutputStream()
        val serializationStream = ObjectOutputStream(byteArrayOutputStream)
        serializationStream.writeObject(data)

        return byteArrayOutputStream.toByteArray()
    }
}
