package com.intuit.spc.authorization.handshake.internal.authmetrics

import com.google.gson.annotations.SerializedName

/**
 * Dictates when and how stored auth metrics events are sent; read from the "authMetrics" section
 * of the remote configuration.
 *
 * @property maxStoredByteCount the most bytes of events kept on the device; the oldest go first.
 * @property maxByteCountPerSend the most bytes of events sent in one request.
 * @property sendWhenStorageExceedsPercentage the share of [maxStoredByteCount] (0.0 to 1.0) at
 * which stored events are sent right away.
 * @property sendingEnabled whether events are sent at all.
 */
data class AuthMetricsConfiguration(
    @SerializedName("maxStoredByteCount")
    val maxStoredByteCount: Int,
    @SerializedName("maxByteCountPerSend")
    val maxByteCountPerSend: Int,
    @SerializedName("sendWhenStorageExceedsPercentage")
    val sendWhenStorageExceedsPercentage: Float,
    @SerializedName("sendingEnabled")
    val sendingEnabled: Boolean
)
