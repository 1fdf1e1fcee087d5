/*
 * Posts a SyncPushTokenRequest, serialized to JSON by Gson, to the application-instance
 * synchronize endpoint, and only success or failure comes back.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.AuthorizationRequired
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.EngagedSubjectContext
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.FidoUafData
import com.intuit.spc.authorization.handshake.internal.http.data.credentials.PushData
import retrofit2.http.Body
import retrofit2.http.POST

interface CredentialsService {
    /**
     * The leading slash makes Retrofit resolve the path from the host root and drop any path
     * segment of the base URL.
     */
    @AuthorizationRequired
    @POST("/v1/digital-identities/application-instance/synchronize")
    fun syncPushToken(@Body request: SyncPushTokenRequest): ErrorHandlingCall<Unit>

    /**
     * fidoUafData is the only nullable field; by default Gson omits a null list from the JSON.
     */
    data class SyncPushTokenRequest(
        @SerializedName("applicationInstanceId")
        val applicationInstanceId: String,
        @SerializedName("pushData")
        val pushData: PushData,
        @SerializedName("fidoUafData")
        val fidoUafData: List<FidoUafData>?,
        @SerializedName("engagedSubjectContext")
        val engagedSubjectContext: EngagedSubjectContext
    )
}
