package com.intuit.spc.authorization.ui.challenge

import androidx.lifecycle.ViewModel

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption

/**
 * One instance per challenge fragment. Each event carries a result from the child to whichever
 * parent observes it.
 */
class ChallengeResultModel : ViewModel() {

    /**
     * The challenge type that was passed
     */
    val challengeTypeCompleted = LiveEvent<AuthChallenge>()

    /**
     * The challenge that was skipped
     */
    val challengeSkippedEvent = LiveEvent<String>()

    val challengeSelectedEvent = LiveEvent<ChallengeOption>()

    /**
     * Carries no data. The passed challenge type is read from challengeTypeCompleted.
     */
    val challengePassedEvent = LiveEvent<Unit>()

    val challengeFailedEvent = LiveEvent<Unit>()

    /**
     * Fires when the challenge flow is aborted.
     */
    val challengeFlowAbortedEvent = LiveEvent<Unit>()

    val additionalChallengeRequiredEvent = LiveEvent<AdditionalChallenge>()
}
