/*
 * Exception for remote sign-in service failures, passing the status code, message and optional
 * cause to NetworkCommunicationException.
 */
package com.intuit.iip.remotesignin.service

import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

internal class RemoteSignInServiceException(statusCode: Int, message: String?, cause: Throwable? = null):
    NetworkCommunicationException(statusCode, message, cause)
