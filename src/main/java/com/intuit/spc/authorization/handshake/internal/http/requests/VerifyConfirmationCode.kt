/*
 * Submits a one-time code to the accounts service for verification and returns nothing.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

internal suspend fun HttpClient.verifyConfirmationCode(
    oneTimePassword: String,
    challengeType: BaseMFATransaction.ChallengeType,
) {
    // The challenge type's enum name becomes the channel type, the code goes in confirmationId,
    // and the awaited response is discarded.
    accountsService.verifyConfirmationCode(
        AccountsService.VerifyConfirmationCodeRequest(
            channelType = challengeType.name,
            confirmationId = oneTimePassword
        )
    ).await()
}
