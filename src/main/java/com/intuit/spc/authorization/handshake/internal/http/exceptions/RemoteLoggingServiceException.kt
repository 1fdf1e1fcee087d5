package com.intuit.spc.authorization.handshake.internal.http.exceptions

import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

/**
 * Exception to indicate an unsuccessful HTTP response from the remote logging service.
 *
 * @param statusCode The status code returned by the service.
 * @param message The message returned by the service.
 * @param cause The original throwable that caused this exception, if any.
 */
internal class RemoteLoggingServiceException(
	statusCode: Int,
	message: String?,
	cause: Throwable? = null
) : NetworkCommunicationException(statusCode, message, cause)
