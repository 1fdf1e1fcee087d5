package com.intuit.iip.partnerauth

/**
 * Listener to handle callback for [AuthorizationClient.signInWithPartnerSignInResponseUrl].
 *
 */
interface SignInWithPartnerSignInResponseUrlCompletionHandler {

    /**
     * Handler if [AuthorizationClient.signInWithPartnerSignInResponseUrl] succeeds
     *
     */
    fun signInWithPartnerSignInResponseUrlCompleted()

    /**
     * Handler if [AuthorizationClient.signInWithPartnerSignInResponseUrl] fails
     *
     * @param exception the cause of the failure
     */
    fun signInWithPartnerSignInResponseUrlFailed(exception: Exception)
}
