/*
 * Turns server challenge options into confirmation type objects, one per option in the same order,
 * and drops options whose type is null or unrecognized. When SmsOowConfirmationType and
 * SMSConfirmationType choices both appear, the first SmsOowConfirmationType is flagged to use its
 * alternate label before the list is returned.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption

fun getConfirmationTypesFromChallengeOptions(
    challengeOptions: List<ChallengeOption>,
    context: Context?,
): List<ConfirmationType> {
    val confirmationTypes = challengeOptions.map { getSingleConfirmationTypeFromChallengeOption(it, context) }

    // filterIsInstance skips nulls, so unmapped options don't affect this check, and the flag is
    // set on an object that stays in the returned list.
    val smsOowConfirmationTypesPresent = confirmationTypes.filterIsInstance<SmsOowConfirmationType>()

    val cpOtpConfirmationTypesPresent = confirmationTypes.filterIsInstance<SMSConfirmationType>()

    if (smsOowConfirmationTypesPresent.isNotEmpty() && cpOtpConfirmationTypesPresent.isNotEmpty()) {
        smsOowConfirmationTypesPresent.first().useAlternateLabel = true
    }

    return confirmationTypes.filterNotNull()
}

fun getSingleConfirmationTypeFromChallengeOption(
    challengeOption: ChallengeOption,
    context: Context?,
): ConfirmationType? = challengeOption.type?.let {
    when (it) {
        // A missing token format gives a code length of 0.
        AuthChallenge.TIME_BASED_OTP -> GoogleAuthenticatorConfirmationType(challengeOption.tokenFormat?.minLength ?: 0, context)
        AuthChallenge.SMS_OTP -> SMSConfirmationType().apply { maskedDestination = challengeOption.value }
        AuthChallenge.VOICE_OTP -> VoiceConfirmationType().apply { maskedDestination = challengeOption.value }
        AuthChallenge.EMAIL_OTP -> EmailConfirmationType().apply { maskedDestination = challengeOption.value }
        // A missing country becomes an empty string rather than null.
        AuthChallenge.IDENTITY_PROOFING -> IdentityConfirmationType().apply { country = challengeOption.country ?: "" }
        AuthChallenge.SMS_OOW -> SmsOowConfirmationType()
        AuthChallenge.PASSWORD -> PasswordInputConfirmationType(challengeOption)
        AuthChallenge.AR_OOW_KBA -> AccountRecoveryConfirmationType()
        AuthChallenge.CARE -> CareConfirmationType()
        else -> null
    }
}
