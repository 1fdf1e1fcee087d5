/*
 * Abstracts sending a problem-report message; no result is returned to the caller.
 */
package com.intuit.spc.authorization.handshake.internal

interface ProblemReporter {

    fun sendProblemReportAsync(message: String)
}
