/*
 * Checks one email address with the accounts service. It authorizes with the caller's token or,
 * when none is given, with one requested through client credentials.
 */
@file:JvmName("ValidateEmail")

package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService

internal suspend fun HttpClient.validateEmail(
    emailAddress: String,
    accessToken: String? = null,
): AccountsService.ValidateEmailResult {
    // Only the first result is returned, and an empty result list makes first() throw
    // NoSuchElementException.
    return accountsService.validateEmail(
        emailRequest = AccountsService.ValidateEmailRequest(
            emailAddress = emailAddress
        ),
        authorizationHeader = "Bearer ${accessToken ?: requestAccessTokenWithClientCredentials().accessToken}"
    ).await().validateEmailResultList.first()
}
