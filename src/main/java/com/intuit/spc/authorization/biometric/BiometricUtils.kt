@file:JvmName("BiometricUtils")

package com.intuit.spc.authorization.biometric

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.annotation.RequiresApi

import com.intuit.spc.authorization.handshake.internal.Logger

import java.security.KeyStore

import javax.crypto.KeyGenerator

internal val Context.isFaceSupported: Boolean
    get() {
        // FEATURE_FACE exists only from API 29, so earlier versions always report no face support.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
        } else {
            false
        }
    }

/**
 * Uses the Fingerprint Manager to check whether fingerprint hardware is present
 * and at least one fingerprint is enrolled.
 */
internal val Context.isFingerprintSupported: Boolean
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val fingerprintManager = getSystemService(
                FingerprintManager::class.java
            )
            // getSystemService can return null when the service is absent, which counts as
            // unsupported.
            if (fingerprintManager == null) {
                false
            } else {
                // Both hardware and at least one enrolled fingerprint are required.
                fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()
            }
        } else {
            false
        }
    }

/**
 * Checks if the internal strong authentication procedure is available while using APIs.
 * This method is only used when the API version is Android Q.
 *
 * @return if biometrics is available or not
 */
@RequiresApi(Build.VERSION_CODES.Q)
internal fun hasStrongBiometrics(): Boolean {
    // Init of a key that requires user authentication is the probe: any exception means strong
    // biometrics are unavailable. The key is never generated.
    return try {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore",
        )
        // AndroidKeyStore must be loaded, with a null parameter, before use.
        keyStore.load(null)
        keyGenerator.init(
            KeyGenParameterSpec.Builder(
                "CheckStrongBiometricsAndroid10",
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build(),
        )
        true
    } catch (e: Exception) {
        Logger.getInstance().logInfo("Strong biometrics not available")
        false
    }
}

internal val Context.defaultBiometricType: BiometricType
    get() {
        val hasFingerprint = isFingerprintSupported
        val hasFace = isFaceSupported
        // With both fingerprint and face present, no single default is picked, so the result
        // matches having neither.
        return if (hasFingerprint && hasFace) {
            BiometricType.UNKNOWN
        } else if (hasFingerprint) {
            BiometricType.FINGERPRINT
        } else if (hasFace) {
            BiometricType.FACE
        } else {
            BiometricType.UNKNOWN
        }
    }

/**
 * Checks if the weak authentication procedure is available while using APIs
 *
 * @return true if weak authentication is available and false otherwise
 */
internal val Context.hasWeakBiometrics: Boolean
    get() {
        // R and later ask the platform for weak biometrics, Q asks the androidx manager, and
        // earlier versions always return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val biometricManager = getSystemService(
                BiometricManager::class.java
            )
            return biometricManager != null && biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_WEAK,
            ) == BiometricManager.BIOMETRIC_SUCCESS
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return androidx.biometric.BiometricManager.from(this)
                .canAuthenticate() == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
        }
        return false
    }

/**
 * Gets the list of supported biometrics for the given device.
 *
 * @return string representation of a list of types of biometrics we support
 */
internal val Context?.supportedBiometricTypes: String
    get() {
        if (this == null) {
            // A null context yields "UNKNOWN".
            return listOf(BiometricType.UNKNOWN).joinToString { it.name }
        }
        val hasFingerprint = isFingerprintSupported
        val hasFace = isFaceSupported
        val supportedTypes = mutableListOf<BiometricType>()
        if (hasFingerprint) {
            supportedTypes.add(BiometricType.FINGERPRINT)
        }
        if (hasFace) {
            supportedTypes.add(BiometricType.FACE)
        }
        if (supportedTypes.isEmpty()) {
            supportedTypes.add(BiometricType.UNKNOWN)
        }
        // joinToString separates with ", ": both gives "FINGERPRINT, FACE", and neither gives
        // "UNKNOWN".
        return supportedTypes.joinToString { it.name }
    }

/**
 * Checks if biometric authentication is supported and enrolled on the device
 *
 * @return true if biometric authentication is available and false otherwise
 */
internal val Context.isBiometricAuthSupported: Boolean
    get() {
        // R and later check BIOMETRIC_STRONG, Q uses the keystore probe, and below Q the androidx
        // manager's default check decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val biometricManager = getSystemService(
                BiometricManager::class.java
            )
            return biometricManager != null && biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG,
            ) == BiometricManager.BIOMETRIC_SUCCESS
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return hasStrongBiometrics()
        } else if (androidx.biometric.BiometricManager.from(this)
                .canAuthenticate() == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
        ) {
            return true
        }
        return false
    }
