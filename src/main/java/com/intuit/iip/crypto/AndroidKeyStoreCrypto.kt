/*
 * Encrypts and decrypts byte arrays with an AES key kept in the Android keystore under the given
 * alias, using GCM with no padding. The lazy key property fetches the key, or creates it, on first
 * use and then reuses it. encrypt lets the cipher pick a fresh IV and returns that IV with the
 * ciphertext. decrypt must get that same IV back inside EncryptedData to rebuild the GCM
 * parameters.
 */
package com.intuit.iip.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * This class simplifies the use of AndroidKeyStore for storage of secrets.
 */
class AndroidKeyStoreCrypto(private val alias: String) : Crypto {

    /**
     * Runs at most once per instance. load(null) must run before the keystore can be queried.
     */
    private val keyLazy by lazy {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }
        if (keyStore.containsAlias(alias)) {
            // A key already stored under the alias is reused, so data encrypted in earlier runs
            // can still be decrypted.
            keyStore.getEntry(alias, null).let { it as KeyStore.SecretKeyEntry }.secretKey
        } else {
            val keyGenerator = KeyGenerator.getInstance("AES",
                "AndroidKeyStore")
            // The key is limited to encrypt/decrypt, GCM mode and no padding, which matches the
            // "AES/GCM/NoPadding" transformation the ciphers request.
            keyGenerator.init(
                KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes("GCM")
                    .setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build())
            keyGenerator.generateKey(); }}

    private val secretKey: SecretKey get() = keyLazy

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun decrypt(encryptedData: EncryptedData): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // 128 is the GCM tag length in bits. A wrong IV or altered ciphertext makes doFinal throw
        // instead of returning data.
        cipher.init(Cipher.DECRYPT_MODE,
            secretKey,
            GCMParameterSpec(128, encryptedData.iv))
        return cipher.doFinal(encryptedData.ciphertext)
    }

    override fun encrypt(plaintext: ByteArray): EncryptedData {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the provider generates one during init. cipher.iv is then read so
        // the IV can be returned with the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE,
            secretKey)
        return EncryptedData(cipher.doFinal(plaintext), cipher.iv)
    }

    companion object
}
