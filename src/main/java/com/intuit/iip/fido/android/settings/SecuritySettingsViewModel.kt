/*
 * Holds settings-screen UI state across configuration changes: an observable error message that
 * errorDismissed clears, plus two mutable progress flags.
 */
package com.intuit.iip.fido.android.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SecuritySettingsViewModel: ViewModel() {
    val errorMessage = MutableLiveData<String?>()

    var isSettingChangeInProgress = false
    var completedBiometric = false

    fun errorDismissed() {
        errorMessage.value = null
    }
}
