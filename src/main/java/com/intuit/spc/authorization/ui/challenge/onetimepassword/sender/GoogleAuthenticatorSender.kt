/*
 * Builds a result from an authenticator confirmation type that already exists, without making any
 * request.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.sender

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType

import kotlinx.parcelize.Parcelize

@Parcelize
internal class GoogleAuthenticatorSender (
    val confirmationType: GoogleAuthenticatorConfirmationType
) : OneTimePasswordSender {

    /**
     * The length is read from the stored type, so it is whatever value was set there before this
     * sender was built.
     */
    override suspend fun sendOneTimePassword(authClient: AuthorizationClient): SendOneTimePasswordResult =
        SendOneTimePasswordResult(
            confirmationType,
            confirmationType.confirmationCodeLength
        )
}
