/*
 * Maps two kinds of MFA input, a ConfirmationType subtype and a BaseMFATransaction challenge type,
 * onto the shared MfaOption enum, and throws a plain Exception for any input without a mapping.
 */
package com.intuit.spc.authorization.handshake.internal.http.data

import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.MfaOption
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType

/**
 * Dispatches on runtime subtype with is-checks, so any other ConfirmationType implementation
 * reaches else and throws; a VoiceConfirmationType, for example, yields VOICE_OTP.
 */
internal fun ConfirmationType.toMfaOption(): MfaOption {
    return when (this) {
        is SMSConfirmationType -> MfaOption.SMS_OTP
        is SmsOowConfirmationType -> MfaOption.SMS_OOW
        is EmailConfirmationType -> MfaOption.EMAIL_OTP
        is VoiceConfirmationType -> MfaOption.VOICE_OTP
        else -> throw Exception("Invalid OTP confirmation type")
    }
}

/**
 * Compares against seven named ChallengeType values; any other value falls to else and throws, so
 * adding a ChallengeType value means adding a branch here.
 */
internal fun BaseMFATransaction.ChallengeType.toMfaOption(): MfaOption {
    return when (this) {
        BaseMFATransaction.ChallengeType.TOTP -> MfaOption.TOTP
        BaseMFATransaction.ChallengeType.EMAIL -> MfaOption.EMAIL_OTP
        BaseMFATransaction.ChallengeType.SMS -> MfaOption.SMS_OTP
        BaseMFATransaction.ChallengeType.VOICE -> MfaOption.VOICE_OTP
        BaseMFATransaction.ChallengeType.SMS_OOW -> MfaOption.SMS_OOW
        BaseMFATransaction.ChallengeType.PASSWORD -> MfaOption.PASSWORD
        BaseMFATransaction.ChallengeType.SELECT_ACCOUNT -> MfaOption.SELECT_ACCOUNT
        else -> throw Exception("Invalid OTP challenge type")
    }
}
