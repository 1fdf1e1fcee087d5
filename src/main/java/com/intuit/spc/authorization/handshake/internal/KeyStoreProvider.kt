/*
 * Abstracts how a KeyStore is obtained. Reading the property may throw any of six checked
 * exceptions.
 */
package com.intuit.spc.authorization.handshake.internal

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException

interface KeyStoreProvider {
    @get:Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        CertificateException::class
    )
    val keyStore: KeyStore
}
