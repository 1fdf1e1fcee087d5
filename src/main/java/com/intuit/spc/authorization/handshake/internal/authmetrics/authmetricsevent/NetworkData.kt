package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.iip.common.util.NetworkUtil

/**
 * The network the device was on when the event was built.
 */
internal class NetworkData(context: Context) {
    @SerializedName("connectionType")
    private val connectionType: String = NetworkUtil.getNetworkConnectionType(context)
}
