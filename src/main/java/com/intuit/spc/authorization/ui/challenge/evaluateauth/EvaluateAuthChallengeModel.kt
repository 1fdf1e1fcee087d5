package com.intuit.spc.authorization.ui.challenge.evaluateauth

import androidx.lifecycle.MutableLiveData

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.requests.EvaluateAuthResult
import com.intuit.spc.authorization.handshake.internal.http.requests.evaluateAuth
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithClientCredentials
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import com.intuit.spc.authorization.ui.async.launchForAsyncResult

import kotlinx.coroutines.Job

internal class EvaluateAuthChallengeModel : CoroutineScopeViewModel() {

    /** True if the initial call to evaluate auth was already performed */
    var didPerformInitialEvaluateAuth = false

    /** True if the password challenge prompt was already shown */
    var primaryVerifyPasswordChallengePresented = false

    /** True if the user successfully completed the primary verify password challenge */
    var passwordChallengeCompleted = MutableLiveData<Boolean>()

    val userIdentifierInfo = MutableLiveData<UserIdentifierInfo>()

    /**
     * Result of the most recent evaluate auth call
     */
    val evaluateAuthEvent = LiveEvent<AsyncResult<EvaluateAuthResult>>()
    var temporaryUserIdentifierInfo: UserIdentifierInfo? = null

    /**
     * Running evaluate auth coroutine, kept so it can be cancelled
     */
    private var evaluateAuthJob: Job? = null

    /**
     * If the current evaluate auth job is active, cancel it
     */
    fun cancelEvaluateAuth() {
        // A null job (no call made yet) or an already finished job is left alone.
        if (evaluateAuthJob?.isActive == true) {
            evaluateAuthJob?.cancel()
        }
    }

    /**
     *
     * Call evaluate auth and propagate the result through the [evaluateAuthEvent]
     */
    fun evaluateAuthAsync(
        authClient: AuthorizationClient,
        targetAal: Int?,
        policies: List<Policy>?,
        redirectUrl: String,
        forceRestrictedModeWhenChallengePresent: Boolean,
        useClientCredentials: Boolean,
    ) {
        // Each call replaces the stored job, so cancelEvaluateAuth only reaches the most recently
        // launched call.
        evaluateAuthJob = launchForAsyncResult(evaluateAuthEvent) {
            val httpClient = authClient.httpClientInternal

            // The token comes from the user's stored session unless useClientCredentials is set,
            // in which case a client-credentials token is requested instead.
            val clientCredentialsAccessToken = if (!useClientCredentials) {
                // Runs before the token read, so the stored token is only read once this check
                // returns.
                authClient.checkAuthorization()
                // The token is read inside a blocking transaction on secureDataInternal.
                val accessToken = authClient.secureDataInternal.transactionBlocking { accessToken }
                accessToken
            } else {
                authClient.httpClientInternal.requestAccessTokenWithClientCredentials().accessToken
            }

            httpClient.evaluateAuth(
                targetAal = targetAal,
                policies = policies,
                redirectUri = redirectUrl,
                forceRestrictedModeWhenChallengePresent = forceRestrictedModeWhenChallengePresent,
                accessToken = clientCredentialsAccessToken,
            )
        }
    }
}
