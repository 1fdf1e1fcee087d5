/*
 * Requests a sign-in challenge code for an existing entry type and returns that same entry type
 * with the length the server reports. Unlike the confirmation sender, it does not write the length
 * onto the entry type.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.sender

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.data.toMfaOption
import com.intuit.spc.authorization.handshake.internal.http.requests.requestSignInChallengeCode
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType

import kotlinx.parcelize.Parcelize

@Parcelize
internal class SignInChallengeCodeSender (
    val confirmationCodeEntryType: ConfirmationCodeEntryType,
    val challengeTokenValue: String?,
    val useClientCredentials: Boolean
) : OneTimePasswordSender {

    override suspend fun sendOneTimePassword(authClient: AuthorizationClient): SendOneTimePasswordResult {

        val httpClientInternal = authClient.httpClientInternal
        // The entry type is converted to an MFA option and paired with the token value, which may
        // be null, to identify the challenge.
        val challengeToken = ChallengeToken(confirmationCodeEntryType.toMfaOption(), challengeTokenValue)
        // The useClientCredentials flag is passed straight to the request, which decides its
        // effect.
        val codeLength = httpClientInternal.requestSignInChallengeCode(challengeToken, useClientCredentials)

        return SendOneTimePasswordResult(
            confirmationCodeEntryType,
            codeLength
        )
    }
}
