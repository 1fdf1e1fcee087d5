/*
 * Reports whether an evaluate-auth response asks for a captcha, as a function object of response
 * body and headers; the headers are ignored.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.services.AccessService
import okhttp3.Headers

internal object CaptchaChallengePredicate : (
        AccessService.EvaluateAuthResponse,
        Headers
    ) -> Boolean {
    override fun invoke(
        body: AccessService.EvaluateAuthResponse,
        headers: Headers
    ): Boolean {
        // A null challenge list gives false, just like a list with no CAPTCHA entry.
        return body.challenges?.any { it.type == AuthChallenge.CAPTCHA } ?: false
    }
}
