package com.intuit.spc.authorization.biometric

/**
 * The kind of biometric, or screen lock, that unlocks the device.
 */
enum class BiometricType {
    FINGERPRINT,
    FACE,
    SCREEN_LOCK,
    UNKNOWN
}
