/*
 * Holds the parcelable outcome of an authentication check: a sealed result that either passed or
 * requires a challenge, each carrying user identifier info.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import android.os.Parcelable
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption
import kotlinx.parcelize.Parcelize

internal sealed class EvaluateAuthResult : Parcelable {
    abstract val userIdentifierInfo: UserIdentifierInfo

    @Parcelize
    data class Passed(override val userIdentifierInfo: UserIdentifierInfo) : EvaluateAuthResult()

    /**
     * Adds the challenge options offered to the user, beside the shared identifier info.
     */
    @Parcelize
    data class ChallengeRequired(
        val challengeOptions: List<ChallengeOption>,
        override val userIdentifierInfo: UserIdentifierInfo
    ) : EvaluateAuthResult()
}
