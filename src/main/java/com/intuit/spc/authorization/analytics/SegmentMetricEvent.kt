/*
 * Holds an event name with attribute and context maps; equality compares all three.
 */
package com.intuit.spc.authorization.analytics

data class SegmentMetricEvent(
    val name: String, val attributes: Map<String, Any>, val context: Map<String, Any>
)
