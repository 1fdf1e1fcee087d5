/*
 * Exception that also carries an isCodeValid flag alongside message and cause.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

class VerifySignInChallengeCodeException(message: String?, val isCodeValid: Boolean, cause: Exception? = null) : Exception(message, cause)
