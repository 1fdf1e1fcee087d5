/*
 * Verifies a sign-in challenge token with the access service and turns the outcome into a
 * one-time-password result. Service errors are mapped to localized messages and rethrown. When the
 * response carries an authorization code, the code is exchanged for tokens that are stored and the
 * auth context is cleared; otherwise the returned auth context id is kept. Any failure in that
 * second phase is wrapped in VerifySignInChallengeCodeException.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.*
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.services.AccessService
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult

internal suspend fun HttpClient.verifySignInChallengeCode(
    challengeToken: ChallengeToken,
    useClientCredentials: Boolean
): VerifyOneTimePasswordResult {
    // Set inside the header callback during await, then used both to choose the returned result
    // and when storing tokens.
    var requiresEvaluation = false

    val signInCallResult = try {
        val credentials = OAuth2CodeRequest(
            authProvider.clientId!!,
            authProvider.scopes
        )

        val signInCall = accessService.verifySignInChallengeCode(
            request = AccessService.VerifySignInChallengeCodeRequest(
                challengeTokens = listOf(challengeToken),
                oAuth2CodeRequest = credentials
            ),
            authContextId = authProvider.authContextId
        ).overrideAuthorization(
            accessToken = if (useClientCredentials) {
                // When client credentials are requested, a separate token request runs before the
                // challenge call and its token overrides the request's authorization.
                requestAccessTokenWithClientCredentials().accessToken
            } else {
                null
            }
        )

        signInCall.await { headers ->
            if (headers["intuit_requires_evaluation"].equals("true", ignoreCase = true)) {
                requiresEvaluation = true
            }
        }
    } catch (e: IUSServiceException) {
        // Missing-user and bad-password errors share one message, and the identity-provider data
        // errors share another; any other type keeps the exception's own message.
        val errorMessage = when (e.errorType) {
            USER_NOT_FOUND,
            INVALID_CREDENTIALS -> context.getString(R.string.welcome_back_error_password_message)
            INVALID_FULLNAME,
            INVALID_SSN,
            IDP_MAX_LIMIT_EXCEEDED,
            IDP_USER_NOT_FOUND,
            IDP_USER_DENIED -> context.getString(R.string.mfa_sms_oow_carrier_data_mismatched)
            SERVICE_INTERNAL_ERROR -> context.getString(R.string.mfa_sms_oow_device_identity_data_failure)
            else -> e.message
        }
        e.rethrowWithMessage(message = errorMessage)
    }

    return try {
        if (signInCallResult.oAuth2CodeResponse?.authorizationCode != null) {
            /* Clear the auth context once an authorization code has been received. */
            authProvider.authContextId = null
            val accessTokenCall = requestAccessTokenWithAuthorizationCode(
                authorizationCode = signInCallResult.oAuth2CodeResponse.authorizationCode
            )
            authProvider.storeAccessAndRefreshTokens(accessTokenCall, requiresEvaluation)
        } else {
            // Without a code, the auth context id from the response replaces the stored one, so
            // later calls carry it.
            authProvider.authContextId = signInCallResult.authContextId
        }

        if (requiresEvaluation)
            VerifyOneTimePasswordResult.RequiresEvaluation
        else
            VerifyOneTimePasswordResult.Passed
    } catch (e: Exception) {
        // Failures from the code exchange or token storage are wrapped, keeping the original as
        // the cause.
        throw VerifySignInChallengeCodeException(e.message, true, e)
    }
}
