/*
 * Handles a credentials-service error body by logging the whole object, whose data-class toString
 * includes code, type, message and moreInfo. It then always throws CredentialsServiceException;
 * context and authProvider are not used.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.exceptions.CredentialsServiceException

import okhttp3.Response

/**
 * Class for parsing error from the credentials service.
 */
internal data class CredentialsServiceErrorResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("detail")
        val detail: String?,
        @SerializedName("moreInfo")
        val moreInfo: String?
):ServiceErrorResponse{

    @Throws(CredentialsServiceException::class)
    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        Logger.getInstance().logError(toString())
        // response.code is the HTTP status rather than the body's code field, and detail, not
        // message, becomes the exception text.
        throw CredentialsServiceException(response.code, detail)
    }
}
