package com.intuit.spc.authorization.handshake

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A model for setting Risk Profiling Data
 *
 * @param sessionId The session ID to deviceProfile correlation ID
 * @param adapterId An optional adapterId
 * @param errorInfo An optional errorInfo value
 */
data class RiskProfilingData internal constructor (@SerializedName("sessionId") val sessionId: String?,
                                                   @SerializedName("adapterId") val adapterId: String?,
                                                   @SerializedName("errorInfo") val errorInfo: String?) {

    /**
     * Gson writes this private field too, so the JSON always carries version 1.
     */
    @SerializedName("version")
    private val version: Long = 1

    /**
     * Gson leaves out null fields by default. The String is encoded as UTF-8.
     */
    fun toData(): ByteArray {
        return Gson().toJson(this).toByteArray()
    }
}
