/*
 * Finishes a password update once the user has entered a one-time code. The new password, flow and
 * token-restriction flag are fixed at construction and parceled with the verifier, and
 * verifyOneTimePassword submits them with the code as the challenge token. The update request is
 * sent inside the verification call itself, so a passed result means the password change was
 * already accepted.
 */
package com.intuit.spc.authorization.ui.challenge.updatepassword

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.toMfaOption
import com.intuit.spc.authorization.handshake.internal.http.requests.updatePassword
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.OneTimePasswordVerifier
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult
import kotlinx.parcelize.Parcelize

@Parcelize
internal class UpdatePasswordOneTimePasswordVerifier(
    private val password: String,
    private val updatePasswordFlow: UpdatePasswordFlow,
    private val isTokenRestricted: Boolean
) : OneTimePasswordVerifier {
    override suspend fun verifyOneTimePassword(
        authClient: AuthorizationClient,
        oneTimePassword: String,
        challengeType: BaseMFATransaction.ChallengeType
    ): VerifyOneTimePasswordResult {
        // The challenge type is converted to an MFA option so the token's option matches the
        // challenge this code answers.
        authClient.httpClientInternal.updatePassword(
            password = password,
            flow = this.updatePasswordFlow,
            challengeToken = ChallengeToken(
                challengeType.toMfaOption(),
                oneTimePassword
            ),
            redirectUri = authClient.configurationUtilInternal.redirectUrl,
            isAccessTokenRestricted = this.isTokenRestricted
        )

        // Passed is returned whenever updatePassword returns normally; a thrown failure propagates
        // to the caller instead of producing any other result.
        return VerifyOneTimePasswordResult.Passed
    }

}
