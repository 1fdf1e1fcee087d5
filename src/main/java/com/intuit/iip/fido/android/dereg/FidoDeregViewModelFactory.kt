/*
 * Builds FidoDeregViewModel with the given AuthorizationClient when ViewModelProvider requests it.
 */
package com.intuit.iip.fido.android.dereg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.AuthorizationClient

class FidoDeregViewModelFactory(private val authClient: AuthorizationClient) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException rather than
        // returned.
        return if (modelClass.isAssignableFrom(FidoDeregViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            FidoDeregViewModel(authClient) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
