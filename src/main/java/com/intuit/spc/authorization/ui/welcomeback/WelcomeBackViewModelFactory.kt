/*
 * Builds WelcomeBackViewModel instances for a ViewModelProvider, handing each one the data object,
 * metrics context, HTTP client, password timer and the three validator functions given to this
 * factory's constructor.
 */
package com.intuit.spc.authorization.ui.welcomeback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.handshake.internal.http.HttpClient

internal class WelcomeBackViewModelFactory(
    private val welcomeBackDataObject: WelcomeBackDataObject,
    private val metricsContext: MetricsContext,
    private val httpClient: HttpClient,
    private val passwordTimerMs: Long,
    private val fullNameValidator: (String) -> Boolean,
    private val emailValidator: (String) -> Boolean,
    private val phoneValidator: (String) -> Boolean
) : ViewModelProvider.Factory {
    /**
     * The cast to T rests on the isAssignableFrom check below: a WelcomeBackViewModel is returned
     * only when the requested class is WelcomeBackViewModel or one of its supertypes, and any
     * other class throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(WelcomeBackViewModel::class.java) ->
                WelcomeBackViewModel(
                    welcomeBackDataObject,
                    metricsContext,
                    httpClient,
                    passwordTimerMs,
                    fullNameValidator,
                    emailValidator,
                    phoneValidator
                ) as T
            else ->
                throw IllegalArgumentException("Unknown ViewModel class")
        }
}
