package com.intuit.spc.authorization.ui.challenge

/**
 * Sealed, so handlers of additionalChallengeRequiredEvent can match every case exhaustively.
 */
sealed class AdditionalChallenge {

    /**
     * Post-auth challenges that need to be shown and handled.
     */
    object PostAuthChallenges : AdditionalChallenge()
}
