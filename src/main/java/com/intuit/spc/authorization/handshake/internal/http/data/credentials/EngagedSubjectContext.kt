/*
 * Models the engaged subject as a nested Gson-mapped tree holding one device, one application and
 * a list of intent strings. Each JSON key comes from its SerializedName annotation, which matches
 * the property name. AndroidData appears under both device and application, and only the device
 * carries FidoUaf flags.
 */
package com.intuit.spc.authorization.handshake.internal.http.data.credentials

import com.google.gson.annotations.SerializedName

/**
 * POJO to wrap up the device, application and intent data of the engaged subject
 */
data class EngagedSubjectContext(
    @SerializedName("device") val device: DeviceData,
    @SerializedName("application") val application: ApplicationData,
    @SerializedName("intent") val intent: List<String>
) {
    /**
     * Describes the calling app by its ids and reports the identity, authentication and verifier
     * library versions as plain strings.
     */
    data class ApplicationData(
        @SerializedName("facetId") val facetId: String,
        @SerializedName("offeringId") val offeringId: String,
        @SerializedName("type") val type: String,
        @SerializedName("androidData") val androidData: AndroidData,
        @SerializedName("instanceId") val instanceId: String,
        @SerializedName("assetAlias") val assetAlias: String,
        @SerializedName("identityLibVersion") val identityLibVersion: String,
        @SerializedName("authnLibVersion") val authnLibVersion: String,
        @SerializedName("verifierLibVersion") val verifierLibVersion: String,
        @SerializedName("clientId") val clientId: String
    )

    /**
     * All fields are non-null Kotlin types, so the constructor needs every value, including the
     * display name and FIDO UAF flags.
     */
    data class DeviceData(
        @SerializedName("intuitDeviceId") val intuitDeviceId: String,
        @SerializedName("platform") val platform: String,
        @SerializedName("platformVersion") val platformVersion: String,
        @SerializedName("model") val model: String,
        @SerializedName("manufacturer") val manufacturer: String,
        @SerializedName("type") val type: String,
        @SerializedName("androidData") val androidData: AndroidData,
        @SerializedName("displayName") val displayName: String,
        @SerializedName("fidoUaf") val fidoUaf: FidoUaf
    )

    data class AndroidData(
        @SerializedName("applicationId") val applicationId: String
    )

    /**
     * Serialized as two separate JSON booleans.
     */
    data class FidoUaf(
        @SerializedName("capable") val capable: Boolean,
        @SerializedName("userVerification") val userVerification: Boolean
    )
}
