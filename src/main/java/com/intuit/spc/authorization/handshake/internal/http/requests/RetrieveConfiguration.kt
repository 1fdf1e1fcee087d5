/*
 * Fetches configuration JSON from a URL, sending the eTag as the If-None-Match value, and hands
 * the response headers to ConfigurationController while awaiting the body.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.google.gson.JsonObject
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationController
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import okhttp3.Headers

internal suspend fun HttpClient.retrieveConfiguration(url: String, eTag: String): JsonObject {
    val call =
        configurationService.retrieveConfiguration(url = url, ifNoneMatch = eTag)
    return call.await { headers: Headers ->
        ConfigurationController.handleResponseHeaders(headers)
    }
}
