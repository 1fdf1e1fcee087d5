/*
 * Gson payload for one metrics event. Constructor fields carry the context sections, such as
 * device, host app, library, locale and user, and all of these default to empty or null. The event
 * and error sections are mutable and are set after construction.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName

internal data class AuthMetricsEvent(
    @SerializedName("oilProps")
    private val oilProps: Map<String, String> = emptyMap(),
    @SerializedName("component")
    private val component: String,
    @SerializedName("identification")
    private val identification: IdentificationData? = null,
    @SerializedName("device")
    private val device: DeviceData? = null,
    @SerializedName("network")
    private val network: NetworkData? = null,
    @SerializedName("hostApp")
    private val hostApp: HostAppData? = null,
    @SerializedName("library")
    private val library: LibraryData? = null,
    @SerializedName("locale")
    private val locale: LocaleData? = null,
    @SerializedName("user")
    private val user: UserData? = null,
) {
    /**
     * Because these are declared in the class body, data-class equals, hashCode, copy and toString
     * ignore them.
     */
    @SerializedName("event")
    var event: EventData? = null

    @SerializedName("error")
    var error: ErrorData? = null
}
