/*
 * Describes SMS out-of-band confirmation for MFA code entry and reports the SMS_OOW challenge
 * type. It reuses the SMS title, help text and description strings. Unlike the phone-number types,
 * it extends ConfirmationCodeEntryType directly.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

internal class SmsOowConfirmationType : ConfirmationCodeEntryType() {
    override val title get() = R.string.mfa_sms_confirmation_code_entry_title
    override val helpText get() = R.string.mfa_sms_confirmation_code_no_code_message

    /**
     * Always returns null, whatever context is passed.
     */
    override fun getDisplayValue(context: Context?): String? = null
    override fun getDisplayLabel(context: Context): String {
        // The flag is read on each call, so setting it later changes the label returned by later
        // calls.
        return if (useAlternateLabel) {
            context.getString(R.string.mfa_sms_oow_alternate_label)
        } else {
            context.getString(R.string.mfa_sms_oow_label)
        }
    }

    override val challengeType get() = BaseMFATransaction.ChallengeType.SMS_OOW

    override val metricsScreenIdValue get() = "Phone Proofing"
    override val negativeMetricsEventValue get() = "Did not receive a text message"

    override fun getDescription(context: Context): CharSequence = context.getString(R.string.mfa_sms_confirmation_code_entry_description)

    /**
     * Defaults to false, which selects the standard mfa_sms_oow_label.
     */
    var useAlternateLabel = false
}
