/*
 * Builds SelectAccountChallengeViewModel for a ViewModelProvider and passes its four constructor
 * values through unchanged; a request for any other class throws IllegalArgumentException.
 */
package com.intuit.spc.authorization.ui.challenge.selectaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.dto.AccountFilter
import com.intuit.spc.authorization.handshake.internal.http.HttpClient

class SelectAccountChallengeViewModelFactory(
    private val authClient: AuthorizationClient,
    private val httpClient: HttpClient,
    private val accountExclusionFilter: AccountFilter?,
    private val metricsContext: MetricsContext
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts this class or any supertype of it, so the unchecked cast to T
        // holds.
        if(modelClass.isAssignableFrom(SelectAccountChallengeViewModel::class.java)) return SelectAccountChallengeViewModel(
            authClient, httpClient, accountExclusionFilter, metricsContext
        ) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
