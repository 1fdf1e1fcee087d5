/*
 * Builds FidoAuthViewModel instances carrying the given MetricsContext for a ViewModelProvider,
 * and throws IllegalArgumentException for any other requested class.
 */
package com.intuit.iip.fido.android.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.analytics.MetricsContext

@Suppress("UNCHECKED_CAST")
internal class FidoAuthViewModelFactory(
    private val metricsContext: MetricsContext
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of FidoAuthViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(FidoAuthViewModel::class.java)) {
            return FidoAuthViewModel(metricsContext) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
