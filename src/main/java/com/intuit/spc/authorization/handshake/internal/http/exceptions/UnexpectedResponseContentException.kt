package com.intuit.spc.authorization.handshake.internal.http.exceptions

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

/**
 * Exception to indicate that a response did not have the expected content.
 *
 * @param context The application [Context].
 * @param cause The original throwable that caused this exception, if any.
 */
internal class UnexpectedResponseContentException(
	context: Context,
	cause: Throwable? = null
) : NetworkCommunicationException(context.getString(R.string.network_exception_unexpected_response_content), cause)
