/*
 * Gson maps JSON onto these data classes by their serialized names. The resolved form groups the
 * auth metrics, FIDO and privacy statement announcement settings. The nested classes hold a raw,
 * untyped config map together with optional overrides.
 */
package com.intuit.spc.authorization.handshake.internal.configuration

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.authmetrics.AuthMetricsConfiguration

data class ResolvedAuthClientConfiguration (
    @SerializedName("authMetrics")
    val authMetrics: AuthMetricsConfiguration,
    @SerializedName("fido")
    val fido: FidoConfiguration,
    @SerializedName("privacyStatementAnnouncement")
    val privacyStatementAnnouncement: PrivacyStatementAnnouncementConfiguration,
) {
    data class AuthClientConfig(
        @SerializedName("config") val config: HashMap<String, Any>?,
        @SerializedName("overrides") val overrides: ConfigOverrides?
    )

    data class AuthClientConfigInternal(
        @SerializedName("config") val config: HashMap<String, Any>?
    )

    /**
     * Each field maps a String key to its own config map, grouped under deviceId, packageName or
     * offeringId; any group may be null.
     */
    data class ConfigOverrides (
        @SerializedName("deviceId") val deviceId: HashMap<String, AuthClientConfigInternal>?,
        @SerializedName("packageName") val packageName: HashMap<String, AuthClientConfigInternal>?,
        @SerializedName("offeringId") val offeringId: HashMap<String, AuthClientConfigInternal>?
    )
}
