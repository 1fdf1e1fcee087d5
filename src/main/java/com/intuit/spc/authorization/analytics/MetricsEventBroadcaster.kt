/*
 * Collects authorization analytics events, adds shared attributes to them and sends them to
 * registered listeners and, when one is set, to an auth metrics manager. Every broadcastEvent
 * overload ends in the four-argument one. That overload builds separately keyed copies of the
 * attributes: one keyed by each attribute's value for plain listener events, one keyed by its
 * segmentValue for the Segment-style audit event, and one holding only the caller's attributes for
 * the manager. The listener set and the manager are object-wide state shared by all callers.
 */
package com.intuit.spc.authorization.analytics

import com.intuit.iip.common.UniqueIdentifier
import com.intuit.iip.common.filterNotNull
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.handshake.internal.LogUtil
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.UserIdPseudonym
import com.intuit.spc.authorization.handshake.internal.authmetrics.AuthMetricsApiManager
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Class responsible for broadcasting analytics-related events
 */
object MetricsEventBroadcaster {

    /**
     * Contains a set of [MetricsEventListener] that will be notified about any events relating to spc authorization
     */
    private val metricsEventListeners = CopyOnWriteArraySet<MetricsEventListener>()
    /**
     * Stays null until setAuthMetricsApiManager runs; while null, broadcasts add no PSEUDONYM_ID
     * and skip the manager insert.
     */
    private var authMetricsApiManager: AuthMetricsApiManager? = null

    /**
     * Adds a [MetricsEventListener] which will be notified about any events relating to spc authorization
     */
    @JvmStatic
    fun addMetricsEventListener(listener: MetricsEventListener) {
        Logger.getInstance().logMethod("adding MetricsEventListener", listener)
        // Adding the same listener twice has no effect; because the set copies on write, a
        // broadcast already looping keeps its old snapshot.
        metricsEventListeners.add(listener)
    }

    /**
     * Removes a previously added [MetricsEventListener]
     */
    @JvmStatic
    fun removeMetricsEventListener(listener: MetricsEventListener) {
        Logger.getInstance().logMethod("removing MetricsEventListener", listener)
        metricsEventListeners.remove(listener)
    }

    @JvmStatic
    @JvmName("setAuthMetricsApiManager")
    fun setAuthMetricsApiManager(_authMetricsApiManager: AuthMetricsApiManager) {
        // Replaces any manager set before, for all later broadcasts from every caller.
        authMetricsApiManager = _authMetricsApiManager
    }

    /**
     * Broadcasts [eventName] with the accompanying [eventAttributes] to all [metricsEventListeners],
     * using the given [offeringId]
     *
     * The library version is also appended to the event attributes in the event implementations passed to the [MetricsEventListener]
     */
    @JvmStatic
    @JvmName("broadcastEvent")
    fun broadcastEvent(eventName: String, eventAttributes: Map<MetricsAttributeName, String>, offeringId: String?) {
        // An empty extraData map adds nothing, so this gives the same result as passing null.
        broadcastEvent(eventName, eventAttributes, offeringId, mapOf())
    }

    /**
     * Broadcasts [eventName] with the accompanying [attributeName] and [attributeValue] to all [metricsEventListeners]
     */
    @JvmStatic
    @JvmName("broadcastEvent")
    fun broadcastEvent(
            eventName: String,
            attributeName: MetricsAttributeName,
            attributeValue: String,
            offeringId: String?
    ) {
        // Wraps the single pair in a one-entry map and goes through the three-argument overload.
        broadcastEvent(
                eventName = eventName,
                eventAttributes = mapOf(attributeName to attributeValue),
                offeringId = offeringId
        )
    }

