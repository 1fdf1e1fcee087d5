/*
 * Base for challenge view models that broadcasts a screen-loaded metric when built and runs API
 * work through apiCall. It exposes progress, interaction and error state as LiveData for the
 * screen to observe. The shorter apiCall overloads pass null metric names or a null handler to the
 * full one.
 */
package com.intuit.spc.authorization.ui.challenge

import androidx.lifecycle.MutableLiveData

import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseChallengeViewModel(
    val metricsContext: MetricsContext
) : CoroutineScopeViewModel() {

    val isInProgress = MutableLiveData<Boolean>(false)

    val isInteractionEnabled = MutableLiveData<Boolean>(true)

    val error = MutableLiveData<Throwable?>(null)

    init {

        metricsContext.broadcastScreenLoaded()
    }

    /**
     * Lets the screen clear a shown error and re-enable input, and subclasses can extend it.
     */
    open fun errorDismissed() {

        isInteractionEnabled.value = true
        error.value = null
    }

    fun apiCall(
        action: suspend () -> Unit
    ) = apiCall(
        metricsSuccessEventName = null,
        metricsFailureEventName = null,
        action = action,
        handleError = null
    )

    fun apiCall(
        action: suspend () -> Unit,
        handleError: ((Throwable) -> Boolean)?
    ) = apiCall(
        metricsSuccessEventName = null,
        metricsFailureEventName = null,
        action = action,
        handleError = handleError
    )

    fun apiCall(
        metricsSuccessEventName: MetricsEventName,
        metricsFailureEventName: MetricsEventName,
        action: suspend () -> Unit
    ) = apiCall(
        metricsSuccessEventName = metricsSuccessEventName,
        metricsFailureEventName = metricsFailureEventName,
        action = action,
        handleError = null
    )

    fun apiCall(
        metricsSuccessEventName: MetricsEventName?,
        metricsFailureEventName: MetricsEventName?,
        action: suspend () -> Unit,
        handleError: ((Throwable) -> Boolean)?
    ) {

        // Set on the calling thread before launching, so apiCall must be called on the main
        // thread, as MutableLiveData.value requires.
        isInProgress.value = true
        launch {
            try {

                action()

                metricsSuccessEventName?.let {

                    metricsContext.broadcastApiEvent(it)
                }
            }
            catch (e: Throwable) {

                // Moves the failure metric and LiveData writes to the main thread, whatever
                // dispatcher the launched coroutine ran on.
                withContext(Dispatchers.Main) {

                    metricsFailureEventName?.let {

                        metricsContext.broadcastError(
                            it,
                            javaClass.`package`?.name,
                            e
                        )
                    }
                    with (handleError) {

                        // The handler returns true when it has dealt with the failure. With no
                        // handler or a false result the throwable is published. For example, a
                        // handler returning it is IOException hides network errors but publishes
                        // all others.
                        if (this == null || !invoke(e)) {

                            error.value = e
                        }
                    }
                    isInProgress.value = false
                }
            }
        }
    }
}
