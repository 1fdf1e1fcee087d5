package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.OAuth2CodeRequest
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import java.net.URLEncoder

/**
 * Requests an access token for the client itself (client_credentials grant), activating the
 * client first when it has no client ID yet.
 */
internal suspend fun HttpClient.requestAccessTokenWithClientCredentials(): AuthorizationService.AccessTokenResponse {
    if (authProvider.isActivationRequired) {
        activateClient()
    }
    return authorizationService.requestAccessTokenWithClientCredentials(
        HttpClient.getClientBasicAuthorizationHeaderValue(authProvider.clientId!!, authProvider.clientSecret!!)
    ).await()
}

/**
 * Requests an access token for the proxy client, which sends the auth metrics.
 */
internal suspend fun HttpClient.requestProxyAccessTokenWithClientCredentials(): AuthorizationService.AccessTokenResponse =
    authorizationService.requestAccessTokenWithClientCredentials(
        HttpClient.getClientBasicAuthorizationHeaderValue(authProvider.proxyClientId!!, authProvider.proxyClientSecret!!)
    ).await()

/**
 * Exchanges an authorization code for access and refresh tokens. Without [redirectUrl], the
 * redirect URI that the OAuth2 code requests carry is sent. The caller stores the tokens.
 */
internal suspend fun HttpClient.requestAccessTokenWithAuthorizationCode(
    authorizationCode: String,
    redirectUrl: String? = null,
    realmId: String? = null,
    userContextRealmId: String? = null
): AuthorizationService.AccessAndRefreshTokenResponse {
    val clientId = authProvider.clientId!!
    val redirectUri = redirectUrl ?: OAuth2CodeRequest(clientId, null).redirectUri
    return authorizationService.requestAccessTokenWithAuthorizationCode(
        clientAuthorization = HttpClient.getClientBasicAuthorizationHeaderValue(clientId, authProvider.clientSecret!!),
        authorizationCode = URLEncoder.encode(authorizationCode, "UTF-8"),
        redirectUri = URLEncoder.encode(redirectUri, "UTF-8"),
        realmId = realmId?.let { URLEncoder.encode(it, "UTF-8") },
        contextRealmId = userContextRealmId?.let { URLEncoder.encode(it, "UTF-8") }
    ).await()
}
