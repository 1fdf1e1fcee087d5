/*
 * Extension functions on HttpClient send a polling reference to the remote sign-in approve or deny
 * endpoint and suspend until that call completes.
 */
package com.intuit.iip.remotesignin.service

import com.intuit.iip.remotesignin.service.RemoteSignInService.RemoteSignInApproveRequest
import com.intuit.iip.remotesignin.service.RemoteSignInService.RemoteSignInDenyRequest
import com.intuit.spc.authorization.handshake.internal.http.HttpClient

internal suspend fun HttpClient.approveRemoteSignIn(pollingReference: String) {
    val request = RemoteSignInApproveRequest(pollingReference)
    // The body type is Unit, so the caller learns only that the call finished.
    remoteSignInService.approve(request).await()
}

internal suspend fun HttpClient.denyRemoteSignIn(pollingReference: String) {
    val request = RemoteSignInDenyRequest(pollingReference)
    remoteSignInService.deny(request).await()
}
