/*
 * Completes a partner web sign-in from its redirect URL. The code, state and username are read
 * from the query, the state is checked against lastSignInStateToken, and the code is exchanged for
 * tokens, which go to postSignIn. Any failure is recorded as a sign-in metric and rethrown as
 * IntuitAuthorizationException. The async wrapper runs this on the networking scope and reports
 * the outcome to a completion handler on the main thread.
 */
package com.intuit.iip.partnerauth

import android.net.Uri
import com.intuit.iip.common.util.extensions.postSignIn
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithAuthorizationCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AuthorizationClient.signInWithPartnerSignInResponseUrl(url: String) {
    val metricsContext = MetricsContext("Sign In", offeringId)
    try {
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code") ?: throw IntuitAuthorizationException("Invalid parameter")
        val state = uri.getQueryParameter("state")
        // The state is compared ignoring case, and a mismatch aborts before any network request is
        // made.
        if (!state.equals(lastSignInStateToken, true)) throw IntuitAuthorizationException("State mismatch")
        val username = uri.getQueryParameter("x_username")

        // The redirect URI sent for the token exchange is the response URL without its query
        val redirectUri = uri.buildUpon().clearQuery().build()

        val tokenResponse = httpClientInternal.requestAccessTokenWithAuthorizationCode(
            code,
            redirectUri.toString(),
        )

        postSignIn(tokenResponse, false, username, null, null, false, null)

        metricsContext.broadcastApiEvent(MetricsEventName.SIGN_IN_VIA_WEB_SUCCESS)
    } catch (e: Exception) {
        metricsContext.broadcastError(MetricsEventName.SIGN_IN_FAILURE, this.javaClass.`package`?.name, e)

        // An IntuitAuthorizationException passes through unchanged; any other exception is
        // wrapped, keeping its message and the original as the cause.
        throw if (e is IntuitAuthorizationException) {
            e
        } else {
            IntuitAuthorizationException(e.message, e)
        }
    }
}

fun AuthorizationClient.signInWithPartnerSignInResponseUrlAsyncInternal(url: String, completionHandler: SignInWithPartnerSignInResponseUrlCompletionHandler) {
    HttpClient.launchNetworking {
        try {
            signInWithPartnerSignInResponseUrl(url)
            // Both callbacks switch to Dispatchers.Main, so handlers run on the main thread.
            withContext(Dispatchers.Main) { completionHandler.signInWithPartnerSignInResponseUrlCompleted() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { completionHandler.signInWithPartnerSignInResponseUrlFailed(e) }
        }
    }
}
