/*
 * Builds VerifyPasswordChallengeViewModel for ViewModelProvider, passing along the client, the
 * credentials flag and the metrics context held by the factory. A request for any class that
 * VerifyPasswordChallengeViewModel cannot be assigned to fails with IllegalArgumentException.
 */
package com.intuit.spc.authorization.ui.challenge.verifypassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsContext

internal class VerifyPasswordChallengeViewModelFactory(
    private val authClient: AuthorizationClient,
    private val userClientCredentials: Boolean,
    private val metricsContext: MetricsContext
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds because the branch is taken only when modelClass is
     * VerifyPasswordChallengeViewModel or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(VerifyPasswordChallengeViewModel::class.java) ->
                VerifyPasswordChallengeViewModel(
                    authClient,
                    userClientCredentials,
                    metricsContext
                ) as T
            else ->
                throw IllegalArgumentException("Unknown ViewModel class")
        }
}
