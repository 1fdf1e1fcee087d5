package com.intuit.spc.authorization.handshake.internal.http.requests

import android.webkit.CookieManager
import com.intuit.iip.common.UniqueIdentifier
import com.intuit.spc.authorization.handshake.HydrateWebSessionCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.IuxService
import com.intuit.spc.authorization.handshake.internal.http.awaitWithPossibleCaptcha
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Hydrates a web session for an [HttpClient]: requests a hydration ticket and stores the returned
 * cookies in the [CookieManager] for the target URL's protocol and host.
 */
private suspend fun HttpClient.hydrateWebSession(targetUrl: URL, realmId: String) {
    iuxService.hydrationTicket(
        body = IuxService.HydrationTicketBody(realmId),
        ivid = UniqueIdentifier.uniqueIdentifier
    ).cookieHandler { cookies ->
        val cookieManager = CookieManager.getInstance()

        cookies.forEach {
            // Cookies are set for the URL built from the protocol and host alone, so any port or
            // path in targetUrl is left out.
            cookieManager.setCookie("${targetUrl.protocol}://${targetUrl.host}", it.toString())
        }
    }.awaitWithPossibleCaptcha(CaptchaCallingContext.HYDRATION_TICKET)
}

/**
 * Hydrates a web session for an [HttpClient] and reports the outcome to [onComplete] on the main thread.
 *
 * @param realmId The realm ID of the realm to get a hydration ticket for.
 */
internal fun HttpClient.hydrateWebSessionAsync(
    targetUrl: URL,
    realmId: String,
    onComplete: HydrateWebSessionCompletionHandler,
    onCompleteInternal: (() -> Unit)? = null
) = HttpClient.launchNetworking {
    try {
        hydrateWebSession(targetUrl = targetUrl, realmId = realmId)
    } catch (ex: Exception) {
        // Callbacks run on the main thread, with onCompleteInternal always invoked after
        // onComplete.
        withContext(Dispatchers.Main) {
            onComplete.hydrationFailed(exception = ex)
            onCompleteInternal?.invoke()
        }
        // Returning here keeps hydrationCompleted from also firing after a failure.
        return@launchNetworking
    }

    // An exception thrown by hydrationCompleted or onCompleteInternal is reported through
    // hydrationFailed. So onComplete can receive both calls, and onCompleteInternal can run twice.
    try {
        withContext(Dispatchers.Main) {
            onComplete.hydrationCompleted()
            onCompleteInternal?.invoke()
        }
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) {
            onComplete.hydrationFailed(exception = ex)
            onCompleteInternal?.invoke()
        }
    }
}
