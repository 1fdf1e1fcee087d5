/*
 * Sends the one-time password and challenge type to the internal HTTP client's confirmation-code
 * request and then returns Passed. It never returns RequiresEvaluation, and any exception from the
 * request reaches the caller unchanged.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.requests.verifyConfirmationCode
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType
import kotlinx.parcelize.Parcelize

@Parcelize
internal class ConfirmationVerifier : OneTimePasswordVerifier {
    override suspend fun verifyOneTimePassword(
        authClient: AuthorizationClient,
        oneTimePassword: String,
        challengeType: ChallengeType
    ): VerifyOneTimePasswordResult {
        authClient.httpClientInternal.verifyConfirmationCode(oneTimePassword, challengeType)
        return VerifyOneTimePasswordResult.Passed
    }
}
