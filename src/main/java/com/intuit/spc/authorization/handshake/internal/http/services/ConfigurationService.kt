/*
 * Fetches configuration JSON as a Gson JsonObject from any caller-given URL; If-None-Match lets
 * the server reply 304 when its ETag still matches.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.JsonObject
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface ConfigurationService {

    @GET
    fun retrieveConfiguration(@Url url: String, @Header("If-None-Match") ifNoneMatch: String): ErrorHandlingCall<JsonObject>

}
