package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from checkAuthorizationAsync method
 */
interface CheckAuthorizationCompletionHandler {
    /**
     * @param checkAuthorizationResult the authorization state and web request headers, null if an error occurred
     * @param error if an error occurred, it will be non-null
     */
    fun checkAuthorizationCompleted(checkAuthorizationResult: CheckAuthorizationResult?, error: Exception?)
}
