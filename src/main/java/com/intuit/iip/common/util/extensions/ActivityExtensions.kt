/*
 * Pins an activity to its current orientation and later releases it by resetting the requested
 * orientation to unspecified.
 */
package com.intuit.iip.common.util.extensions

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.view.Surface

/**
 * Locks the screen to its current orientation; [reEnableRotation] lifts the lock again.
 * Below Android 11 the deprecated display APIs are used.
 */

@Suppress("DEPRECATION")
internal fun Activity.disableRotation() {
    val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // A null display is treated as rotation 0.
        this.display?.rotation ?: 0
    } else {
        windowManager.defaultDisplay.rotation
    }
    val orientation = this.getCurrentOrientation()

    // In portrait, rotation 0 or 270 maps to normal portrait and 90 or 180 to reverse; e.g. a
    // device held upside down reports ROTATION_180 and gets REVERSE_PORTRAIT.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        this.requestedOrientation =
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            }
    } else if (this.getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
        // In landscape, rotation 0 or 90 maps to normal landscape and 180 or 270 to reverse; any
        // other orientation value leaves the request unchanged.
        this.requestedOrientation =
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
    }
}

@Suppress("DEPRECATION")
fun Activity.getCurrentOrientation(): Int {
    return resources.configuration.orientation
}

internal fun Activity.reEnableRotation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
