/*
 * Holds the state of one registration for the fragment: a progress flag, the pending failure, and
 * one-shot events for completion and for the prompt being shown. startRegistration runs the
 * client's register call in viewModelScope, hides progress while the system prompt is up, and
 * routes the result by type. A Failure is not emitted as completion right away; it waits in
 * failure until errorDismissed moves it into fidoCompleted.
 */
package com.intuit.iip.fido.android.reg

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.FidoResult.Cancel
import com.intuit.iip.fido.FidoResult.Failure
import com.intuit.iip.fido.FidoResult.Success
import com.intuit.iip.fido.IFidoClient
import com.intuit.iip.fido.IFidoPromptListener
import com.intuit.iip.fido.android.IFidoAuthRegEvents
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.Logger
import kotlinx.coroutines.launch

class FidoRegViewModel(authClient: AuthorizationClient) : ViewModel(), IFidoAuthRegEvents {

    /**
     * Starts as true so progress shows while step-up is still running, before any registration
     * begins.
     */
    private val inProgressState = MutableLiveData(true)
    private val failureState = MutableLiveData<Failure>()
    private val fidoCompletedEvent = LiveEvent<FidoResult>()
    private val promptShownEvent = LiveEvent<Unit>()

    fun errorDismissed() {
        // The pending failure is forwarded as the completion result, then cleared so the failure
        // observer ignores the resulting null.
        fidoCompleted.value = (failureState.value)
        failureState.value = null
    }

    val failure: MutableLiveData<Failure>
        get() = failureState

    override val fidoCompleted: LiveEvent<FidoResult>
        get() = fidoCompletedEvent

    override val promptShown: LiveEvent<Unit>
        get() = promptShownEvent

    val isInProgress: MutableLiveData<Boolean>
        get() = inProgressState

    fun startRegistration(fidoClient: IFidoClient, authenticatorType: FidoAuthenticatorType) {
        viewModelScope.launch {
            // register suspends until the flow finishes. The listener hides progress while the
            // prompt is on screen and shows it again after the prompt is dismissed.
            val result = fidoClient.register(
                authenticatorType,
                object : IFidoPromptListener {
                    override fun promptDismissed() {
                        isInProgress.value = true
                    }

                    override fun promptShown() {
                        isInProgress.value = false
                        promptShown.value = Unit
                    }
                }
            )

            // Cleared for every result, because the prompt may have been dismissed and set the
            // flag back to true.
            isInProgress.value = false

            when (result) {
                is Success -> {
                    fidoCompleted.value = result
                }
                is Failure -> {
                    // A Failure goes only into failure; completion is emitted later, from
                    // errorDismissed.
                    failure.value = result
                    Logger.getInstance().log(result.throwable)
                }
                is Cancel -> {
                    fidoCompleted.value = result
                }
            }
        }
    }

    fun stepUpCanceled() {
        // No registration ran, so the progress flag is turned off and a Cancel completion is
        // emitted right away.
        inProgressState.value = false
        fidoCompleted.value = (Cancel)
    }
}
