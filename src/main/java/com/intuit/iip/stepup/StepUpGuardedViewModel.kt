/*
 * Runs the authorization client's callback-based compliance check inside viewModelScope and
 * reports the outcome through two events that the fragment observes. When the handler reports
 * success, it resumes the suspended coroutine with the compliance flag, which is then posted to
 * checkAuthComplianceCompleted. When it reports a failure, the exception is logged, resumed into
 * the coroutine and turned into checkAuthComplianceFailed = true.
 */
package com.intuit.iip.stepup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.CheckAuthComplianceCompletionHandler
import com.intuit.spc.authorization.handshake.internal.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class StepUpGuardedViewModel(
) : ViewModel() {

    val checkAuthComplianceCompleted = LiveEvent<Boolean>()

    val checkAuthComplianceFailed = LiveEvent<Boolean>()

    fun checkAuthCompliance(authClient: AuthorizationClient, policyNames: List<String>) {
        viewModelScope.launch {
            try {
                // Suspends until the handler answers. If viewModelScope is cancelled first because
                // the view model is cleared, the wait is cancelled and neither event is set.
                val isCompliant = suspendCancellableCoroutine<Boolean> { continuation ->
                    authClient.checkAuthComplianceAsync(
                        null,
                        policyNames,
                        object : CheckAuthComplianceCompletionHandler {
                            override fun checkAuthComplianceCompleted(isCompliant: Boolean) {
                                continuation.resume(isCompliant)
                            }

                            override fun checkAuthComplianceFailed(ex: Exception) {
                                Logger.getInstance().log(ex)
                                continuation.resumeWithException(ex)
                            }
                        }
                    )
                }
                withContext(Dispatchers.Main) {
                    checkAuthComplianceCompleted.value = isCompliant
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    checkAuthComplianceFailed.value = true
                }
            }
        }
    }
}
