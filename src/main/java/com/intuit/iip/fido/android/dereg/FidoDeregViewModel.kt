/*
 * Holds the state of one deregistration attempt. isInProgress starts true and turns false once an
 * outcome is known. fidoCompleted carries that outcome: success, failure or cancel.
 */
package com.intuit.iip.fido.android.dereg

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.IFidoClient
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.Logger
import kotlinx.coroutines.launch

class FidoDeregViewModel(authClient: AuthorizationClient) : ViewModel() {

    /**
     * Starts true so observers show progress during step-up, before deregistration is even
     * launched.
     */
    val isInProgress = MutableLiveData(true)

    val fidoCompleted = LiveEvent<FidoResult>()

    fun startDeregistration(fidoClient: IFidoClient, authenticatorType: FidoAuthenticatorType) {
        // Runs in viewModelScope, so the coroutine is cancelled if the view model is cleared
        // before deregister returns.
        viewModelScope.launch {
            val fidoResult = fidoClient.deregister(authenticatorType)
            // Progress is cleared before the result is emitted, whatever the outcome.
            isInProgress.value = false
            when (fidoResult) {
                is FidoResult.Success -> {
                    fidoCompleted.value = fidoResult
                }
                is FidoResult.Failure -> {
                    // Only failures are logged; all three branches publish the same result object.
                    Logger.getInstance().log(fidoResult.throwable)
                    fidoCompleted.value = fidoResult
                }
                is FidoResult.Cancel -> {
                    fidoCompleted.value = fidoResult
                }
            }
        }
    }

    fun stepUpCanceled() {
        isInProgress.value = false
        // No deregistration is attempted; observers get the same Cancel value a cancelled FIDO
        // call would produce.
        fidoCompleted.value = FidoResult.Cancel
    }
}
