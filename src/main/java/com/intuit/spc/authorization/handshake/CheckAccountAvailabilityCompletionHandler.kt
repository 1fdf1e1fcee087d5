package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from checkAccountAvailabilityAsync method
 *
 */
interface CheckAccountAvailabilityCompletionHandler {

    /**
     * Callback handler for successful check for availability of supplied account
     * @param isAvailable boolean value for whether account was available or not
     *
     */
    fun onCheckAccountAvailabilitySuccess(isAvailable: Boolean)

    /**
     * Callback handler for failed attempt at checking for availability of supplied account
     * @param exception the exception that occurred
     *
     */
    fun onCheckAccountAvailabilityFailed(exception: Exception)
}
