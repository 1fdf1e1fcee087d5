/*
 * Gson-mapped settings for a privacy statement announcement. They hold an enabled flag and
 * activation, effective and deactivation times, which are kept as unparsed strings.
 */
package com.intuit.spc.authorization.handshake.internal.configuration

import com.google.gson.annotations.SerializedName

data class PrivacyStatementAnnouncementConfiguration(
    @SerializedName("isEnabled")
    val isEnabled: Boolean,
    @SerializedName("activationDateTime")
    val activationDateTime: String,
    @SerializedName("effectiveDateTime")
    val effectiveDateTime: String,
    @SerializedName("deactivationDateTime")
    val deactivationDateTime: String
)
