package com.intuit.spc.authorization.handshake.internal.http.exceptions

import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException

/**
 * Exception to indicate an unsuccessful HTTP response from the IUS service.
 *
 * @property errorType The IUS error type returned by the IUS service.
 * @param statusCode The status code returned by the service.
 * @param message The message returned by the service.
 * @param cause The original throwable that caused this exception, if any.
 */
internal class IUSServiceException(
	val errorType: IdentityServerException.IdentityServerErrorType,
	statusCode: Int,
	message: String?,
	cause: Throwable? = null
) : IdentityServerException(errorType, statusCode, message, cause as? Exception, false) {
	
	/**
	 * Rethrows the exception with a different message but preserving the error type.
	 *
	 * @param message The new message to use
	 * @throws IUSServiceException Always throws with the new message
	 */
	fun rethrowWithMessage(message: String?): Nothing {
		// Passes this exception as the cause so the original stack trace stays reachable. The
		// error type and status code carry over unchanged, so callers that branch on them see the
		// same values as before.
		throw IUSServiceException(errorType, httpStatusCode, message, this)
	}
}
