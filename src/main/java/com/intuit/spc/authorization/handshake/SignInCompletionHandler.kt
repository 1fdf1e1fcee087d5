package com.intuit.spc.authorization.handshake

import com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken.RequestAccessTokenAsyncTask

/**
 * A listener which receives callbacks from signInAsync method
 * <br></br>
 * Developers should keep in mind that operations such as signInAsync will call these callbacks from its
 * core AsyncTask class
 */
interface SignInCompletionHandler {

    /**
     * Callback handler for signInAsync's onPreExecute.
     */
    fun signInStarted()


    /**
     * Callback handler for signInAsync's onPostExecute in the event of a successful sign-in
     * attempt with a response containing an access token and an account ID
     *
     * @param result a Result object, which grants access to the account ID and related onboarding data
     * which is provided upon a successful return
     */
    fun signInCompleted(result: RequestAccessTokenAsyncTask.Result)

    /**
     * Callback handler for signInAsync's onPostExecute in the event of an attempt for which a remediation step is required before an access token can be provided
     *
     * @param result a Result object, which grants access to the payload which explains what remediation step is required
     */
    fun signInChallengeRequired(result: RequestAccessTokenAsyncTask.Result)
}
