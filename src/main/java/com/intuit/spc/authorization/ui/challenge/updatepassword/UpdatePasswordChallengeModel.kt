/*
 * Holds the password a user types on the update-password screen and starts a coroutine that
 * submits it, picking one of two HTTP requests by flow. Callers set enteredPassword before calling
 * updatePasswordAsync, and the returned Job is launched through launchForAsyncResult together with
 * onUpdatePasswordComplete.
 */
package com.intuit.spc.authorization.ui.challenge.updatepassword

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.handshake.internal.http.requests.updatePassword
import com.intuit.spc.authorization.handshake.internal.http.requests.updateUser
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.MfaOption
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import kotlinx.coroutines.Job

internal class UpdatePasswordChallengeModel : CoroutineScopeViewModel() {
    /** The password entered by the user */
    var enteredPassword: String? = null
    var isPasswordValid = false

    /**
     * Passed to launchForAsyncResult on every updatePasswordAsync call, so observers read each
     * run's outcome here.
     */
    val onUpdatePasswordComplete = LiveEvent<AsyncResult<Unit>>()

    fun updatePasswordAsync(
        authClient: AuthorizationClient,
        updatePasswordFlow: UpdatePasswordFlow,
        isTokenRestricted: Boolean,
        currentPassword: String?
    ): Job = launchForAsyncResult(onUpdatePasswordComplete) {
        // IDF_SIGN_IN and COLLECT go through updateUser with no current-password token and
        // shouldUpdateSecureStore off; every other flow calls updatePassword.
        when (updatePasswordFlow) {
            UpdatePasswordFlow.IDF_SIGN_IN,
            UpdatePasswordFlow.COLLECT -> authClient.httpClientInternal.updateUser(
                newPassword = enteredPassword ?: "",
                shouldUpdateSecureStore = false
            )

            else -> authClient.httpClientInternal.updatePassword(
                password = enteredPassword ?: "",
                flow = updatePasswordFlow,
                challengeToken = currentPassword?.let {
                    // A supplied current password becomes a PASSWORD challenge token; a null
                    // currentPassword sends no token at all.
                    ChallengeToken(MfaOption.PASSWORD, it)
                },
                redirectUri = authClient.configurationUtilInternal.redirectUrl,
                isAccessTokenRestricted = isTokenRestricted
            )
        }
    }
}
