/*
 * Supplies the device identifier by reading the Android ID from the held context on each access.
 */
package com.intuit.spc.authorization.handshake.internal

import android.content.Context

import com.intuit.iip.common.util.extensions.androidId

internal class AndroidDeviceIdProvider(val context: Context) : DeviceIdProvider {

    override val deviceId: String
        get() {
            return context.androidId
        }
}
