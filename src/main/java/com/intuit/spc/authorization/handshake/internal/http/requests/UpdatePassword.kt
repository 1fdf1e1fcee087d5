package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken

/**
 * Sends the password reset request, exchanges the returned authorization code
 * for access and refresh tokens and stores them.
 *
 * @param password New password to send to server for password reset
 * @param flow Type of use case for trigger this password reset
 * @param challengeToken Challenge Token received from server on challenge request
 * @param redirectUri Redirect handler associated with the application client ID
 * @param isAccessTokenRestricted Indicates if access token is restricted or not
 */
internal suspend fun HttpClient.updatePassword(
    password: String,
    flow: UpdatePasswordFlow,
    challengeToken: ChallengeToken?,
    redirectUri: String,
    isAccessTokenRestricted: Boolean
) {
    // Only IUSServiceException is caught here. Other failures from the reset, code exchange or
    // token storage propagate unchanged.
    try {
        // clientId!! throws before any request is sent if no client ID is set. Sign-in flows pass
        // "post_auth_challenges" as the second argument, and other flows pass null.
        val response = accountsService.resetPassword(
            AccountsService.ResetPasswordRequest(
                password = password,
                oAuth2CodeRequest = OAuth2CodeRequest(
                    authProvider.clientId!!,
                    authProvider.scopes,
                ),
                flow = flow.value,
                challengeToken = challengeToken
            ),
            if (flow == UpdatePasswordFlow.SIGN_IN)
                "post_auth_challenges"
            else null
        ).await()

        // get tokens
        val resp = requestAccessTokenWithAuthorizationCode(
            response.oAuth2CodeResponse.authorizationCode.orEmpty(),
            redirectUri
        )
        // Tokens are stored only after both the reset and the code exchange have succeeded.
        authProvider.storeAccessAndRefreshTokens(resp, isAccessTokenRestricted)
    } catch (e: IUSServiceException) {
        // The two password-rule errors get a localized message. Every other error keeps the
        // server's message.
        e.rethrowWithMessage(
            when (e.errorType) {
                IdentityServerException.IdentityServerErrorType.INVALID_PASSWORD ->
                    context.getString(R.string.update_password_invalid_password)
                IdentityServerException.IdentityServerErrorType.USERNAME_IN_PASSWORD ->
                    context.getString(R.string.update_password_username_in_password)
                else -> e.message
            }
        )
    }
}
