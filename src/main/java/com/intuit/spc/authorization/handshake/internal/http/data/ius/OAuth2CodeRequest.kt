package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves a null scopes out of the request body unless serializeNulls is enabled.
 */
data class OAuth2CodeRequest(
    @SerializedName("clientId")
    val clientId: String,
    @SerializedName("scopes")
    val scopes: List<String>?,
) {
    // Fixed redirect target; not part of equals, hashCode or toString
    @SerializedName("redirectUri")
    val redirectUri: String = "https://oauth2.example/nativeredirect/v1"
}
