package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

/**
 * Whether a collected phone number may, or must, be verified with a one-time password.
 */
enum class VerificationType {
    NONE,
    DEFAULT,
    REQUIRED
}
