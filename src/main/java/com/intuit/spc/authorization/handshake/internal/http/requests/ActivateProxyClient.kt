package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.AuthorizationClientContext
import com.intuit.spc.authorization.handshake.internal.http.HttpClient

/**
 * Activates the proxy client that sends the auth metrics, saving its own client ID and secret
 * beside the user's client.
 */
internal suspend fun activateProxyClient(httpClient: HttpClient) {
    val generateAndSaveResponse = AuthorizationClientContext.generateAndSaveIfNeeded(httpClient.context)
    val response = httpClient.authorizationService.activateClient(
        httpClient.authProvider.appToken,
        generateAndSaveResponse.clientContextText
    ).await()
    httpClient.authProvider.saveProxyClientIdAndSecret(response.clientId, response.clientSecret)
}
