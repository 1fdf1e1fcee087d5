/*
 * Requests a hydration ticket with one POST whose JSON body holds an optional realm id and whose
 * ivid goes in the query string.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.AcceptedAuthChallenges
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.AuthorizationRequired
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilingRequired
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface IuxService {

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's own path, unlike the
     * root-relative credentials and logging paths.
     */
    @AuthorizationRequired
    @AcceptedAuthChallenges([AuthChallenge.CAPTCHA])
    @RiskProfilingRequired
    @POST("v2/hydration_ticket")
    fun hydrationTicket(@Body body: HydrationTicketBody, @Query("ivid") ivid: String): ErrorHandlingCall<Unit>

    data class HydrationTicketBody(@SerializedName("realmId") val realmId: String?)
}
