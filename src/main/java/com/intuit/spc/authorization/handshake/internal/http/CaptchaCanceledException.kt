package com.intuit.spc.authorization.handshake.internal.http

/**
 * Thrown when Captcha is canceled
 */
object CaptchaCanceledException : Exception("Captcha Canceled")
