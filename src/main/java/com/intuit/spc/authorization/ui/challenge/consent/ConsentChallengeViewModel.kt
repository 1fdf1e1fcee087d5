/*
 * Turns the two consent choices into outcomes for the fragment. agree disables interaction and
 * sends the consent through httpClient inside apiCall, which reports success or failure metrics,
 * and then fires consented. decline disables interaction and fires declined without any network
 * call.
 */
package com.intuit.spc.authorization.ui.challenge.consent

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.handshake.internal.http.requests.collectConsent
import com.intuit.spc.authorization.ui.challenge.BaseChallengeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * View model responsible for collecting a consent, as required by the authorization server in order
 * to pass it a consent-challenge.
 */
internal class ConsentChallengeViewModel(
    private val httpClient: HttpClient,
    private val consentType: ConsentType,
    private val sendPostAuthChallengesHeader: Boolean,
    metricsContext: MetricsContext
) : BaseChallengeViewModel(metricsContext) {

    val consented: LiveEvent<Unit> = LiveEvent()
    val declined: LiveEvent<Unit> = LiveEvent()

    fun agree() {
        isInteractionEnabled.value = false
        startCollectingConsent()
    }

    fun decline() {
        isInteractionEnabled.value = false
        // Interaction is not enabled again here, so the screen stays locked after declining.
        declined.value = Unit
    }

    fun startCollectingConsent() {
        apiCall(MetricsEventName.COLLECT_CONSENT_SUCCESS,
            MetricsEventName.COLLECT_CONSENT_FAILURE) {
            // The country comes from the default locale, for example "US", and is empty when the
            // locale has no country.
            httpClient.collectConsent(
                consentType,
                Locale.getDefault().country,
                true,
                sendPostAuthChallengesHeader
            )
            // Reached only when collectConsent returns without throwing; the event is set on the
            // main dispatcher because the request block may run off the main thread.
            withContext(Dispatchers.Main) { consented.value = Unit }
        }
    }
}
