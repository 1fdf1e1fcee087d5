/*
 * Looks up a suggested email address for a username and offering. The suspend function gets a
 * client-credentials token, calls the accounts service and pulls the address out of the response.
 * The async wrapper runs it through launchNetworking and reports either the result or any
 * exception to the handler on the main dispatcher.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.BestAccountLookupCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Executes Accounts Service's Best Account Lookup REST API.
 */
internal suspend fun HttpClient.bestAccountLookup(
    username: String,
    offeringId: String
): String? {
    // A client-credentials token is requested on each call, and its access token authorizes the
    // lookup below.
    val accountsServiceToken = requestAccessTokenWithClientCredentials()

    val response = accountsService.bestAccountLookup(
        HttpClient.getAuthorizationHeaderValue(accountsServiceToken.accessToken),
        offeringId,
        AccountsService.BestAccountLookupRequest(
            username,
            offeringId
        )
    ).await()

    // Null results when the reason code is anything other than BEST_ACCT_FOUND, when any link in
    // the chain is null, or when the address is blank, so callers get either a non-blank address
    // or null.
    return response.takeIf { it.reasonCode == "BEST_ACCT_FOUND" }
        ?.userExtInfo
        ?.first()
        ?.user
        ?.email
        ?.address
        ?.takeIf(String::isNotBlank)
}

/**
 * Executes Accounts Service's Best Account Lookup REST API.
 */
internal fun HttpClient.bestAccountLookupAsync(
    username: String,
    offeringId: String,
    onComplete: BestAccountLookupCompletionHandler
): Job = HttpClient.launchNetworking {
    // Any Exception from the token request or the lookup is routed to bestAccountLookupFailed
    // rather than escaping the coroutine.
    try {
        val suggestedEmailAddress = bestAccountLookup(username, offeringId)

        // A null result still goes to bestAccountLookupCompleted, not to the failure path.
        withContext(Dispatchers.Main) {
            onComplete.bestAccountLookupCompleted(suggestedEmailAddress)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            onComplete.bestAccountLookupFailed(exception)
        }
    }
}
