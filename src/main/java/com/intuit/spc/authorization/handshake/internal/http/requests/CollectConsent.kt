/*
 * Sends one user consent record to the accounts service, either suspending until the call
 * completes or launched as a background job that logs failures.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserConsent
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import kotlinx.coroutines.Job

@JvmSynthetic
internal suspend fun HttpClient.collectConsent(
    consentType: ConsentType,
    region: String,
    isConsented: Boolean,
    sendPostAuthChallengesHeader: Boolean
) {
    // The request always holds exactly one consent; the term reference "1.0" goes only with
    // INTUIT_BRANDING, and the accept header only when sendPostAuthChallengesHeader is true.
    accountsService.collectConsent(
        request = AccountsService.CollectConsentRequest(
            listOf(
                UserConsent(
                    consentType = consentType.raw,
                    region = region,
                    isConsented = isConsented,
                    consentTermRef = if (consentType == ConsentType.INTUIT_BRANDING) "1.0" else null
                )
            )
        ),
        acceptAuthChallengeHeader = if (sendPostAuthChallengesHeader) "post_auth_challenges" else null,
    ).await()
}

@JvmSynthetic
internal fun HttpClient.collectConsentAsync(consentType: ConsentType, region: String, isConsented: Boolean): Job =
    HttpClient.launchNetworking {
        // Exceptions are logged, not rethrown, so the returned job finishes normally and callers
        // never see the failure.
        try {
            collectConsent(consentType, region, isConsented, sendPostAuthChallengesHeader = false)
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }
