/*
 * Email one-time-code choice that supplies the label, title, description, help and info texts,
 * EMAIL challenge type and metrics strings read by the code entry screen, and shows the masked
 * address as its value.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

open class EmailConfirmationType : ConfirmationCodeEntryType() {
    override fun getDisplayLabel(context: Context): String = context.getString(R.string.mfa_email_label)

    override fun getDisplayValue(context: Context?): String? {
        // Swaps each '*' in the mask for a bullet, so "ab***" becomes "ab•••", and a null
        // destination stays null.
        return maskedDestination?.replace('*', '•')
    }

    override val title get() = R.string.mfa_email_confirmation_code_entry_title

    override fun getDescription(context: Context): CharSequence {
        return context.getString(R.string.mfa_email_confirmation_code_entry_description)
    }

    override val helpText get() = R.string.mfa_email_confirmation_code_no_code_message

    /**
     * Turns on the info icon, whose popup shows infoText.
     */
    override fun hasInfo(): Boolean = true

    override val infoText = R.string.mfa_email_confirmation_code_entry_info

    override val challengeType = BaseMFATransaction.ChallengeType.EMAIL

    override val metricsScreenIdValue = "Email OTP Entry"

    override val negativeMetricsEventValue = "Did not receive an email message"
}
