/*
 * Builds ValidatorViewModel instances for the ViewModel provider and hands each one the given HTTP
 * client; any other requested class throws IllegalArgumentException.
 */
package com.intuit.iip.common.validators

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.handshake.internal.http.HttpClient

class ValidatorViewModelFactory(private val httpClient: HttpClient) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ValidatorViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ValidatorViewModel(httpClient) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
