package com.intuit.spc.authorization.handshake.internal.http.exceptions

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

/**
 * Exception to indicate that the device could not be connected to the internet.
 *
 * @param context The application [Context].
 * @param cause The original throwable that caused this exception, if any.
 */
internal class NoInternetConnectionException(
	context: Context,
	cause: Throwable? = null
) : NetworkCommunicationException(context.getString(R.string.network_exception_no_internet_error), cause)
