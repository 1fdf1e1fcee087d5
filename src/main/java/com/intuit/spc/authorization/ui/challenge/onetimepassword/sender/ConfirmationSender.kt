/*
 * Asks the server, through the authorization client's internal HTTP client, to send a confirmation
 * code for the stored challenge type. It then builds the phone entry type for the code screen and
 * returns it with the length the server reports.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.sender

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.requests.requestConfirmationCode
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType
import com.intuit.spc.authorization.mfa.data.PhoneNumberConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType

import kotlinx.parcelize.Parcelize

@Parcelize
internal class ConfirmationSender (
    val destination: String,
    val challengeType: ChallengeType
) : OneTimePasswordSender {

    override suspend fun sendOneTimePassword(authClient: AuthorizationClient): SendOneTimePasswordResult {

        val httpClientInternal = authClient.httpClientInternal
        // The returned length is used twice: it is written onto the entry type and also returned
        // beside it in the result.
        val confirmationLength = requestConfirmationCode(httpClientInternal, challengeType)

        // Only VOICE selects the voice type, and every other challenge type falls back to SMS.
        val confirmationCodeEntryType: PhoneNumberConfirmationType = if (challengeType == ChallengeType.VOICE)
            VoiceConfirmationType()
        else
            SMSConfirmationType()

        // The destination is stored exactly as given, and no masking happens here.
        confirmationCodeEntryType.maskedDestination = destination
        confirmationCodeEntryType.confirmationCodeLength = confirmationLength

        return SendOneTimePasswordResult(
            confirmationCodeEntryType,
            confirmationLength
        )
    }
}
