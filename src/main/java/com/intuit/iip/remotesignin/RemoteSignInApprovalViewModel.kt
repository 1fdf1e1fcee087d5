/*
 * Drives the remote sign-in approval screen. The UI calls approve, or deny followed by denyReason,
 * and each launches the matching API call in viewModelScope. While it runs, the view model posts
 * the progress state, then either a completion event or the error, to LiveData the screen
 * observes. A timer started at construction posts an expire event at the given expiration time.
 * Each user step and the expiry are also broadcast as metrics tagged with the polling reference.
 */
package com.intuit.iip.remotesignin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.Logger

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class RemoteSignInApprovalViewModel (
    private val remoteSignInApi: RemoteSignInApprovalApi,
    private val metricsContext: MetricsContext,
    private val expirationTime: Long,
    private val pollingReference: String): ViewModel() {

    /**
     * Starts at None and is set to Approving or Denying while a call runs; after a successful
     * approve it stays Approving.
     */
    private val mutableProgressState = MutableLiveData(ProgressState.None)
    val progressState: LiveData<ProgressState> get() = mutableProgressState

    private val approvalCompletedEvent = LiveEvent<Unit>()
    val approvalCompleted: LiveData<Unit> get() = approvalCompletedEvent

    /**
     * Holds the last failed call's exception; errorDismissed sets it to null, which observers also
     * receive.
     */
    private val mutableError = MutableLiveData<Exception>()
    val error: LiveData<Exception> get() = mutableError

    /**
     * Set true by deny so the screen can ask why; nothing here sets it back.
     */
    private val mutableShowingDenyReason = MutableLiveData<Boolean>()
    val isShowingDenyReason: LiveData<Boolean> get() = mutableShowingDenyReason

    private val expireEvent = LiveEvent<Unit>()
    val expire: LiveData<Unit> get() = expireEvent

    init {
        trackScreenLoaded()

        viewModelScope.launch {
            // Wait until the request expires, then report it
            delay(expirationTime - System.currentTimeMillis())
            trackRequestExpired()
            expireEvent.postValue(Unit)
        }
    }

    /**
     * Progress is posted before the suspending call, so the screen shows Approving while the
     * request is in flight.
     */
    fun approve() {
        trackApproveTap()

        viewModelScope.launch {
            try {
                mutableProgressState.postValue(ProgressState.Approving)
                remoteSignInApi.approve()
                approvalCompletedEvent.postValue(Unit)
            }
            catch (e: Exception) {
                Logger.getInstance().log(e)
                mutableProgressState.postValue(ProgressState.None)
                mutableError.postValue(e)
            }
        }
    }

    /**
     * Makes no API call; the request is only denied once denyReason is called.
     */
    fun deny() {
        trackDenyTap()

        mutableShowingDenyReason.postValue(true)
    }

    /**
     * notMe only picks the metric value, "denied_not_me" or "denied_dismissed"; the API deny call
     * is the same either way.
     */
    fun denyReason(notMe: Boolean) {
        trackDenyReason(notMe)

        viewModelScope.launch {
            try {
                mutableProgressState.postValue(ProgressState.Denying)
                remoteSignInApi.deny()
                mutableProgressState.postValue(ProgressState.None)
                approvalCompletedEvent.postValue(Unit)
            }
            catch (e: Exception) {
                Logger.getInstance().log(e)
                mutableProgressState.postValue(ProgressState.None)
                mutableError.postValue(e)
            }
        }
    }

    /**
     * Uses value rather than postValue, so it must run on the main thread.
     */
    fun errorDismissed() {
        mutableError.value = null
    }

    private fun trackApproveTap() {
        val attr = mapOf(MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference)
        metricsContext.broadcastTap("Push Authorization Approve Button", attr)
    }

    private fun trackDenyTap() {
        val attr = mapOf(MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference)
        metricsContext.broadcastTap("Push Authorization Deny Button", attr)
    }

    private fun trackDenyReason(notMe: Boolean) {
        val displayedReason = if (notMe) "denied_not_me" else "denied_dismissed"
        val attr = mapOf(
            MetricsAttributeName.UI_ELEMENT_VALUE to displayedReason,
            MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference,
        )
        metricsContext.broadcastTap("Push Authorization Deny Reason", attr)
    }

    private fun trackRequestExpired() {
        val attr = mapOf(MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference)
        metricsContext.broadcastApiEvent(MetricsEventName.REMOTE_SIGN_IN_REQUEST_EXPIRED, attr)
    }

    private fun trackScreenLoaded() {
        val attr = mapOf(
            MetricsAttributeName.REMOTE_SIGN_IN_POLLING_REF to pollingReference,
            MetricsAttributeName.UI_ELEMENT_ID to "oii_push_challenge",
            MetricsAttributeName.UI_ELEMENT_VALUE to "push"
        )
        metricsContext.broadcastScreenLoaded(attr)
    }

    enum class ProgressState {
        None,
        Approving,
        Denying
    }

    companion object
}
