package com.intuit.spc.authorization.handshake.internal.http.requests

import android.net.Uri
import com.intuit.iip.common.UniqueIdentifier
import com.intuit.spc.authorization.handshake.RetrieveWebSessionHydrationUrlCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AccessService
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The sequence for this handshake request is:
 *
 * 1. Ask the access service for the hydration URL for the given [targetUrl] and [realmId],
 * --handling a possible captcha.
 * 2. Add the unique identifier to the URL via the URL parameter "ivid".
 */
suspend fun HttpClient.retrieveWebSessionHydrationUrl(targetUrl: URL, realmId: String): URL {

	val response = accessService.getHydrationUrl(
		AccessService.GetHydrationUrlRequest(targetUrl, realmId)
	).awaitWithPossibleCaptcha(CaptchaCallingContext.RETRIEVE_WEB_SESSION_HYDRATION_URL)

	// Round-trip through Uri so that appendQueryParameter encodes the ivid value and keeps any
	// query parameters already on the returned URL.
	val urlString = Uri.parse(response.url.toString()).buildUpon()
		.appendQueryParameter("ivid", UniqueIdentifier.uniqueIdentifier)
		.build().toString()
	return URL(urlString)
}

/**
 * Retrieve a web session hydration URL asynchronously.
 *
 * @param targetUrl The target URL.
 * @param realmId The realm ID.
 * @param onComplete The handler to call when the web session hydration URL retrieval is complete.
 * @param onCompleteInternal An optional handler to call when the web session hydration URL retrieval
 * is complete.
 *
 * @return The job.
 */
fun HttpClient.retrieveWebSessionHydrationUrlAsync(
	targetUrl: URL, realmId: String,
	onComplete: RetrieveWebSessionHydrationUrlCompletionHandler,
	onCompleteInternal: (() -> Unit)? = null
): Job =
	HttpClient.launchNetworking {
	try {
		val retrievedUrl = retrieveWebSessionHydrationUrl(targetUrl, realmId)
		// Both callbacks run on the main thread, and onCompleteInternal always runs after
		// onComplete.
		withContext(Dispatchers.Main) {
			onComplete.retrieveCompleted(retrievedUrl)
			onCompleteInternal?.invoke()
		}
	} catch (e: Exception) {
		// Any Exception from the request, captcha handling or URL building is reported through
		// retrieveFailed instead of propagating.
		withContext(Dispatchers.Main) {
			onComplete.retrieveFailed(e)
			onCompleteInternal?.invoke()
		}
	}
}
