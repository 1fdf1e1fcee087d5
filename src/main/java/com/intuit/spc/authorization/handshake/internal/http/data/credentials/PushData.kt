package com.intuit.spc.authorization.handshake.internal.http.data.credentials

import com.google.gson.annotations.SerializedName

/**
 * POJO to wrap up the push token, sent as the device token
 */
data class PushData(@SerializedName("deviceToken") val pushToken: String)
