package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from checkUsernameAvailabilityAsync method
 *
 */
interface CheckUsernameAvailabilityCompletionHandler {

    /**
     * Callback handler for successful check for username availability
     * @param usernameAvailable boolean value for whether username was available or not
     *
     */
    fun onCheckUsernameAvailableSuccess(usernameAvailable: Boolean)

    /**
     * Callback handler for failed attempt at checking for username availability
     * @param exception the exception that occurred
     *
     */
    fun onCheckUsernameAvailableFailed(exception: Exception)
}
