/*
 * Measures elapsed time from construction until stop(), in seconds, and records whether the
 * lifecycle owner paused in between. Construction starts the clock and posts observer registration
 * to the main thread; stop() posts removal and reads the clock. Because registration is posted, a
 * pause that occurs before the post runs is not seen.
 */
package com.intuit.iip.common.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

class TimedMeasurement(
    private val lifecycleOwner: LifecycleOwner? = ProcessLifecycleOwner.get()
) {

    private var startTime = 0L
    /**
     * Set on the first ON_PAUSE and never cleared, so it reports any pause since construction.
     */
    private var enteredBackground = false

    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                enteredBackground = true
            }
        }
    }

    private fun registerObserver() {
        Handler(Looper.getMainLooper()).post {
            lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
        }
    }

    private fun unregisterObserver() {
        Handler(Looper.getMainLooper()).post {
            lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        }
    }

    init {
        start()
    }

    private fun start() {
        startTime = SystemClock.elapsedRealtime()
        registerObserver()
    }

    fun didEnterBackgroundWhileExecuting(): Boolean {
        return enteredBackground
    }

    fun stop(): Double {
        unregisterObserver()
        val endTime = SystemClock.elapsedRealtime()
        // Milliseconds become fractional seconds, e.g. 1500 ms gives 1.5.
        return (endTime - startTime) / 1000.0
    }
}
