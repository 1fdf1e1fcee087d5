/*
 * Builds a ConsentChallengeViewModel for a ViewModelProvider from the HTTP client, consent type,
 * post-auth header flag and metrics context fixed at construction, and refuses any other class.
 */
package com.intuit.spc.authorization.ui.challenge.consent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType

/**
 * A factory class for instantiating [ConsentChallengeViewModel] instances.
 */
internal class ConsentChallengeViewModelFactory(
    private val httpClient: HttpClient,
    private val consentType: ConsentType,
    private val sendPostAuthChallengesHeader: Boolean,
    private val metricsContext: MetricsContext,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is ConsentChallengeViewModel or one of its supertypes,
        // and fails for a subclass.
        if (!modelClass.isAssignableFrom(ConsentChallengeViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        // T is erased at runtime, so the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        return ConsentChallengeViewModel(
            httpClient,
            consentType,
            sendPostAuthChallengesHeader,
            metricsContext
        ) as T
    }
}
