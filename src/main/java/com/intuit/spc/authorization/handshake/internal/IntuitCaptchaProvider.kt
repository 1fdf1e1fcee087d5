/*
 * Detects captcha challenges in HTTP responses and gets the user's captcha answer through a
 * captcha activity. A caller checks a response with isCaptchaResponse and then calls the
 * suspending startCaptchaActivity, which suspends until the activity completes or is canceled.
 */
package com.intuit.spc.authorization.handshake.internal

import android.content.Context

import com.intuit.spc.authorization.handshake.internal.http.CaptchaCanceledException
import com.intuit.spc.authorization.handshake.internal.http.CaptchaProvider
import com.intuit.spc.authorization.ui.captcha.CaptchaActivity
import com.intuit.spc.authorization.ui.captcha.CaptchaBuilder
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext

import okhttp3.Response

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class IntuitCaptchaProvider(
    private val context: Context,
    private val offeringId: String,
    private val captchaBaseUrl: String,
    private val redirectUrl: String,
    private val secureWindow: () -> Boolean
)
    : CaptchaProvider {

    override val captchaTokenHeaderName = "intuit_captcha_response"

    /**
     * Only the exact value "true" counts, so a missing header or any other value, such as "TRUE",
     * yields false.
     */
    override fun isCaptchaResponse(response: Response): Boolean =
        (response.header("intuit_captcha_required") == "true")
            .also { required ->
                if (required) {
                    Logger.getInstance().logDebug("Captcha - intuit_captcha_required header is present")
                }
            }

    /**
     * The coroutine resumes once, either with the token from onComplete or with
     * CaptchaCanceledException from onCancel. If neither callback fires, it stays suspended.
     */
    override suspend fun startCaptchaActivity(captchaCallingContext: CaptchaCallingContext): String =
        suspendCoroutine { continuation ->
            CaptchaBuilder(context)
                .onComplete { continuation.resume(it) }
                .onCancel { continuation.resumeWithException(CaptchaCanceledException) }
                .startCaptcha {
                    // secureWindow is evaluated at each launch, so its current value is used
                    // rather than one fixed at construction.
                    context.startActivity(
                        CaptchaActivity.createIntent(context, offeringId, captchaBaseUrl, redirectUrl, captchaCallingContext.name,
                            secureWindow())
                    )
                }
        }
}
