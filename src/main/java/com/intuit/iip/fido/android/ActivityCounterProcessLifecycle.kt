/*
 * Counts started activities so an observer can be told when the app comes to the foreground or
 * goes to the background. When nothing was visible, onActivityStarted arms foregroundPending,
 * unless the activity is a KgActivity or FpActivity. onActivityResumed turns that flag into a
 * single appEnteredForeground call. onActivityStopped lowers the count and reports
 * appEnteredBackground when it reaches zero.
 */
package com.intuit.iip.fido.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dorrotro.android.client.asm.authui.fps.FpActivity
import com.dorrotro.android.client.asm.keyguard.KgActivity

internal class ActivityCounterProcessLifecycle(private val observer: Observer) : Application.ActivityLifecycleCallbacks {

    var activityCount = 0
    var noVisibleActivity = true
    var foregroundPending = false

    private fun isAuthUiActivity(activity: Activity) = activity is KgActivity || activity is FpActivity

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Resets a count that unmatched stops drove negative. For example, -1 becomes 0 and then
        // 1, so the next stop can reach zero again.
        if (activityCount <= 0) {
            activityCount = 0
        }

        if (noVisibleActivity && !isAuthUiActivity(activity)) {
            foregroundPending = true
            noVisibleActivity = false
        }

        activityCount += 1
    }

    override fun onActivityResumed(activity: Activity) {
        if (foregroundPending) {
            foregroundPending = false
            observer.appEnteredForeground()
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        activityCount -= 1
        if (activityCount == 0) {
            noVisibleActivity = true
            observer.appEnteredBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    interface Observer {
        fun appEnteredForeground()
        fun appEnteredBackground()
    }
}
