/*
 * Unchecked exception carrying a message and an optional underlying cause.
 */
package com.intuit.spc.authorization.handshake.internal.security

class SecureDataException(
    message: String?,
    cause: Throwable? = null
) : RuntimeException(message, cause)
