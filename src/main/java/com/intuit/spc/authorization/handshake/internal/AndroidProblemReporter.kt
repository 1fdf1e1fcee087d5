package com.intuit.spc.authorization.handshake.internal

import android.content.Context

import com.intuit.spc.authorization.dto.IdentityEnvironment
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder

internal class AndroidProblemReporter(val context: Context, val identityEnvironment: IdentityEnvironment) : ProblemReporter {

    /**
     * Only the message and environment are sent; username, pseudonym and topic are always left
     * null.
     */
    override fun sendProblemReportAsync(message: String) {
        // Asynchronously
        FlightRecorder.sendProblemReportAsync(context, message, reportUsername = null, reportUserIdPseudonym = null, reportIdentityEnvironment = identityEnvironment, topic = null)
    }
}
