/*
 * Handles error bodies from the remote logging service. Gson fills five nullable fields, and
 * handleResponse logs the whole object and then throws a RemoteLoggingServiceException built from
 * the HTTP status and the detail field.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.exceptions.RemoteLoggingServiceException
import okhttp3.Response

data class RemoteLoggingServiceErrorResponse(
    @SerializedName("code")
    val code: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("detail")
    val detail: String?,
    @SerializedName("moreInfo")
    val moreInfo: String?,
) :
    ServiceErrorResponse {

    @Throws(RemoteLoggingServiceException::class)
    override fun handleResponse(
        response: Response,
        context: Context,
        authProvider: AuthProvider
    ) {
        Logger.instance.logError(toString())
        // Unlike the IUS handler, there is no check for an empty body, so every call throws; code,
        // type, message and moreInfo reach only the log.
        throw RemoteLoggingServiceException(response.code, detail)
    }
}
