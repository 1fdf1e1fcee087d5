package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient

/**
 * Revokes a valid OAuth token. These are generally the access token or the refresh token.
 *
 * @param token The token to revoke.
 */
internal suspend fun HttpClient.revokeToken(token: String) {

	// A null client ID or secret throws NullPointerException before any request is sent.
	val clientId = authProvider.clientId!!
	val clientSecret = authProvider.clientSecret!!
	val clientBasicHeaderValue = HttpClient.getClientBasicAuthorizationHeaderValue(clientId, clientSecret)
	authorizationService.revokeToken(clientBasicHeaderValue, token).await()
}
