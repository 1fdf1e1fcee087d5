/*
 * Lists the user accounts tied to the provider's auth context, authorizing with a bearer token
 * obtained through the client-credentials grant.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserExtInfo

suspend fun HttpClient.selectAccounts(): List<UserExtInfo> {

	val accessToken = requestAccessTokenWithClientCredentials().accessToken
	// A response with no account list yields an empty list, and a null authContextId throws.
	return accountsService.selectAccountsWithAuthenticationContext(
		authorizationHeader = "Bearer $accessToken",
		authContextId = authProvider.authContextId!!
	).await().userExtInfoList
		?: emptyList()
}
