/*
 * Supplies a KeyStore by delegating to CryptoUtility.generateKeyPair with the held context.
 */
package com.intuit.spc.authorization.handshake.internal

import android.content.Context

import com.intuit.spc.authorization.handshake.internal.security.CryptoUtility

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException

internal class AndroidKeyStoreProvider(val context: Context) : KeyStoreProvider {

    override val keyStore: KeyStore
        @Throws(
            IOException::class,
            InvalidAlgorithmParameterException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class,
            CertificateException::class
        )
        get() {
            // Nothing is cached, so every read of keyStore calls generateKeyPair again, and any
            // exception it throws goes to the caller.
            return CryptoUtility.generateKeyPair(context)
        }
}
