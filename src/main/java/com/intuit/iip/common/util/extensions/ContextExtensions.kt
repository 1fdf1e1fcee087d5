/*
 * Reads the device's secure Android ID and substitutes a fixed constant when it is null or empty.
 */
package com.intuit.iip.common.util.extensions

import android.content.Context
import android.provider.Settings

internal val Context.androidId
    get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).let {
        if (it.isNullOrEmpty()) {
            "7DFF65EF-031D-47D6-83E2-666CFF292D1A"
        } else {
            it
        }
    }
