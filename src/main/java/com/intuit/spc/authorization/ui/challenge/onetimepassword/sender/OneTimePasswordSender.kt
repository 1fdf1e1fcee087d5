package com.intuit.spc.authorization.ui.challenge.onetimepassword.sender

import android.os.Parcelable

import com.intuit.spc.authorization.AuthorizationClient

/**
 * Sends the SMS, voice, or authenticator code.
 */
internal interface OneTimePasswordSender : Parcelable {

    /**
     * Suspends while any send request runs, so call it from a coroutine.
     */
    suspend fun sendOneTimePassword(authClient: AuthorizationClient): SendOneTimePasswordResult
}
