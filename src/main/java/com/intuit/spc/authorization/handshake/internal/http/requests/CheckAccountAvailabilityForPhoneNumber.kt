/*
 * Checks whether a phone number is free for a new account. After a client-credentials token is
 * fetched, the accounts-service call is awaited through awaitWithPossibleCaptcha tagged
 * CHECK_ACCOUNT_AVAILABILITY. The answer is the inverse of the HTTP outcome: success means the
 * number is taken, and only a 499 USER_NOT_FOUND service error means it is available. Every
 * outcome reaches the completion handler on Dispatchers.Main.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.CheckAccountAvailabilityCompletionHandler
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Executes Accounts Service's Check Account Availability REST API.
 */
internal fun HttpClient.checkAccountAvailabilityForPhoneNumberAsync(
    phoneNumber: String,
    onComplete: CheckAccountAvailabilityCompletionHandler
): Job = HttpClient.launchNetworking {
    try {
        // The token is requested inside the try, so a token failure is reported through
        // onCheckAccountAvailabilityFailed like any other error.
        val accountsServiceToken = requestAccessTokenWithClientCredentials()
        // The response value is discarded, so only whether the await returns normally decides the
        // result.
        accountsService.checkAccountAvailabilityForPhoneNumber(
            HttpClient.getAuthorizationHeaderValue(accountsServiceToken.accessToken),
            phoneNumber
        ).awaitWithPossibleCaptcha(CaptchaCallingContext.CHECK_ACCOUNT_AVAILABILITY)

        // If the API call succeeded, an account with this phone number already exists.
        withContext(Dispatchers.Main) {
            onComplete.onCheckAccountAvailabilitySuccess(false)
        }
    } catch (exception: Exception) {
        // If the API call failed with a 499 (USER_NOT_FOUND), it means that this phone number is available.
        if (
            exception is IUSServiceException &&
            exception.httpStatusCode == 499 &&
            exception.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND
        ) {
            // All three conditions must hold. For example, a 499 with a different error type, or
            // USER_NOT_FOUND with another status, falls through to the failure callback.
            withContext(Dispatchers.Main) {
                onComplete.onCheckAccountAvailabilitySuccess(true)
            }
        } else {
            // Every other Exception, including an IUSServiceException with another status or error
            // type, is passed unchanged to the failure callback.
            withContext(Dispatchers.Main) {
                onComplete.onCheckAccountAvailabilityFailed(exception)
            }
        }
    }
}
