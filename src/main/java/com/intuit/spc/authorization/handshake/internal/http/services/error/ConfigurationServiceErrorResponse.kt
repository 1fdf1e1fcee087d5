/*
 * Handles a configuration-service error body by logging the whole object, whose data-class
 * toString includes code, requestId and hostId. It then always throws
 * ConfigurationServiceException; context and authProvider are not used.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.exceptions.ConfigurationServiceException

import okhttp3.Response

internal data class ConfigurationServiceErrorResponse(
        @SerializedName("code")
        val code: String?,

        @SerializedName("message")
        val message: String?,

        @SerializedName("requestId")
        val requestId: String?,

        @SerializedName("hostId")
        val hostId: String?

):ServiceErrorResponse {

    @Throws(ConfigurationServiceException::class)
    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        Logger.getInstance().logError(toString())
        // response.code is the HTTP status of the response, not the body's code field. Only
        // message is carried into the exception.
        throw ConfigurationServiceException(response.code, message)
    }
}
