/*
 * Holds the username and user pseudonym that signUp returns.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

data class SignUpResponse(
    val username: String?,
    val userIdPseudonym: String?
)
