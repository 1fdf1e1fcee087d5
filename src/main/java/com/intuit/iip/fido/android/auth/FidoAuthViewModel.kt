/*
 * Runs one authentication attempt as a coroutine and reports its progress and outcome to the UI
 * through LiveData. startAuthentication sets the progress flag and broadcasts an "initiated"
 * metric. It then awaits the supplied suspend function and maps Success, Failure or Cancel to a
 * matching completed, failure or canceled metric. Success and Cancel go straight to fidoCompleted.
 * A Failure is held in failure until errorDismissed forwards it to fidoCompleted and clears it.
 * The prompt callbacks toggle isInProgress while the system prompt is on screen.
 */
package com.intuit.iip.fido.android.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.IFidoPromptListener
import com.intuit.iip.fido.android.IFidoAuthRegEvents
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.Logger
import kotlinx.coroutines.launch

class FidoAuthViewModel(
    private val metricsContext: MetricsContext
) : ViewModel(), IFidoAuthRegEvents, IFidoPromptListener {

    /**
     * Chooses which metric event names are broadcast at start, success, failure and cancel; each
     * when below covers all three values.
     */
    enum class AuthenticationType {
        FIDO_BIOMETRIC,
        LOCAL_BIOMETRIC,
        FIDO_SCREEN_LOCK
    }

    /**
     * Set true when authentication starts or a prompt is dismissed, and false when a prompt
     * appears or the result arrives.
     */
    val isInProgress: MutableLiveData<Boolean> = MutableLiveData(false)
    val failure: MutableLiveData<FidoResult.Failure> = MutableLiveData()

    override val fidoCompleted: LiveEvent<FidoResult> = LiveEvent()
    override val promptShown: LiveEvent<Unit> = LiveEvent()

    /**
     * Called after a failure is shown, and the only path by which a Failure reaches fidoCompleted;
     * if failure holds null, fidoCompleted is set to null.
     */
    fun errorDismissed() {
        fidoCompleted.value = failure.value
        failure.value = null
    }

    override fun promptDismissed() {
        // Once the prompt is gone, the attempt is still running, so the progress state resumes
        // until the result arrives.
        isInProgress.value = true
    }

    override fun promptShown() {
        isInProgress.value = false
        promptShown.value = Unit
    }

    fun startAuthentication(
        authenticationType: AuthenticationType,
        authenticate: suspend () -> FidoResult
    ) {
        isInProgress.value = true
        metricsContext.broadcastApiEvent(
            when (authenticationType) {
                AuthenticationType.FIDO_BIOMETRIC -> MetricsEventName.BIOMETRIC_SIGN_IN_INITIATED
                AuthenticationType.LOCAL_BIOMETRIC -> MetricsEventName.BIOMETRIC_CLASSIC_INITIATED
                AuthenticationType.FIDO_SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_SIGN_IN_INITIATED
            }
        )
        // viewModelScope cancels this coroutine when the ViewModel is cleared, so then no result
        // or metric is published.
        viewModelScope.launch {
            val result = authenticate()
            // Cleared before branching so that every outcome ends the progress state.
            isInProgress.value = false
            when (result) {
                is FidoResult.Success -> {
                    metricsContext.broadcastAppSessionEvent(
                        when (authenticationType) {
                            AuthenticationType.FIDO_BIOMETRIC -> MetricsEventName.BIOMETRIC_SIGN_IN_COMPLETED
                            AuthenticationType.LOCAL_BIOMETRIC -> MetricsEventName.BIOMETRIC_CLASSIC_COMPLETED
                            AuthenticationType.FIDO_SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_SIGN_IN_COMPLETED
                        }
                    )
                    fidoCompleted.value = result
                }
                is FidoResult.Failure -> {
                    Logger.getInstance().log(result.throwable)
                    metricsContext.broadcastError(
                        when (authenticationType) {
                            AuthenticationType.FIDO_BIOMETRIC -> MetricsEventName.BIOMETRIC_SIGN_IN_FAILURE
                            AuthenticationType.LOCAL_BIOMETRIC -> MetricsEventName.BIOMETRIC_CLASSIC_FAILURE
                            AuthenticationType.FIDO_SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_SIGN_IN_FAILURE
                        },
                        MetricsEventBroadcaster.getErrorDomain(
                            FidoAuthViewModel::class.java.`package`
                        ),
                        null,
                        result.throwable.message
                    )
                    // Held rather than sent to fidoCompleted so the UI can show the error first;
                    // errorDismissed completes it.
                    failure.value = result
                }
                is FidoResult.Cancel -> {
                    metricsContext.broadcastAppSessionEvent(
                        when (authenticationType) {
                            AuthenticationType.FIDO_BIOMETRIC -> MetricsEventName.BIOMETRIC_SIGN_IN_CANCELED
                            AuthenticationType.LOCAL_BIOMETRIC -> MetricsEventName.BIOMETRIC_CLASSIC_CANCELED
                            AuthenticationType.FIDO_SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_SIGN_IN_CANCELED
                        }
                    )
                    fidoCompleted.value = result
                }
            }
        }
    }
}
