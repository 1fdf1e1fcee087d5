package com.intuit.iip.accountinfo.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.util.extensions.fetchUserInfoAsyncInternal
import com.intuit.iip.common.util.extensions.getUserInfoInternal
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel

internal class AccountInfoViewModel(val authorizationClient: AuthorizationClient) : CoroutineScopeViewModel() {

    private val mutableAccountInfoLiveData = MutableLiveData<AccountInfo>()

    /**
     * This exposes the user information of signed in user. It is set by [loadUserInfo], which
     * [fetchUserInfo] calls once the user information has been fetched.
     */
    val accountInfoLiveData: LiveData<AccountInfo> = mutableAccountInfoLiveData

    fun fetchUserInfo() {
        // The fetch is asynchronous, so the LiveData is refreshed only once the callback runs.
        authorizationClient.fetchUserInfoAsyncInternal { loadUserInfo() }
    }

    fun loadUserInfo() {
        // Assigning value must happen on the main thread, so the fetch callback is expected to
        // arrive there.
        mutableAccountInfoLiveData.value = authorizationClient.getUserInfoInternal()
    }

}
