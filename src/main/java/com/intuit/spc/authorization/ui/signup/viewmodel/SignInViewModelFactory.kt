/*
 * Builds SignInViewModel instances for a ViewModelProvider, handing each one the client,
 * credentials, optional migration context and metrics context captured at construction. Requests
 * for any other class end in an exception.
 */
package com.intuit.spc.authorization.ui.signup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.migration.MigrationContext
import com.intuit.spc.authorization.ui.signin.viewmodel.SignInViewModel

internal class SignInViewModelFactory constructor(
    private val authorizationClient: AuthorizationClient,
    private val username: String,
    private val password: String,
    private val migrationContext: MigrationContext?,
    private val metricsContext: MetricsContext
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of SignInViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(SignInViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SignInViewModel(authorizationClient, username, password, migrationContext, metricsContext) as T
        }
        // Any class unrelated to SignInViewModel ends here, so a mismatched provider request fails
        // immediately.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
