/*
 * Prepares the embedded account info web page. It adds query parameters for platform, locale,
 * offering and an optional realm to the configured base URL. It then asks the HTTP client to
 * hydrate a web session for that URL. The outcome goes to one of two LiveEvent objects: success
 * carries the URL to load, and failure carries the exception.
 */
package com.intuit.iip.accountinfo.model

import android.net.Uri
import android.webkit.URLUtil
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.getFormattedLocale
import com.intuit.spc.authorization.handshake.HydrateWebSessionCompletionHandler
import com.intuit.spc.authorization.handshake.internal.Offerings
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.hydrateWebSessionAsync
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import java.net.URL
import java.util.Locale

internal class AccountInfoWebViewModel(
    private val accountInfoBaseUrl: String,
    private val httpClient: HttpClient,
    private val offeringId: String,
    private val realmId: String? = null,
) :
    CoroutineScopeViewModel() {

    /**
     * Receives the exact URL the session was hydrated for, once hydration succeeds.
     */
    val hydrationCompletedEvent = LiveEvent<URL>()
    val hydrationFailedEvent = LiveEvent<Exception>()

    /**
     * Build the url with specific query parameters from the base url. Falls back to the base url
     * when the built url is not valid.
     */
    private fun buildAccountInfoUrl(): URL {
        val locale: Locale = Locale.getDefault()
        val formattedLocale = locale.getFormattedLocale()
        // Only the scheme, authority and path are copied from the base URL, so any query string or
        // fragment already in it is dropped before the new parameters are added.
        val accountInfoUri = Uri.parse(accountInfoBaseUrl)
        val accountInfoUriBuilder = Uri.Builder()
        accountInfoUriBuilder.scheme(accountInfoUri.scheme)
        accountInfoUriBuilder.authority(accountInfoUri.authority)
        accountInfoUriBuilder.path(accountInfoUri.path)
        accountInfoUriBuilder.apply {
            appendQueryParameter("embeddedWeb", "true")
            appendQueryParameter("platform", "android")
            appendQueryParameter("loc", formattedLocale)
            appendQueryParameter("offering_id", offeringId)
            // rgn and prgn both get the same country from the default locale.
            appendQueryParameter("rgn", locale.country)
            appendQueryParameter("prgn", locale.country)
            // A null or blank realm id leaves the parameter out instead of sending it empty.
            if (!realmId.isNullOrBlank()) appendQueryParameter("realm", realmId)
        }

        // aid is added only when the offering id maps to a product; a null lookup leaves the URL
        // without it.
        val aid: String? = Offerings.Product.forOfferingId(offeringId)
        aid?.let { accountInfoUriBuilder.appendQueryParameter("aid", it) }

        val url = accountInfoUriBuilder.build()
        // If the built string fails URLUtil's check, the plain base URL is used, and all added
        // parameters are lost.
        return if (URLUtil.isValidUrl(url.toString())) URL(url.toString()) else URL(accountInfoBaseUrl)
    }

    /**
     * Hydrate the web session for the account info url and report the result through
     * [hydrationCompletedEvent] or [hydrationFailedEvent].
     */
    fun loadAccountInfoWidget() {
        // The URL is built once and captured by the handler below, so the completion event reports
        // the same URL that was hydrated.
        val accountInfoUrl = buildAccountInfoUrl()
        // A null realm id is sent as an empty string.
        httpClient.hydrateWebSessionAsync(
            accountInfoUrl,
            realmId.orEmpty(),
            object : HydrateWebSessionCompletionHandler {
                override fun hydrationCompleted() {
                    hydrationCompletedEvent.value = accountInfoUrl
                }

                override fun hydrationFailed(exception: Exception) {
                    hydrationFailedEvent.value = exception
                }
            })
    }
}
