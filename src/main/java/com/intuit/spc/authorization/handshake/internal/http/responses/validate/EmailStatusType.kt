package com.intuit.spc.authorization.handshake.internal.http.responses.validate

/**
 * Status of an email address checked by the validation endpoint.
 */
enum class EmailStatusType {
    VALID,
    INVALID
}
