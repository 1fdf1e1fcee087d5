package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from signUpAsync method
 *
 */
interface SignUpCompletionHandler {

    /**
     * Callback handler for signUpAsync's onPostExecute in the event of a successful sign-up
     * attempt with a response containing a username and an user ID pseudonym
     *
     * @param username the username of the newly created account
     * @param userIdPseudonym the user ID pseudonym of the newly created account
     * @param scopes the set of scopes the result contains
     *
     */
    fun signUpCompleted(username: String?, userIdPseudonym: String?, scopes: Collection<String>?)

    /**
     * Callback handler for failed attempt at creation
     *
     * @param exception the exception that occurred
     *
     */
    fun signUpFailed(exception: Exception)
}
