/*
 * Holds ciphertext together with the IV that decrypt needs to reverse it.
 */
package com.intuit.iip.crypto

data class EncryptedData(val ciphertext: ByteArray, val iv: ByteArray)
