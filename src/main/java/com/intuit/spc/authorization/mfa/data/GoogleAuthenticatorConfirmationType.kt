/*
 * Authenticator-app TOTP choice for the code entry screen. It checks once, at construction,
 * whether a known authenticator package is installed, and that result fixes both the help text and
 * the negative metrics event for the object's life. The code length passed in overrides the base
 * default and feeds the HTML description.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.text.HtmlCompat
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

class GoogleAuthenticatorConfirmationType(
    confirmationCodeLength: Int,
    context: Context?,
) : ConfirmationCodeEntryType() {

    companion object {
        const val GOOGLE_AUTHENTICATOR_APP_ID = "com.google.android.apps.authenticator2"
    }

    /**
     * Replaces the base default of 0, and the helper passes the token format's minLength, or 0
     * when that format is absent.
     */
    override var confirmationCodeLength: Int = confirmationCodeLength

    // A missing context or a lookup failure both count as "not installed"
    val isGoogleAuthenticatorAppInstalled =
        @Suppress("TooGenericExceptionCaught")
        try {
            context!!.packageManager.getPackageInfo(GOOGLE_AUTHENTICATOR_APP_ID, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }

    override fun getDisplayLabel(context: Context): String = context.getString(R.string.mfa_google_label)

    override fun getDisplayValue(context: Context?): String? = null

    override val title get() = R.string.mfa_totp_confirmation_code_entry_title

    override fun getDescription(context: Context): CharSequence {
        // The code length and issuer name fill the resource's format arguments before the result
        // is parsed as compact HTML.
        return HtmlCompat.fromHtml(
            context.getString(
                R.string.mfa_totp_confirmation_code_entry_description,
                confirmationCodeLength,
                context.getString(R.string.mfa_totp_confirmation_code_issuer),
            ),
            HtmlCompat.FROM_HTML_MODE_COMPACT,
        )
    }

    /**
     * Depends on the install flag being declared above, since Kotlin runs property initializers in
     * declaration order.
     */
    override val helpText = if (isGoogleAuthenticatorAppInstalled) {
        R.string.mfa_totp_open_app_message
    } else {
        R.string.mfa_totp_confirmation_code_no_code_message
    }

    override val challengeType = BaseMFATransaction.ChallengeType.TOTP

    override val metricsScreenIdValue = "Timebased OTP Entry"

    override val negativeMetricsEventValue = if (isGoogleAuthenticatorAppInstalled) {
        "Open Google Authenticator"
    } else {
        "Don't have a code"
    }
}
