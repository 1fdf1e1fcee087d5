package com.intuit.analytics;

import java.util.Map;

/**
 * Lets the app add properties to an event posted by a mobile component before it is stored.
 */
public interface IAMobileComponentEventListener {
    /**
     * @return extra properties to merge into the event, or null for none.
     */
    Map dataCaptureMobileComponentEventPosted(String eventName, Map properties, String source);
}
