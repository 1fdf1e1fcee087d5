/*
 * Callbacks for an event being stored, a send succeeding, and a send failing with the remote
 * logging service's exception.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics

import com.intuit.spc.authorization.handshake.internal.http.exceptions.RemoteLoggingServiceException

/**
 * Told about the work of [AuthMetricsApiManager].
 */
internal interface AuthMetricsListener {
    fun onInsert()
    fun onSendSuccess()
    fun onSendFailed(exception: RemoteLoggingServiceException)
}
