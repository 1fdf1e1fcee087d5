package com.intuit.spc.authorization.handshake

import com.intuit.spc.authorization.ui.signin.model.SignInResult

/**
 * A listener which receives callbacks from signInViaAccess method
 *
 */
@Suppress("TooGenericExceptionCaught")
interface SignInViaAccessCompletionHandler {

    /**
     * Invoked at the beginning of operation.
     */
    fun signInStarted()

    /**
     * Invoked on successful completion of sign-in
     *
     * @param result the ([SignInResult.Completed]) result of sign-in
     */
    fun signInCompleted(result: SignInResult.Completed)

    /**
     * Invoked when a challenge has been encountered and resolution is required before a login is completed
     *
     * @param result the ([SignInResult.ChallengeRequired]) result of sign-in
     */
    fun signInChallengeRequired(result: SignInResult.ChallengeRequired)

    /**
     * Invoked on failed completion of a sign-in operation
     *
     * @param exception the exception that occurred
     */
    fun signInFailed(exception: Exception)
}
