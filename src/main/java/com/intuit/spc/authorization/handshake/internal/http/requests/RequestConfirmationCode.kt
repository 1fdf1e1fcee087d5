package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

/**
 * Asks for a confirmation code to be sent over the channel named by [challengeType] and returns
 * the code's length.
 */
internal suspend fun requestConfirmationCode(
    httpClient: HttpClient,
    challengeType: BaseMFATransaction.ChallengeType
): Int = httpClient.accountsService.requestConfirmationCode(
    AccountsService.RequestConfirmationCodeRequest(
        channelType = challengeType.name,
        androidSmsHash = httpClient.authProvider.smsAppHash
    )
).await().tokenFormat.maxLength
