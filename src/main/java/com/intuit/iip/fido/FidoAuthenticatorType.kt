package com.intuit.iip.fido

/**
 * The FIDO authenticator used to lock and unlock the application.
 */
enum class FidoAuthenticatorType {
    BIOMETRIC,
    SCREEN_LOCK
}
