package com.intuit.spc.authorization.mfa.data

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

/**
 * This is the base for challenges where the user types a delivered code. Subclasses supply the
 * screen strings, challenge type and metrics values. The default infoText of -1 is not a string
 * resource, so a subclass whose hasInfo returns true must also override infoText.
 */
abstract class ConfirmationCodeEntryType : ConfirmationType() {
    /**
     * @return The title of the confirmation entry screen.
     */
    @get:StringRes
    abstract val title: Int

    /**
     * @param context: The Context of the application.
     * @return The description body of the confirmation code entry screen.
     */
    abstract fun getDescription(context: Context): CharSequence

    /**
     * @return The resource ID of the string to display in the clickable help text popup.
     */
    @get:StringRes
    abstract val helpText: Int

    /**
     * @return The resource ID of the string to display for the info icon popup.
     */
    @StringRes
    open val infoText: Int = -1

    /**
     * @return the [BaseMFATransaction.ChallengeType] of the confirmation entry screen.
     */
    abstract val challengeType: BaseMFATransaction.ChallengeType

    /**
     * @return The metrics screen ID value to use for the confirmation entry screen.
     */
    abstract val metricsScreenIdValue: String

    /**
     * @return The negative event value to use for the confirmation entry screen.
     */
    abstract val negativeMetricsEventValue: String

    /**
     * @return True if info text should be shown, false otherwise.
     */
    open fun hasInfo(): Boolean = false
}
