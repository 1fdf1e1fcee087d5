package com.intuit.iip.partnerauth

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClient
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Retrieve the Partner Sign In URL.
 *
 * @param partnerId the name of the partner
 * @param extraParameters any optional parameters to be appended as query parameters to the URL
 *
 * @return the partner sign in URL data
 *
 * @throws IntuitAuthorizationException in any failure scenario (network failures, malformed request parameters,
 * invalid state, etc.)
 */
@Throws(IntuitAuthorizationException::class)
suspend fun AuthorizationClient.retrievePartnerSignInUrl(
    partnerId: String,
    extraParameters: Map<String, String> = emptyMap()
): PartnerSignInUrlData =
    try {
        if (isActivationRequiredInternal()) {
            // Trigger client activation if necessary
            httpClientInternal.activateClient()
        }

        // Failing here happens before a new state token is generated, leaving lastSignInStateToken
        // untouched.
        val commercialId = secureDataInternal.clientId
            ?: throw IntuitAuthorizationException("Invalid authorization state")

        // Save off the state parameter
        val stateToken = UUID.randomUUID().toString()
        // Each call overwrites the stored token, so only the most recently built URL carries the
        // current state value.
        lastSignInStateToken = stateToken

        configurationUtilInternal.let { configUtil ->
            val url = configUtil.getPartnerSignInUrl(
                partnerId = partnerId,
                offeringId = offeringId,
                clientId = commercialId,
                scopes = scopes,
                stateToken = stateToken,
                extraParameters = extraParameters
            )

            val redirectUrlScheme = configUtil.redirectUrlScheme

            PartnerSignInUrlData(url, redirectUrlScheme)
        }
    } catch (authorizationError: IntuitAuthorizationException) {
        // Rethrown unchanged so it is not wrapped a second time by the generic catch below.
        throw authorizationError
    } catch (error: Exception) {
        // Any other failure is wrapped, so callers only ever see IntuitAuthorizationException,
        // with the original kept as the cause.
        throw IntuitAuthorizationException(error.message, error)
    }

/**
 * Retrieve the Partner Sign In URL asynchronously via [RetrievePartnerSignInUrlCompletionHandler].
 *
 * @param partnerId the name of the partner
 * @param extraParameters any optional parameters to be appended as query parameters to the URL
 * @param completionHandler the callback when partner sign in url retrieval is complete.
 */
fun AuthorizationClient.retrievePartnerSignInUrlAsyncInternal(
    partnerId: String,
    extraParameters: Map<String, String> = emptyMap(),
    completionHandler: RetrievePartnerSignInUrlCompletionHandler
) {
    HttpClient.launchNetworking {
        // An exception thrown by retrievePartnerSignInUrlCompleted itself is also caught, so the
        // handler then receives retrievePartnerSignInUrlFailed.
        try {
            val urlData = retrievePartnerSignInUrl(partnerId, extraParameters)

            // Both callbacks run on the main dispatcher, not the networking context.
            withContext(Dispatchers.Main) {
                completionHandler.retrievePartnerSignInUrlCompleted(urlData.url, urlData.redirectUrlScheme)
            }
        } catch (throwable: Exception) {
            withContext(Dispatchers.Main) {
                completionHandler.retrievePartnerSignInUrlFailed(throwable)
            }
        }
    }
}
