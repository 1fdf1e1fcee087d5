/*
 * Checks an email address against a remote service from the view model's coroutine scope. When no
 * token is cached or the cached one has expired, it first gets a client-credentials access token.
 * The token and its expiry second are kept in fields that later calls reuse. Each new call cancels
 * an earlier one that is still active. A successful result is posted to the live event, while any
 * exception is only logged and posts nothing.
 */
package com.intuit.iip.common.validators

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.validateEmail
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithClientCredentials
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ValidatorViewModel(val httpClient: HttpClient) : ViewModel() {

    /**
     * Epoch seconds at which the cached token expires; 0 means no token has been fetched yet.
     */
    private var requestTokenExpireAtTimeInSeconds = 0L
    private lateinit var accessTokenResponse: AuthorizationService.AccessTokenResponse
    private var validateEmailJob: Job? = null

    val emailValidateResultLiveEvent: LiveEvent<AccountsService.ValidateEmailResult> = LiveEvent()

    fun isAccessTokenExpired(): Boolean {
        return requestTokenExpireAtTimeInSeconds == 0L ||
                (System.currentTimeMillis() / 1000) > requestTokenExpireAtTimeInSeconds
    }

    fun validateEmail(emailAddress: String) {
        if (validateEmailJob?.isActive == true)
            validateEmailJob?.cancel()

        validateEmailJob = viewModelScope.launch {
            try {
                if (isAccessTokenExpired()) {
                    accessTokenResponse = httpClient.requestAccessTokenWithClientCredentials()
                    // For example, expiresIn 3600 fetched at second 1000 gives 4600, so the token
                    // counts as expired from second 4601.
                    requestTokenExpireAtTimeInSeconds = accessTokenResponse.expiresIn + System.currentTimeMillis() / 1000
                }
                val signInResult = httpClient.validateEmail(
                    emailAddress,
                    accessTokenResponse.accessToken
                )
                emailValidateResultLiveEvent.postValue(signInResult)
            } catch (e: Exception) {
                Logger.getInstance().logDebug("Unable to validate email address")
            }
        }
    }

}
