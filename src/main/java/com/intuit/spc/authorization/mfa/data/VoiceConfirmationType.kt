/*
 * Describes voice-call one-time-code entry for MFA on top of PhoneNumberConfirmationType. It
 * supplies the voice string resources, the VOICE challenge type and call-related metric values.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

internal open class VoiceConfirmationType : PhoneNumberConfirmationType() {
    /**
     * Among the types here, only this one reports extra info, and it supplies infoText to go with
     * it.
     */
    override fun hasInfo() = true
    override val title get() = R.string.mfa_voice_confirmation_code_entry_title
    override val infoText get() = R.string.mfa_voice_confirmation_code_entry_info
    override val helpText get() = R.string.mfa_voice_confirmation_code_no_code_message

    override fun getDisplayLabel(context: Context): String {
        return context.getString(R.string.mfa_voice_label)
    }

    /**
     * Stored once at construction instead of computed by a getter like the other overrides, but it
     * holds the same constant.
     */
    override val challengeType = BaseMFATransaction.ChallengeType.VOICE

    override val metricsScreenIdValue get() = "Voice OTP Entry"
    override val negativeMetricsEventValue get() = "Did not receive a call"

    override fun getDescription(context: Context): CharSequence = context.getString(R.string.mfa_voice_confirmation_code_entry_description)
}
