/*
 * Uploads auth metrics as a raw OkHttp body, with the Authorization header supplied on each call.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface RemoteLoggingService {
    /**
     * The fixed gzip Content-Type means the body must already hold gzip-compressed bytes; nothing
     * here compresses it.
     */
    @POST("/v2/log")
    @Headers("Content-Type: application/gzip")
    fun sendAuthMetrics(
        @Body request: RequestBody,
        @Header("Authorization") authorizationHeader: String
    ): ErrorHandlingCall<Unit>
}
