package com.intuit.spc.authorization.ui.common.view.challengelist

import com.intuit.spc.authorization.mfa.data.ConfirmationType

/**
 * Rows are disabled before this callback runs, so it fires at most once until they are re-enabled.
 */
internal interface ChallengeListViewDelegate {
    /**
     * Called when the user presses on a confirmation type to use to verify their identity
     *
     * Note: The user can only press on 1 confirmation type, they can't select multiples.
     */
    fun onConfirmationSelected(confirmationType: ConfirmationType)
}
