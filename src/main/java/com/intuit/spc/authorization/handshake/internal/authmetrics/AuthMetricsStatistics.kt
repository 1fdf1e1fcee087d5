package com.intuit.spc.authorization.handshake.internal.authmetrics

/**
 * Counts of the events that [AuthMetricsApiManager] removed from its store.
 */
class AuthMetricsStatistics {
    var eventsPurgedDueToStorage: Int = 0
    var eventsPurgedDueToSend: Int = 0
}
