/*
 * Registered as application lifecycle callbacks, it records a weak reference to each activity as
 * it starts, so other code can read the latest started activity without keeping it alive.
 */
package com.intuit.spc.authorization

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Holds on to the most recently started activity.
 */
class ActivityTrackerHack : Application.ActivityLifecycleCallbacks {
    // Weak reference to the most recently started activity
    var activityReference = WeakReference<Activity>(null)
        private set

    override fun onActivityStarted(activity: Activity) {
        // Only starts update the reference; a stopped or destroyed activity stays referenced until
        // it is collected or replaced.
        activityReference = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
