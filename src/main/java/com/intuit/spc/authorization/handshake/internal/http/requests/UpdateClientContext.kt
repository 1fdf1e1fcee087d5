/*
 * Runs activateClient as a networking job and returns the Job for joining or cancelling.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import kotlinx.coroutines.Job

internal fun HttpClient.updateClientContextAsync(): Job = HttpClient.launchNetworking {
    activateClient()
}
