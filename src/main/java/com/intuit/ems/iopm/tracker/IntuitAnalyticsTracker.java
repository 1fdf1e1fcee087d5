/*
 * Holds one static instance of the analytics library. start builds it from the package name, app
 * version, debug flag and device id. trackEvent forwards only while the instance exists, and stop
 * halts dispatch, unregisters the event receiver and clears it. Calls made before start or after
 * stop are dropped without error.
 */
package com.intuit.ems.iopm.tracker;

import android.content.Context;

import com.intuit.analytics.IAConfiguration;
import com.intuit.analytics.IAException;
import com.intuit.analytics.IntuitAnalytics;
import com.intuit.ems.iopm.util.PaydayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events to the Intuit analytics library (trinity). Nothing is sent until start has built
 * the library instance.
 */
public class IntuitAnalyticsTracker {

    public static IntuitAnalytics intuitAnalytics;

    public static void start(Context context) throws IAException {
        IAConfiguration configuration = new IAConfiguration();
        // The package name is the app id. One app-name constant serves as offering id, app name
        // and integration topic.
        configuration.appId = context.getPackageName();
        configuration.offeringId = AnalyticsAppHelper.INTUIT_ANALYTICS_APP_NAME;
        configuration.appName = AnalyticsAppHelper.INTUIT_ANALYTICS_APP_NAME;
        configuration.appVersion = PaydayUtil.getApplicationVersion(context);
        configuration.debug = PaydayUtil.getAppDebuggable(context);
        configuration.deviceId = new DeviceIdUtil().getDeviceId(context);
        configuration.intuitIntegrationTopic = AnalyticsAppHelper.INTUIT_ANALYTICS_APP_NAME;
        intuitAnalytics = new IntuitAnalytics(context, configuration);
    }

    public static void stop() {
        if (intuitAnalytics != null) {
            intuitAnalytics.stopDispatchTimer();
            intuitAnalytics.intuitIntegration.unregisterEventReceiver();
            // Clearing the field makes later trackEvent calls no-ops and lets start build a fresh
            // instance.
            intuitAnalytics = null;
        }
    }

    public static void trackEvent(String eventName, Map<String, String> properties) {
        if (intuitAnalytics != null) {
            // Copies into the Map<String, Object> the library call takes; a null map is passed on
            // as null.
            intuitAnalytics.trackEvent(eventName, properties == null ? null : new HashMap<String, Object>(properties));
        }
    }
}
