package com.intuit.iip.common

import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder

/**
 * Sends problem report asynchronously with topic.
 * @param message The message that's included in the problem report. Defaults to "No message" if null.
 * @param topic The categorization of the problem report. Defaults to null.
 */
fun AuthorizationClientInternal.sendProblemReportAsync(message: String?,
                                                       topic: FlightRecorder.Topic? = null) {
    // Any Throwable from collecting the user data or sending the report is caught and logged, so
    // reporting never throws to the caller.
    try {
        // A null message is sent as "No message".
        FlightRecorder.sendProblemReportAsync(contextInternal,
                               message ?: "No message",
                               secureDataInternal.username,
                               secureDataInternal.userIdPseudonym,
                               configurationUtilInternal.identityEnvironment,
                               topic)
    } catch (exception: Throwable) {
        Logger.getInstance().logError("Failed to send problem report")
        Logger.getInstance().log(exception)
    }
}
