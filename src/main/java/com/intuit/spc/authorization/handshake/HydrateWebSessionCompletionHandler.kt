package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from hydrateWebSessionAsync method
 */
interface HydrateWebSessionCompletionHandler {
    /**
     * Called when the web session cookies have been set
     */
    fun hydrationCompleted()

    /**
     * @param exception the exception that occurred
     */
    fun hydrationFailed(exception: Exception)
}
