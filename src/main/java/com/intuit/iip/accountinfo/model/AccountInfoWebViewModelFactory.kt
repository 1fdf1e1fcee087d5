/*
 * Lets a ViewModelProvider create AccountInfoWebViewModel from the base URL, HTTP client, offering
 * id and optional realm id held by this factory. A request for any unrelated view model class
 * throws IllegalArgumentException.
 */
package com.intuit.iip.accountinfo.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.handshake.internal.http.HttpClient

/**
 * A null realmId is passed through unchanged, so the built URL has no realm parameter.
 */
internal class AccountInfoWebViewModelFactory(
    private val accountInfoUrl: String,
    private val httpClient: HttpClient,
    private val offeringId: String,
    private val realmId: String? = null,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AccountInfoWebViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AccountInfoWebViewModel(accountInfoUrl, httpClient, offeringId, realmId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
