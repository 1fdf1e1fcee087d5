/*
 * Signs a user in against an identity service and turns the response into a sign-in result. signIn
 * first gets a client-credentials token and uses it to authorize the username and password
 * request, which goes to a migration endpoint when a migration context is given. While awaiting
 * the response it allows captcha handling. On a successful OAuth2 code it exchanges the code for
 * tokens, stores them, records the user and gathers challenges. signInAsync runs signIn in a
 * networking coroutine and reports start, result or failure to a handler on the main thread.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.google.gson.Gson
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.PasscodeProtectedApplication
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.SignInViaAccessCompletionHandler
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2Error
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.services.AccessService
import com.intuit.spc.authorization.handshake.internal.security.addUserSignInInfoAsync
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.migration.MigrationContext
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import com.intuit.spc.authorization.ui.signin.model.SignInResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.Headers

internal suspend fun HttpClient.signIn(
    authClient: AuthorizationClient,
    username: String,
    password: String,
    migrationContext: MigrationContext?
): SignInResult = try {
    // Get access token using client credentials
    val accessTokenResponse = requestAccessTokenWithClientCredentials()

    // The header carries the app's client-credentials token, not a user token, since the user has
    // not signed in yet.
    val authorizationHeaderValue = HttpClient.getAuthorizationHeaderValue(accessTokenResponse.accessToken)
    // takeIf yields null when offeringInfo is null, so in that case the serialized text is
    // discarded and null is passed on.
    val offeringInfoJson = Gson().toJson(authClient.offeringInfo).takeIf { authClient.offeringInfo != null }
    // clientId is asserted non-null; a null clientId throws NullPointerException, which the
    // IUSServiceException catch below does not handle.
    val signInRequest = AccessService.SignInRequest(
        username,
        password,
        authClient.namespaceId,
        OAuth2CodeRequest(authProvider.clientId!!, authProvider.scopes)
    )

    // A migration context sends its acquisition id and namespace to the migrated-user endpoint;
    // otherwise the plain sign-in endpoint is used.
    val signInCall = if (migrationContext != null) {
        accessService.migratedUserSignIn(
            signInRequest,
            migrationContext.acquisitionId,
            migrationContext.acquisitionNamespace,
            authorizationHeaderValue,
            offeringInfoJson
        )
    } else {
        accessService.signIn(signInRequest, authorizationHeaderValue, offeringInfoJson)
    }

    var requiresEvaluation = false
    // This is the predicate for the captcha-aware await, and it also has a side effect: it sets
    // the captured requiresEvaluation flag when the header is "true" in any case, and the flag is
    // never reset to false. A missing header compares as not equal, and a null challenge list
    // counts as no captcha.
    fun isCaptchaRequired(response: AccessService.SignInResponse, headers: Headers): Boolean {
        if (headers["intuit_requires_evaluation"].equals("true", ignoreCase = true)) {
            requiresEvaluation = true
        }
        return response.challenges?.any { it.type == AuthChallenge.CAPTCHA } ?: false
    }
    val signInResponse = signInCall.awaitWithPossibleCaptcha(CaptchaCallingContext.SIGN_IN, ::isCaptchaRequired)

    val challengeOptions = mutableListOf<ChallengeOption>()
    var passwordResetRequired = false
    var authCode: String? = null

    // All work below needs an oAuth2CodeResponse whose error is SUCCESS. Otherwise no challenges
    // are collected and the result is Completed with passwordResetRequired false and a null
    // authCode.
    signInResponse.oAuth2CodeResponse?.let { oAuth2CodeResponse ->
        if (oAuth2CodeResponse.error == OAuth2Error.SUCCESS) {
            passwordResetRequired = signInResponse.passwordResetRequired

            authCode = oAuth2CodeResponse.authorizationCode
            // The code is exchanged for tokens only when present; a SUCCESS response without a
            // code still goes on to the challenge checks.
            authCode?.let { authCode ->
                val accessTokenResponse = requestAccessTokenWithAuthorizationCode(authCode)
                authProvider.storeAccessAndRefreshTokens(accessTokenResponse, false)
                // The current activity is taken from the tracker and passed with the username and
                // pseudonym; this runs before the sign-in info is added.
                authClient.deleteDataIfNewUser(
                    username,
                    oAuth2CodeResponse.userIdPseudonym,
                    PasscodeProtectedApplication.getActivityTrackerHack().activityReference.get()
                )
                authClient.secureDataInternal.addUserSignInInfoAsync(
                    username,
                    oAuth2CodeResponse.userIdPseudonym,
                    null,
                    null,
                    null
                )
            }

            // The evaluation header wins: a single POST_AUTH_CHALLENGES option is used instead of
            // any challenges listed in the response, even when action is CHALLENGE.
            if (requiresEvaluation) {
                challengeOptions.add(
                    ChallengeOption(AuthChallenge.POST_AUTH_CHALLENGES, true, null, null, null, 0L, null)
                )
            } else if (signInResponse.action.equals("CHALLENGE", ignoreCase = true)) {
                signInResponse.challenges?.forEach { challenge ->
                    challengeOptions.add(challenge)
                }
            }
        }
    }

    // For example, action "challenge" with two challenges and no evaluation header gives
    // ChallengeRequired holding both plus the auth code. An empty challenge list gives Completed
    // instead. Null scopes become an empty list in either case.
    if (challengeOptions.isNotEmpty()) {
        SignInResult.ChallengeRequired(challengeOptions, authProvider.scopes ?: emptyList(), authCode)
    } else {
        SignInResult.Completed(passwordResetRequired, authProvider.scopes ?: emptyList(), authCode)
    }
} catch (caught: IUSServiceException) {
    val errorType = caught.errorType
    // Four credential error types map to localized strings, and any other type keeps the
    // exception's own message.
    val errorMessage = when (errorType) {
        IdentityServerException.IdentityServerErrorType.INVALID_USERNAME -> context.getString(R.string.invalid_username)
        IdentityServerException.IdentityServerErrorType.INVALID_PASSWORD -> context.getString(R.string.invalid_password)
        IdentityServerException.IdentityServerErrorType.ACCESS_DENIED -> context.getString(R.string.access_denied)
        IdentityServerException.IdentityServerErrorType.INVALID_CREDENTIALS -> context.getString(R.string.user_id_password_incorrect)
        else -> caught.message
    }
    caught.rethrowWithMessage(errorMessage)
}

/**
 * Returns the launched Job at once; the outcome reaches the caller only through the handler's
 * callbacks.
 */
internal fun HttpClient.signInAsync(
    authClient: AuthorizationClient,
    username: String,
    password: String,
    migrationContext: MigrationContext?,
    signInCompletionHandler: SignInViaAccessCompletionHandler?
): Job = HttpClient.launchNetworking {
    try {
        // Callbacks are delivered on the main dispatcher. With a null handler the sign-in still
        // runs, but nothing is reported.
        withContext(Dispatchers.Main) {
            signInCompletionHandler?.signInStarted()
        }

        val signInResult = signIn(authClient, username, password, migrationContext)
        withContext(Dispatchers.Main) {
            when (signInResult) {
                is SignInResult.Completed -> signInCompletionHandler?.signInCompleted(signInResult)
                is SignInResult.ChallengeRequired -> signInCompletionHandler?.signInChallengeRequired(signInResult)
            }
        }
    } catch (caught: Exception) {
        // Any Exception from signIn is passed to signInFailed, including the rethrown service
        // error and network failures.
        withContext(Dispatchers.Main) {
            signInCompletionHandler?.signInFailed(caught)
        }
    }
}
