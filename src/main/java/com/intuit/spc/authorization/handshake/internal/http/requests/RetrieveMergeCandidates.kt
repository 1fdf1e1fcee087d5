/*
 * Retrieves merge candidates from the accounts service, awaiting in a way that allows a captcha
 * step, and offers a callback form launched on the networking scope. The callback form turns the
 * response into an AccountIdentifierGroup and reports success or failure on the main dispatcher. A
 * user-not-found service error is swapped for an exception with a localized message, keeping the
 * original as its cause.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.dto.AccountIdentifierGroup
import com.intuit.spc.authorization.handshake.RetrieveMergeCandidatesCompletionHandler
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal suspend fun HttpClient.retrieveMergeCandidates() : AccountsService.RetrieveMergeCandidatesResponse =
    accountsService.retrieveMergeCandidates()
        .awaitWithPossibleCaptcha(CaptchaCallingContext.RETRIEVE_MERGE_CANDIDATES)

internal fun HttpClient.retrieveMergeCandidatesAsync(onComplete: RetrieveMergeCandidatesCompletionHandler) : Job =
    HttpClient.launchNetworking {
    try {
        val data = retrieveMergeCandidates()
        val formattedData = AccountIdentifierGroup.create(data)
        // The fetch and conversion run in the networking context, and only the handler call moves
        // to the main thread.
        withContext(Dispatchers.Main) {
            onComplete.retrieveMergeCandidatesCompleted(formattedData)
        }
    } catch (t : Exception) {
        withContext(Dispatchers.Main) {
            // Only USER_NOT_FOUND is rewritten, so any other exception, including an
            // IUSServiceException of another type, reaches the handler unchanged.
            if(t is IUSServiceException && t.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND)
                onComplete.retrieveMergeCandidatesFailed(IntuitAuthorizationException(context.getString(R.string.retrieve_merge_candidates_pii_not_available_error_msg), t))
            else
                onComplete.retrieveMergeCandidatesFailed(t)
        }
    }
}
