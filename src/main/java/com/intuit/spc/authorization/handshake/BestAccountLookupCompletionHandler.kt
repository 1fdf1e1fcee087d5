package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from requestBestAccountAsync method
 *
 */
interface BestAccountLookupCompletionHandler {

    /**
     * Callback handler for successful get of the best account found
     * @param suggestedEmail the name of the best account to recommend for customer, can be null if none found
     *
     */
    fun bestAccountLookupCompleted(suggestedEmail: String?)

    /**
     * Callback handler for failed attempt at finding best account
     * @param exception the exception that occurred
     *
     */
    fun bestAccountLookupFailed(exception: Exception)
}
