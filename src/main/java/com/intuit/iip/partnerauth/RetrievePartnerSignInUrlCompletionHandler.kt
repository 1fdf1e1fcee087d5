package com.intuit.iip.partnerauth

/**
 * Listener to handle callback for [AuthorizationClient.retrievePartnerSignInUrl].
 *
 */
interface RetrievePartnerSignInUrlCompletionHandler {

    /**
     * Handler if [AuthorizationClient.retrievePartnerSignInUrl] succeeds
     *
     * @param url the URL used for the partner sign in flow
     * @param redirectUrlScheme the redirect URL scheme
     */
    fun retrievePartnerSignInUrlCompleted(url: String, redirectUrlScheme: String)

    /**
     * Handler if [AuthorizationClient.retrievePartnerSignInUrl] fails
     *
     * @param exception the cause of the failure
     */
    fun retrievePartnerSignInUrlFailed(exception: Exception)
}
