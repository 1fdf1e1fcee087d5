/*
 * Defines a symmetric encryption contract. encrypt returns ciphertext paired with its IV, and
 * decrypt takes such a pair back to recover the original bytes.
 */
package com.intuit.iip.crypto

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface Crypto {
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The checked exceptions are declared for Java callers. Kotlin callers are not forced to catch
     * them.
     */
    fun decrypt(encryptedData: EncryptedData): ByteArray
    fun encrypt(plaintext: ByteArray): EncryptedData
}
