/*
 * Pins an activity's orientation and later restores the value it had before. A second lock is
 * ignored while locked, and an unlock without a prior lock does nothing.
 */
package com.intuit.iip.common.util

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo

import androidx.fragment.app.FragmentActivity

class ScreenOrientationLocker {

    private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var locked = false

    @SuppressLint("SourceLockedOrientationActivity")
    fun lock(activity: FragmentActivity?) {
        if (activity != null && !locked) {
            locked = true
            originalOrientation = activity.requestedOrientation
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    }

    fun unlock(activity: FragmentActivity?) {
        if (locked) {
            locked = false
            // The flag clears even when activity is null, and then the saved orientation is not
            // restored.
            activity?.requestedOrientation = originalOrientation
        }
    }

}
