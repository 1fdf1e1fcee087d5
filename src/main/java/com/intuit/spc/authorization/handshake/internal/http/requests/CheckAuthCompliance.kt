/*
 * Sends an optional target AAL and a list of policy names to the access service and returns its
 * compliance verdict.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy
import com.intuit.spc.authorization.handshake.internal.http.services.AccessService

internal suspend fun HttpClient.checkAuthCompliance(
        targetAal: Int?,
        policyNames: List<String>
): Boolean {
    val response = accessService
        .checkAuthCompliance(AccessService.CheckAuthComplianceRequest(targetAal, policyNames.map {
            // Each policy name is wrapped with null as its second value.
            Policy(it, null)
        })).await()

    return response.isCompliant
}
