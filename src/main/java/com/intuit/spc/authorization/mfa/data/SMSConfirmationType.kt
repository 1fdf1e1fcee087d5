/*
 * Describes SMS one-time-code entry for MFA on top of PhoneNumberConfirmationType. It supplies the
 * SMS title, help text, label and description string resources, the SMS challenge type and metric
 * values. The class is open, so other types can extend it.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

internal open class SMSConfirmationType : PhoneNumberConfirmationType() {
    override val title get() = R.string.mfa_sms_confirmation_code_entry_title
    override val helpText get() = R.string.mfa_sms_confirmation_code_no_code_message

    override fun getDisplayLabel(context: Context): String = context.getString(R.string.mfa_sms_label)

    override val challengeType get() = BaseMFATransaction.ChallengeType.SMS

    override val metricsScreenIdValue get() = "SMS OTP Entry"
    override val negativeMetricsEventValue get() = "Did not receive a text message"

    override fun getDescription(context: Context): CharSequence = context.getString(R.string.mfa_sms_confirmation_code_entry_description)
}
