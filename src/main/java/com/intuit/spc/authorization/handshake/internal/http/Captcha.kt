package com.intuit.spc.authorization.handshake.internal.http

import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext

import okhttp3.Headers
import okhttp3.Response

/**
 * Retries a given [ErrorHandlingCall] while a server responds with Captcha requirements
 *
 * @param captchaCallingContext The context that launched the Captcha experience
 * @param captchaResponseBodyMatcher An optional lambda that examines the deserialized response body
 *          and headers of an HTTP-success response to determine if that response is Captcha-related
 */
internal suspend fun <R : Any> ErrorHandlingCall<R>.awaitWithPossibleCaptcha(
    captchaCallingContext: CaptchaCallingContext,
    captchaResponseBodyMatcher: ((R, Headers) -> Boolean)?=null) : R {
    val okHttpResponse = sendRequest()
    val finalResponse = retryWhileCaptcha(okHttpResponse, captchaCallingContext, captchaResponseBodyMatcher)
    return validateResponse(finalResponse.toRetrofitResponse())
}

private suspend fun <R : Any> ErrorHandlingCall<R>.retryWhileCaptcha(
    response: Response,

    captchaCallingContext: CaptchaCallingContext,
    captchaResponseBodyMatcher: ((R, Headers) -> Boolean)?) : Response {

    var currentResponse = response
    // Each pass prompts the user again and resends with a new token, so this ends only once a
    // response is not a challenge.
    while(isCaptchaChallenge(currentResponse, captchaResponseBodyMatcher)) {
        currentResponse.body?.close()
        currentResponse = promptCaptchaAndResendRequest(captchaCallingContext)
    }

    return currentResponse
}

private fun <R : Any> ErrorHandlingCall<R>.isCaptchaChallenge(response: Response, captchaResponseBodyMatcher: ((R, Headers) -> Boolean)?): Boolean {
    // Only successful responses are treated as possible Captcha challenges
    if(!response.isSuccessful) {
        return false
    }

    // The provider's check runs first; the body matcher runs only when it fails, because matching
    // costs a body conversion.
    if(captchaProvider.isCaptchaResponse(response)) {
        return true
    }

    // If there is a matcher, convert the body to see if it matches
    if(captchaResponseBodyMatcher != null) {
        // The body must stay readable here, since the final response is converted again before
        // validation.
        val successfulBody = response.convertSuccessfulBodyNonDestructive()
        // A body that cannot be converted counts as no challenge.
        successfulBody?.let {
            if(captchaResponseBodyMatcher.invoke(it, response.headers)) {
                Logger.getInstance().logDebug("Captcha - challenge present in response")
                return true
            }
        }
    }

    return false
}

private suspend fun <R : Any> ErrorHandlingCall<R>.promptCaptchaAndResendRequest(captchaCallingContext: CaptchaCallingContext) : Response {
    // Suspends until the Captcha activity returns its token.
    val captchaToken = captchaProvider.startCaptchaActivity(captchaCallingContext)
    // addHeader appends to any existing headers on the request.
    return sendTransformedRequest { request ->
        request.newBuilder()
            .addHeader(captchaProvider.captchaTokenHeaderName, captchaToken)
            .build()
    }
}
