package com.intuit.spc.authorization

/**
 * The biometric authentication method that SPC suggests to the user.
 */
enum class BiometricAuthMethod {
    FIDO_BIOMETRIC
}
