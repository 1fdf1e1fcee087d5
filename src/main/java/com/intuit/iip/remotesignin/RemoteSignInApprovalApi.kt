/*
 * Suspending approve and deny actions; the view model catches any exception either throws.
 */
package com.intuit.iip.remotesignin

internal interface RemoteSignInApprovalApi {
    suspend fun approve()
    suspend fun deny()
}
