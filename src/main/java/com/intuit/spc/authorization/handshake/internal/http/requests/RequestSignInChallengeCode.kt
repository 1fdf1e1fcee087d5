/*
 * Asks the access service to send a sign-in challenge code for one challenge token, using the auth
 * provider's SMS app hash and auth context id, and returns the code length from the response.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AccessService
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken

internal suspend fun HttpClient.requestSignInChallengeCode(challengeToken: ChallengeToken, useClientCredentials : Boolean): Int {
    val call = accessService.requestSignInChallengeCode(
        request = AccessService.RequestSignInChallengeCodeRequest(
            challengeTokens = listOf(challengeToken),
            smsHash = authProvider.smsAppHash
        ),
        authContextId = authProvider.authContextId
    )
    // A client-credentials token is fetched only when asked for, and null is passed to
    // overrideAuthorization otherwise.
    val accessToken = if (useClientCredentials) requestAccessTokenWithClientCredentials().accessToken else null
    return call.overrideAuthorization(accessToken).await().codeLength
}