    /**
     * Broadcasts [eventName] with the accompanying [eventAttributes] (combined with [extraData]) to all [metricsEventListeners]
     *
     * The library version is also appended to the event attributes in the event implementations passed to the [MetricsEventListener]
     */
    @JvmStatic
    @JvmName("broadcastEvent")
    fun broadcastEvent(
            eventName: String,
            eventAttributes: Map<MetricsAttributeName, String>,
            offeringId: String?,
            extraData: Map<String, String>?) {
        val authClient = authMetricsApiManager?.authClient
        val userIdPseudonym = authClient?.let { UserIdPseudonym.getInternalUserIdPseudonym(it) }

        // Values are nullable because offeringId may be null; null entries are dropped by
        // filterNotNull only when listeners are called. Caller attributes go in first, so the
        // fixed OFFERING_ID, LIBRARY_VERSION and IVID entries overwrite any caller values under
        // those names.
        val combinedAttributes: MutableMap<MetricsAttributeName,String?> = mutableMapOf()
        combinedAttributes.putAll(eventAttributes)
        combinedAttributes[MetricsAttributeName.OFFERING_ID] = offeringId
        combinedAttributes[MetricsAttributeName.LIBRARY_VERSION] = "6.5.2"
        combinedAttributes[MetricsAttributeName.IVID] = UniqueIdentifier.uniqueIdentifier
        userIdPseudonym?.let { combinedAttributes[MetricsAttributeName.PSEUDONYM_ID] = it }


        // The Segment context carries only IVID, whatever attributes the event has.
        val contextData: MutableMap<String, Any> =
                mutableMapOf(MetricsAttributeName.IVID.segmentValue to UniqueIdentifier.uniqueIdentifier)
        val analyticsData = combinedAttributes
                .mapKeys { it.key.value }
                .toMutableMap()
        // Set after the key mapping, so it holds no matter what the caller passes.
        analyticsData[MetricsAttributeName.COMPONENT_ARCHITECTURE.value] = "OII"

        // Applied last, so an extraData key equal to an attribute's value key overrides that
        // attribute.
        extraData?.let {
            analyticsData.putAll(it)
        }

        // Values are typed Any? because EVENT_SENDER_PATH below stores a list, not a string.
        val auditEventData: MutableMap<String, Any?> = combinedAttributes.mapKeys {
            it.key.segmentValue
        }.toMutableMap()
        auditEventData[MetricsAttributeName.EVENT_SENDER_PURPOSE.segmentValue] = "secure_auth_native"
        auditEventData[MetricsAttributeName.EVENT_SENDER_NAME.segmentValue] = "AuthClient"
        auditEventData[MetricsAttributeName.EVENT_NAME.segmentValue] = eventName
        auditEventData[MetricsAttributeName.EVENT_SENDER_ALIAS.segmentValue] = "secure_auth"
        // Scope area and screen are read here, before the SCREEN_ID copy below, so the path holds
        // the caller's SCOPE_AREA (or null) rather than the screen id.
        auditEventData[MetricsAttributeName.EVENT_SENDER_PATH.segmentValue] = listOf(mapOf(
                "name" to auditEventData[MetricsAttributeName.EVENT_SENDER_NAME.segmentValue],
                "version" to "6.5.2",
                "scope_area" to auditEventData[MetricsAttributeName.SCOPE_AREA.segmentValue],
                "screen" to auditEventData[MetricsAttributeName.SCREEN_ID.segmentValue]
        ))
        // When a non-null screen id is present, it replaces scope area. For example, SCREEN_ID
        // "login" with SCOPE_AREA "signin" leaves "login" under the scope area key.
        if (auditEventData.containsKey(MetricsAttributeName.SCREEN_ID.segmentValue)) {
            val scopeAreaValue = auditEventData[MetricsAttributeName.SCREEN_ID.segmentValue]
            if (scopeAreaValue != null) {
                auditEventData[MetricsAttributeName.SCOPE_AREA.segmentValue] = scopeAreaValue
            }
        }

        // Merged after the fixed sender fields, so extraData can override them as well.
        extraData?.let {
            auditEventData.putAll(it)
        }

        LogUtil.d("MetricsEventBroadcaster",
                "Broadcasting Event: $eventName with attributes: $eventAttributes")
        // The log line and the flight recorder get only the caller's original attributes, without
        // the added ones.
        FlightRecorder.recordMetricMessage(eventName, eventAttributes.toString())
        authMetricsApiManager?.let {
            // Built from the raw eventAttributes, so the manager gets no offering id, version,
            // IVID or pseudonym. The event name goes under "name" and overwrites any attribute
            // whose segmentValue is also "name".
            val metricsEventData: MutableMap<String, String> = eventAttributes.mapKeys {
                attr -> attr.key.segmentValue
            }.toMutableMap()
            metricsEventData["name"] = eventName
            it.insert(metricsEventData)
        }

        // Each listener gets the plain event and then the Segment event. filterNotNull runs again
        // for every listener. An exception thrown by a listener is not caught here, so it leaves
        // broadcastEvent and the listeners after it are not called.
        metricsEventListeners.forEach { listener -> run {
            listener.eventOccurred(eventName, analyticsData.filterNotNull())
            listener.eventOccurredForSegment(
                    SegmentMetricEvent(
                            eventName,
                            auditEventData.filterNotNull(),
                            contextData
                    )
            )
        } }
    }

    @JvmStatic
    @JvmName("broadcastMetricsFieldEvent")
    fun broadcastMetricsFieldEvent(
            screenId: String, elementId: String?,
            elementValue: CharSequence?, category: String,
            event: String, offeringId: String?) {
        var attributes: MutableMap<MetricsAttributeName, String> = mutableMapOf(MetricsAttributeName.SCREEN_ID to screenId,
                MetricsAttributeName.EVENT_CATEGORY to category)

        // Both null and empty element ids are left out of the attributes.
        if (!elementId.isNullOrEmpty()) {
            attributes[MetricsAttributeName.UI_ELEMENT_ID] = elementId
        }
        elementValue?.let { attributes[MetricsAttributeName.UI_ELEMENT_VALUE] =
                CommonUtil.getAnalyticsElementValue(it).toString()}

        // Goes through the three-argument overload, so no extraData is attached.
        broadcastEvent(event, attributes, offeringId)
    }

    @JvmStatic
    fun getIdentityStandardSegmentEventInfo() : SegmentMetricEventInfo {
        Logger.getInstance().logMethod()

        // Each call builds new maps, each holding only IVID, so callers can change the result
        // without affecting other calls.
        val auditEventData: MutableMap<String, Any> =
                mutableMapOf(MetricsAttributeName.IVID.segmentValue to UniqueIdentifier.uniqueIdentifier)
        val contextData: MutableMap<String, Any> =
                mutableMapOf(MetricsAttributeName.IVID.segmentValue to UniqueIdentifier.uniqueIdentifier)

        return SegmentMetricEventInfo(auditEventData, contextData)
    }

    @JvmStatic
    fun getErrorDomain(currentPackage: Package?) : String {
        // A null package gives "NULL_PACKAGE"; otherwise the package's name is returned.
        return currentPackage?.name ?: "NULL_PACKAGE"
    }
}
