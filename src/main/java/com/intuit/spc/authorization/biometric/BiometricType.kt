package com.intuit.spc.authorization.biometric

/**
 * Kind of device authentication offered for unlocking.
 */
enum class BiometricType {
    FINGERPRINT,
    FACE,
    SCREEN_LOCK,
    UNKNOWN
}
