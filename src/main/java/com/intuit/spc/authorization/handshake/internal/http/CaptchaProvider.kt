package com.intuit.spc.authorization.handshake.internal.http

import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext

import okhttp3.Response

/**
 * Provides Captcha related functions
 */
internal interface CaptchaProvider {
    /**
     * The header in which the Captcha token should be passed on subsequent requests
     */
    val captchaTokenHeaderName: String

    /**
     * Determines if the [response] is indicating a Captcha challenge
     */
    fun isCaptchaResponse(response: Response): Boolean

    /**
     * Loads the Captcha activity for the given [CaptchaCallingContext]
     * @return The Captcha token provided back from the Captcha activity when complete
     */
    suspend fun startCaptchaActivity(captchaCallingContext: CaptchaCallingContext): String
}
