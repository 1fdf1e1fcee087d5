/*
 * Asks the accounts service whether a username belongs to an Intuit account, using an access token
 * obtained through client credentials. The async entry point fetches that token first and then
 * runs the suspend check. It delivers either the boolean result or any exception to the completion
 * handler on the main dispatcher. The preferred sign-in call may trigger a captcha during its
 * await.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.CheckAccountMigratedCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal suspend fun HttpClient.checkAccountMigrated(
    username: String, accessToken: String
): Boolean {
    val request = AccountsService.PreferredSignInRequest(username = username)

    // The Android TSheets offering shares its account lookup with the generic TSheets offering
    val offeringId = when {
        // The match ignores case, so any casing of the Android ID is mapped, while every other
        // offering ID passes through unchanged.
        authProvider.offeringId.equals("Intuit.qbshared.tsheets.android", true) ->
            "Intuit.qbshared.tsheets"

        else -> authProvider.offeringId
    }

    val response =
        accountsService
            .preferredSignIn(
                request,
                HttpClient.getAuthorizationHeaderValue(accessToken),
                offeringId).awaitWithPossibleCaptcha(
                    CaptchaCallingContext.CHECK_ACCOUNT_MIGRATED
                    )

    return response.isIntuitAccount
}

fun HttpClient.checkAccountMigratedAsync(
    username: String,
    onComplete: CheckAccountMigratedCompletionHandler,
): Job = HttpClient.launchNetworking {
    try {
        // A new token is requested on every call, and if it fails, the check is skipped and the
        // failure callback runs.
        val accessTokenResponse = requestAccessTokenWithClientCredentials()
        checkAccountMigrated(username, accessTokenResponse.accessToken).let { isAccountMigrated ->
            withContext(Dispatchers.Main) { onComplete.accountMigrated(isAccountMigrated) }
        }
    } catch (e: Exception) {
        // Errors from both the token request and the check end up here.
        withContext(Dispatchers.Main) { onComplete.checkAccountMigratedFailed(e) }
    }
}
