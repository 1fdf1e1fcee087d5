/*
 * Receives analytics events either as a name with string attributes or as a SegmentMetricEvent.
 */
package com.intuit.spc.authorization.analytics

interface MetricsEventListener {

    fun eventOccurred(
        eventName: String,
        eventAttributes: Map<String, String>
    )

    fun eventOccurredForSegment(
        event: SegmentMetricEvent
    )

}
