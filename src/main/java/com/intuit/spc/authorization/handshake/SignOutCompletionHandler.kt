package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from signOutAsync method
 *
 */
fun interface SignOutCompletionHandler {
    /**
     * Callback handler for signOutAsync's onPostExecute
     *
     * @param error if an error occurred, it will be non-null as an input to this method
     */
    fun onSignOutCompleted(error: Throwable?)
}
