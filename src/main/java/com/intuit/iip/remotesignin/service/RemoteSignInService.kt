/*
 * Declares the Retrofit endpoints that approve or cancel a pending remote sign-in; each posts a
 * body holding only the polling reference.
 */
package com.intuit.iip.remotesignin.service

import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import retrofit2.http.Body
import retrofit2.http.POST

interface RemoteSignInService {

    /**
     * A leading slash makes Retrofit resolve the path from the base URL's host root.
     */
    @POST("/v1/oob/finalize")
    fun approve(@Body request: RemoteSignInApproveRequest): ErrorHandlingCall<Unit>

    @POST("/v1/oob/cancel")
    fun deny(@Body request: RemoteSignInDenyRequest): ErrorHandlingCall<Unit>

    data class RemoteSignInApproveRequest(
        val pollingReference: String,
    )

    data class RemoteSignInDenyRequest(
        val pollingReference: String
    )
}
