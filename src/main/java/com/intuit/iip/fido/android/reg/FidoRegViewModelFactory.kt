/*
 * Builds FidoRegViewModel with the given AuthorizationClient for ViewModelProvider.
 */
package com.intuit.iip.fido.android.reg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.AuthorizationClient

internal class FidoRegViewModelFactory(
    private val authClient: AuthorizationClient,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that cannot be assigned from FidoRegViewModel is rejected with
        // IllegalArgumentException.
        return if (modelClass.isAssignableFrom(FidoRegViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            FidoRegViewModel(authClient) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
