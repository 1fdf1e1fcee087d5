/*
 * Supplies the approval view model to ViewModelProvider, passing the API, metrics context, expiry
 * time and polling reference through unchanged.
 */
package com.intuit.iip.remotesignin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.intuit.spc.authorization.analytics.MetricsContext

internal class RemoteSignInApprovalViewModelFactory (
    private val remoteSignInApprovalApi: RemoteSignInApprovalApi,
    private val metricsContext: MetricsContext,
    private val expireTime: Long,
    private val pollingReference: String): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts RemoteSignInApprovalViewModel or any supertype, such as ViewModel itself; any
        // other class is rejected.
        if (!modelClass.isAssignableFrom(RemoteSignInApprovalViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        // The check above is what makes this cast hold.
        @Suppress("UNCHECKED_CAST")
        return RemoteSignInApprovalViewModel(remoteSignInApprovalApi, metricsContext, expireTime, pollingReference) as T
    }
}
