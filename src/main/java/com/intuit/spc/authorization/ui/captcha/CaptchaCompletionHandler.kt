package com.intuit.spc.authorization.ui.captcha

/**
 * Interface containing callbacks for finished/cancelled Captcha process.
 */
interface CaptchaCompletionHandler {

    /**
     * Callback for successful completion of Captcha process.
     * @param captchaToken Token obtained from the Captcha process
     */
    fun captchaCompleted(captchaToken: String?)

    /**
     * Callback for cancellation of Captcha process.
     */
    fun captchaCancelled()
}
