package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

/**
 * Type of a challenge token; Gson writes the constant name.
 */
enum class MfaOption {
    SMS_OTP,
    VOICE_OTP,
    EMAIL_OTP,
    TOTP,
    SMS_OOW,
    PASSWORD,
    SELECT_ACCOUNT
}
