/*
 * Runs the password step of a sign-in challenge and reports the outcome to the UI through two
 * observable fields. verifyPassword rejects blank input locally; otherwise it disables
 * interaction, clears any field error and hands a suspend block and an error handler to apiCall
 * from BaseChallengeViewModel. The block sends the password as a PASSWORD challenge token and,
 * once that call returns, fires passwordVerified on the main dispatcher. The handler turns
 * invalid-credential and invalid-password server errors into a field error and re-enables
 * interaction.
 */
package com.intuit.spc.authorization.ui.challenge.verifypassword

import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.requests.verifySignInChallengeCode
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeToken
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.MfaOption
import com.intuit.spc.authorization.ui.challenge.BaseChallengeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VerifyPasswordChallengeViewModel(
    private val authClient: AuthorizationClient,
    private val useClientCredentials: Boolean,
    metricsContext: MetricsContext
) : BaseChallengeViewModel(metricsContext) {

    /**
     * One-shot signal fired only after the server call in verifySignInPassword returns without
     * throwing.
     */
    val passwordVerified = LiveEvent<Unit>()
    /**
     * String resource ID to show under the password field, or null to clear the error.
     */
    val passwordFieldError = MutableLiveData<Int?>()

    /**
     * If verifySignInChallengeCode throws, the event below is never fired.
     */
    private suspend fun verifySignInPassword(password: String) {
        authClient.httpClientInternal.verifySignInChallengeCode(
            ChallengeToken(
                MfaOption.PASSWORD,
                password,
            ),
            useClientCredentials
        )
        // Switches to the main dispatcher before setting the event, since this suspend function
        // runs wherever apiCall launches it.
        withContext(Dispatchers.Main) {
            passwordVerified.value = Unit
        }
    }

    // Return value indicates whether the error was handled (true) or not (false).
    private fun handleVerifyPasswordError(throwable: Throwable): Boolean {
        // Only an IdentityServerException whose type is INVALID_CREDENTIALS or INVALID_PASSWORD
        // counts as handled; every other throwable returns false with no state change.
        var handled = false
        if (throwable is IdentityServerException) {
            if (throwable.identityServerErrorType == IdentityServerException.IdentityServerErrorType.INVALID_CREDENTIALS
                || throwable.identityServerErrorType == IdentityServerException.IdentityServerErrorType.INVALID_PASSWORD) {
                handled = true
            }
        }
        if (handled) {
            passwordFieldError.value = R.string.invalid_password
            isInteractionEnabled.value = true
        }
        return handled
    }

    fun verifyPassword(password: String) {
        // Whitespace-only input such as "   " is treated as blank, so the error is shown without
        // any network call and interaction is left as it was.
        if (password.isBlank()) {
            passwordFieldError.value = R.string.invalid_password
        } else {
            // Interaction is turned back on here only by handleVerifyPasswordError's handled
            // branch.
            isInteractionEnabled.value = false
            passwordFieldError.value = null
            // The error handler is passed as a function reference, so its boolean result is what
            // apiCall receives for each failure.
            apiCall(
                null,
                MetricsEventName.MFA_SIGN_IN_FAILURE,
                { verifySignInPassword(password) },
                ::handleVerifyPasswordError
            )
        }
    }
}
