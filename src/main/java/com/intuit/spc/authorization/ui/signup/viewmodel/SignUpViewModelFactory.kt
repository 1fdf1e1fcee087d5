/*
 * Lets a ViewModelProvider construct SignUpViewModel from the stored authorization client, metrics
 * context and sign-up data object.
 */
package com.intuit.spc.authorization.ui.signup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.ui.signup.SignUpDataObject

internal class SignUpViewModelFactory(
    val authorizationClient: AuthorizationClient,
    val metricsContext: MetricsContext,
    val signUpDataObject: SignUpDataObject
) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Builds the model only for a class assignable from SignUpViewModel, which backs the
        // unchecked cast. Any other request throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(SignUpViewModel::class.java)) {
            return SignUpViewModel(authorizationClient, metricsContext, signUpDataObject) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
