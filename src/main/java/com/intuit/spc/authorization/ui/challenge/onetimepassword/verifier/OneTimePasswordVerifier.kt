/*
 * Strategy for checking a one-time password for a given challenge type and returning a result. It
 * can be written to a Parcel along with any settings it holds.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

import android.os.Parcelable
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType

internal interface OneTimePasswordVerifier : Parcelable {
    suspend fun verifyOneTimePassword(
        authClient: AuthorizationClient,
        oneTimePassword: String,
        challengeType: ChallengeType
    ): VerifyOneTimePasswordResult
}
