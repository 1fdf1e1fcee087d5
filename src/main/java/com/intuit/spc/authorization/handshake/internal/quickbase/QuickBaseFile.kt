/*
 * Holds a file's name and raw bytes as a record value before encoding.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

class QuickBaseFile(
    val filename: String,
    val bytes: ByteArray
)
