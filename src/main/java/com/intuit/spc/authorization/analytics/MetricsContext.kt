/*
 * Wraps MetricsEventBroadcaster for one screen: each broadcast helper funnels into broadcastEvent,
 * which merges maps with Kotlin's plus, so later maps win on duplicate keys. The order is caller
 * attributes, then screenAttributes, then EVENT_CATEGORY and SCREEN_ID, so a caller cannot
 * override category or screen, and screen-level attributes replace caller values. The name value,
 * offeringId and extraData go to the broadcaster as separate arguments. Helpers fix the category,
 * such as "dom" for taps and focus-out, "page" for PAGE_VIEW and "error" for errors. Optional null
 * fields are dropped by nonNullPairsToMap: with domain "net" and a null error code, only
 * ERROR_DOMAIN is added.
 */
package com.intuit.spc.authorization.analytics

import com.intuit.iip.common.ErrorUtil
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

/**
 * @property screenId The unique identifier for the screen (web or native).
 * @property offeringId The unique identifier for product.
 */
class MetricsContext(
    val screenId: String,
    val offeringId: String,
    private val screenAttributes: Map<MetricsAttributeName, String> = mapOf()
) {

    /**
     * Builds a map from the pairs, skipping pairs whose value is null.
     */
    fun <K, V> nonNullPairsToMap(vararg pairs: Pair<K, V?>): Map<K, V> = pairs.mapNotNull { entry -> entry.second?.let { entry.first to it } }.toMap()

    /**
     * Broadcast Api Event
     */
    fun broadcastApiEvent(eventName: MetricsEventName, attributes: Map<MetricsAttributeName, String> = mapOf()) =
            broadcastEvent(eventName, "api", attributes)


    /**
     * Broadcast App Session
     */
    fun broadcastAppSessionEvent(eventName: MetricsEventName, attributes: Map<MetricsAttributeName, String> = mapOf()) =
            broadcastEvent(eventName, "appSession", attributes)

    /**
     * Global Broadcast, adds the event properties from the list of attributes, and default attributes from screen level
     * Adds the category provided
     */
    fun broadcastEvent(name: MetricsEventName, category: String, attributes: Map<MetricsAttributeName, String> = mapOf(), extraData: Map<String, String> = mapOf()) =
            MetricsEventBroadcaster.broadcastEvent(
                name.value,
                attributes + screenAttributes + mapOf(
                    MetricsAttributeName.EVENT_CATEGORY to category,
                    MetricsAttributeName.SCREEN_ID to screenId
                ),
                offeringId,
                extraData
            )

    /**
     * Broadcast Field's Focus Out
     */
    fun broadcastFieldFocusOut(fieldElementId: String, isFieldNotEmpty: Boolean, wasAutoFilled: Boolean, attributes: Map<MetricsAttributeName, String> = mapOf()): Unit =
            broadcastEvent(MetricsEventName.FOCUS_OUT, "dom", attributes + mapOf(
                MetricsAttributeName.UI_ELEMENT_ID to fieldElementId,
                MetricsAttributeName.UI_ELEMENT_VALUE to isFieldNotEmpty.toString(),
                MetricsAttributeName.AUTO_FILLED to wasAutoFilled.toString()
            ))

    /**
     * Broadcast Screen Loaded
     */
    fun broadcastScreenLoaded(attributes: Map<MetricsAttributeName, String> = mapOf(), extraData: Map<String, String> = mapOf()) =
            broadcastEvent(MetricsEventName.PAGE_VIEW, "page", attributes, extraData)

    /**
     * Broadcast Tap on any ui element
     */
    fun broadcastTap(uiElementId: String?, attributes: Map<MetricsAttributeName, String> = mapOf()) =
            broadcastEvent(MetricsEventName.CLICK, "dom", attributes + nonNullPairsToMap(MetricsAttributeName.UI_ELEMENT_ID to uiElementId))

    /**
     * @param throwable internal error causing the broadcast
     */
    fun broadcastError(
        eventName: MetricsEventName,
        errorDomain: String?,
        throwable: Throwable,
        attributes: Map<MetricsAttributeName, String> = mapOf()
    ) =
        broadcastError(
            eventName,
            errorDomain,
            (throwable as? NetworkCommunicationException)?.let { it.httpStatusCode }?.toString(),
            throwable.message,
            attributes + mapOf(
                MetricsAttributeName.ERROR_FILE to ErrorUtil.fileName,
                MetricsAttributeName.ERROR_LINE to ErrorUtil.lineNumber
            )
        )

    /**
     * Broadcast Error with error info
     *
     */
    fun broadcastError(
        eventName: MetricsEventName,
        errorDomain: String?,
        errorCode: String?,
        errorDescription: String?,
        attributes: Map<MetricsAttributeName, String> = mapOf()
    ) =
        broadcastEvent(
            eventName, "error", attributes + nonNullPairsToMap(
                MetricsAttributeName.ERROR_DOMAIN to errorDomain,
                MetricsAttributeName.ERROR_CODE to errorCode,
                MetricsAttributeName.ERROR_DESCRIPTION to errorDescription
            ) + (
                if (attributes.containsKey(MetricsAttributeName.ERROR_FILE)) {
                    // A caller-supplied ERROR_FILE keeps the caller's file and line; the Throwable
                    // overload always supplies one, so its ErrorUtil values pass through
                    // unchanged. Only ERROR_FILE is checked, so a caller that gives ERROR_LINE
                    // alone has it replaced by the else branch.
                    emptyMap()
                } else {
                    // Added last, so these entries win over the same keys in attributes; error
                    // domain, code and description from the arguments likewise replace same-key
                    // entries in attributes, because nonNullPairsToMap comes after it. For
                    // example, attributes holding ERROR_CODE "1" with errorCode "500" yield "500",
                    // while a null errorCode leaves "1".
                    mapOf(
                        MetricsAttributeName.ERROR_FILE to ErrorUtil.fileName,
                        MetricsAttributeName.ERROR_LINE to ErrorUtil.lineNumber
                    )
                }
                )
        )

}
