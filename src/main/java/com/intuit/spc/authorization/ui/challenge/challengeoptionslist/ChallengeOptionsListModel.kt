package com.intuit.spc.authorization.ui.challenge.challengeoptionslist

import androidx.lifecycle.ViewModel

/**
 * Held in a ViewModel, so isFirstLoad survives configuration changes such as rotation.
 */
internal class ChallengeOptionsListModel : ViewModel() {
    /**
     * Indicates if the option list is being loaded for the first time.
     */
    var isFirstLoad: Boolean = true
}
