/*
 * Holds the same two maps as SegmentMetricEvent but has no event name.
 */
package com.intuit.spc.authorization.analytics

data class SegmentMetricEventInfo(
    val attributes: Map<String, Any>, val context: Map<String, Any>
)
