/*
 * Holds a Gson-parsed OAuth2 code reply; every field is nullable, so the error, its description,
 * the authorization code (JSON key code) and the identifiers may each be absent.
 */
package com.intuit.spc.authorization.handshake.internal.http.data.ius

import com.google.gson.annotations.SerializedName

data class OAuth2CodeResponse(
    @SerializedName("error")
    val error: com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2Error?,
    @SerializedName("errorDescription")
    val errorDescription: String?,
    @SerializedName("code")
    val authorizationCode: String?,
    @SerializedName("authContextId")
    val authContextId: String?,
    @SerializedName("userIdPseudonym")
    val userIdPseudonym: String?,
)
