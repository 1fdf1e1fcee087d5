/*
 * Wraps the AppDynamics instrumentation agent in static calls. initializeTrackers starts the agent
 * with a key read from the given context, and startTimer and stopTimer mark the start and end of a
 * named timing.
 */
package com.intuit.ems.iopm.util

import android.content.Context

import com.appdynamics.eumagent.runtime.AgentConfiguration
import com.appdynamics.eumagent.runtime.Instrumentation

class PerformanceTracker {

    companion object {

        @JvmStatic
        fun initializeTrackers(passedContext: Context) {
            // Compile-time instrumentation checking is turned on when the agent is built.
            Instrumentation.start(
                AgentConfiguration.builder()
                    .withAppKey(PaydayUtil.getAppDynamicsKey(passedContext))
                    .withContext(passedContext)
                    .withCompileTimeInstrumentationCheck(true)
                    .build()
            )
        }

        @JvmStatic
        fun startTimer(trackingEvent: String) {
            // Timers are keyed by this string, so stopTimer must be passed the same value given to
            // startTimer.
            Instrumentation.startTimer(trackingEvent)
        }

        @JvmStatic
        fun stopTimer(trackingEvent: String) {
            Instrumentation.stopTimer(trackingEvent)
        }
    }
}
