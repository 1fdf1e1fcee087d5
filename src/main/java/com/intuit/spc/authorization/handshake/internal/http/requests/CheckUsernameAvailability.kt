package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.CheckUsernameAvailabilityCompletionHandler
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Check if a username is available by making a series of IUS calls.
 * If there is no user found with the username, then it can be assumed the username is available
 *
 * @return True if the server reports USER_NOT_FOUND (HTTP 499) for the username.
 * False if the request succeeds. Any other exception is rethrown.
 */
suspend fun HttpClient.checkAccountAvailability(username: String): Boolean {
    return try {
        // The lookup is authorized with a client-credentials token; a failure fetching that token
        // lands in the same catch.
        accountsService.checkUsernameAvailability(username)
            .overrideAuthorization(requestAccessTokenWithClientCredentials().accessToken)
            .awaitWithPossibleCaptcha(CaptchaCallingContext.CHECK_USERNAME_AVAILABILITY)

        // A successful response means a user with this username exists
        false
    } catch (e: Exception) {

        // If no user exists, this username is available.
        // An exception is expected here
        if (e is IUSServiceException && e.httpStatusCode == 499
            && e.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND
        ) {
            // Both the 499 status and the USER_NOT_FOUND type must match for the name to count as
            // available.
            return true
        }
        // Any other error propagates, so it is never read as the name being free.
        throw e
    }
}

fun HttpClient.checkUsernameAvailabilityAsync(
    username: String,
    onComplete: CheckUsernameAvailabilityCompletionHandler
): Job = HttpClient.launchNetworking {
    try {
        val isAvailable = checkAccountAvailability(username = username)
        withContext(Dispatchers.Main) {
            onComplete.onCheckUsernameAvailableSuccess(isAvailable)
        }
    } catch (e: Exception) {
        // Errors, including those rethrown by the lookup, reach the handler on the main thread.
        withContext(Dispatchers.Main) {
            onComplete.onCheckUsernameAvailableFailed(e)
        }
    }
}
