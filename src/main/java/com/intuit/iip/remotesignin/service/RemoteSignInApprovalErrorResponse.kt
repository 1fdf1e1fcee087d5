/*
 * Models the JSON error body of a remote sign-in call and turns it into an exception:
 * handleResponse logs the parsed fields, then throws RemoteSignInServiceException with the HTTP
 * status and the detail text.
 */
package com.intuit.iip.remotesignin.service

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.services.error.ServiceErrorResponse
import okhttp3.Response

internal data class RemoteSignInApprovalErrorResponse(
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
) : ServiceErrorResponse {
    @Throws(RemoteSignInServiceException::class)
    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        // The data-class toString() logs every field, including moreInfo.
        Logger.getInstance().logError(toString())
        // Only detail becomes the exception message; code, type and message are dropped.
        throw RemoteSignInServiceException(
            statusCode = response.code,
            message = detail
        )
    }
}
