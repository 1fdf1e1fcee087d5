/*
 * Authorization exception that wraps any failure while parsing a JWT payload.
 */
package com.intuit.iip.common.util

import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException

class JwtParseException(cause: Throwable) : IntuitAuthorizationException(cause)
