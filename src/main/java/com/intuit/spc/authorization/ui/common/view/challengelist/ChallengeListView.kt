/*
 * Shows the available verification methods as a table of tappable rows: addChallengeOptions turns
 * challenge options into confirmation types, createRow picks a row layout for each, and each row's
 * tap goes to selectConfirmation. A tap disables all rows and passes the chosen type to delegate,
 * so only one choice is sent. Set canSkipChallenges before adding options, because it is read only
 * while the rows are built.
 */
package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TableRow
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.mfa.data.CareConfirmationType
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.IdentityConfirmationType
import com.intuit.spc.authorization.mfa.data.PasswordInputConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType
import com.intuit.spc.authorization.mfa.data.getConfirmationTypesFromChallengeOptions

internal class ChallengeListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TableLayout(context, attrs) {

    /**
     * Receives the chosen type; while it is null, taps do nothing and the rows stay enabled.
     */
    var delegate: ChallengeListViewDelegate? = null
    var canSkipChallenges: Boolean = false

    init {
        isStretchAllColumns = true
        isShrinkAllColumns = true
    }

    /**
     * SMS, email and voice types get a two-line row that can show a value, the care type gets a
     * link row, and every other type, listed or not, gets a single-line row.
     */
    fun createRow(confirmationType: ConfirmationType): TableRow = when (confirmationType) {
        is IdentityConfirmationType,
        is GoogleAuthenticatorConfirmationType,
        is PasswordInputConfirmationType,
        is SmsOowConfirmationType -> ConfirmationTypeSingleLineTableRow(context, confirmationType)
        is SMSConfirmationType,
        is EmailConfirmationType,
        is VoiceConfirmationType -> ConfirmationTypeMultiLineTableRow(context, confirmationType)
        is CareConfirmationType -> ConfirmationTypeLinkTableRow(context, confirmationType)
        else -> ConfirmationTypeSingleLineTableRow(context, confirmationType)
    }

    fun addChallengeOptions(challengeOptions: List<ChallengeOption>) {
        val confirmationTypes: List<ConfirmationType> = getConfirmationTypesFromChallengeOptions(challengeOptions, context)

        // Checked over the whole list before any row is built, so order does not matter: with
        // canSkipChallenges true, [Identity, SmsOow] yields only the SmsOow row.
        val hasSmsOowConfirmation = confirmationTypes
                .filterIsInstance<SmsOowConfirmationType>()
                .isNotEmpty()

        fun shouldSkipIdentityChallenge(confirmationType: ConfirmationType): Boolean {
            return confirmationType is IdentityConfirmationType &&
                    canSkipChallenges &&
                    hasSmsOowConfirmation
        }

        confirmationTypes.forEach { confirmationType ->
            val shouldSkip = shouldSkipIdentityChallenge(confirmationType)
            if (shouldSkip)
                return@forEach

            val row = createRow(confirmationType).apply {
                setOnClickListener { selectConfirmation(confirmationType) }
                tag = confirmationType::class
            }
            // Rows are appended to any already present; nothing is cleared first.
            addView(row)
        }
    }

    fun selectConfirmation(confirmationType: ConfirmationType) {
        // Rows are disabled before the callback, so a delegate can turn them back on with
        // setOptionsEnabled(true) without that being undone.
        delegate?.let {
            // Don't allow user to choose multiple options.
            setOptionsEnabled(false)

            it.onConfirmationSelected(confirmationType)
        }
    }

    fun setOptionsEnabled(enabled: Boolean) {
        (0 until childCount).map { getChildAt(it) }.forEach {
            it.isEnabled = enabled
        }
    }
}
