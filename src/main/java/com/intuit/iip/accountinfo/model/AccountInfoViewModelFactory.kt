/*
 * Lets a ViewModelProvider create AccountInfoViewModel, passing it the authorization client held
 * by the factory.
 */
package com.intuit.iip.accountinfo.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.AuthorizationClient

class AccountInfoViewModelFactory(private val authorizationClient: AuthorizationClient) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself, while
        // any unrelated class falls through to the exception.
        if (modelClass.isAssignableFrom(AccountInfoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AccountInfoViewModel(authorizationClient) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
