/*
 * Builds the event section from a flat attribute map. Name, category and screen id are picked out
 * and are null when their key is missing. The whole map is also kept as custom.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.analytics.MetricsAttributeName

internal class EventData(eventAttributes: Map<String, String>) {
    /**
     * Reads the literal key "name" rather than a MetricsAttributeName entry.
     */
    @SerializedName("name")
    private val name: String? = eventAttributes["name"]

    @SerializedName("category")
    private val category: String? =
        eventAttributes[MetricsAttributeName.EVENT_CATEGORY.segmentValue]

    @SerializedName("screenId")
    private val screenId: String? = eventAttributes[MetricsAttributeName.SCREEN_ID.segmentValue]

    @SerializedName("custom")
    private val custom: Map<String, String> = eventAttributes
}
