/*
 * Names the intent actions for a completed or cancelled reCAPTCHA.
 */
package com.intuit.iip.common.util

object ReCaptchaIntentConstants {

    object FilterActions {
        const val ACTION_RECAPTCHA_COMPLETED = "ACTION_RECAPTCHA_COMPLETED"
        const val ACTION_RECAPTCHA_CANCELLED = "ACTION_RECAPTCHA_CANCELLED"
    }

}
