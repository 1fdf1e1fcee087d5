/*
 * Funnels every tracking call through track, which drops the call unless analytics was on when the
 * delegator was built. Otherwise it merges the event's arguments with eventType, area, function,
 * view and an optional reason, and hands that map and the action name to IntuitAnalyticsTracker.
 * The on/off state is read once from default shared preferences and fixed in one process-wide
 * instance. clearInstance stops the tracker and forgets the instance, so the next getInstance
 * reads the setting again.
 */
package com.intuit.ems.iopm.tracker;

import android.content.Context;
import android.preference.PreferenceManager;

import com.intuit.ems.iopm.constants.IPaydayConstants;
import com.intuit.ems.iopm.contextholder.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Single entry point for the app's tracking calls. Each call is handed to the Intuit analytics
 * tracker when analytics is switched on (debug setting "analyticsKey"); otherwise it is dropped.
 */
public class AnalyticsDelegator {

    public static final String EVENT_TYPE = "eventType";

    private static AnalyticsDelegator instance;

    public final boolean intuitAnalyticsOn;

    public AnalyticsDelegator(Context context) {
        // Off when the preference is absent. If starting the tracker throws, this delegator stays
        // off, so track never forwards to a tracker whose start failed.
        boolean on = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(IPaydayConstants.ANALYTICS_KEY, false);
        if (on) {
            try {
                IntuitAnalyticsTracker.start(context);
            } catch (Exception e) {
                on = false;
            }
        }
        intuitAnalyticsOn = on;
    }

    /**
     * Synchronized lazy creation: the first caller's context decides the setting, and later
     * contexts are ignored until clearInstance runs.
     */
    public static synchronized AnalyticsDelegator getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsDelegator(context);
        }
        return instance;
    }

    public static AnalyticsDelegator getInstance() {
        // Relies on ContextHolder already holding a context when this is called.
        return getInstance(ContextHolder.getContext());
    }

    /**
     * Drops the current delegator so the next getInstance reads the analytics setting again.
     */
    public static synchronized void clearInstance() {
        IntuitAnalyticsTracker.stop();
        instance = null;
    }

    public boolean isIntuitAnalyticsOn() {
        return intuitAnalyticsOn;
    }

    public void trackScreenView(String view, String area, String function) {
        // A screen view uses the view name both as the action and as the view.
        trackScreenView(new QBPTrackingEvent(view, area, function, view));
    }

    public void trackScreenView(QBPTrackingEvent event) {
        track("screenView", event, null);
    }

    public void trackAppEvent(String action, String area, String function, String view) {
        trackAppEvent(new QBPTrackingEvent(action, area, function, view));
    }

    public void trackAppEvent(QBPTrackingEvent event) {
        track("appEvent", event, null);
    }

    public void trackUserEvent(String action, String area, String function, String view) {
        trackUserEvent(new QBPTrackingEvent(action, area, function, view));
    }

    public void trackUserEvent(QBPTrackingEvent event) {
        track("userEvent", event, null);
    }

    public void trackWorkflowStart(QBPTrackingEvent event) {
        track("workflowStart", event, null);
    }

    public void trackWorkflowDone(QBPTrackingEvent event) {
        track("workflowDone", event, null);
    }

    public void trackWorkflowStop(QBPTrackingEvent event, String reason) {
        track("workflowStop", event, reason);
    }

    public void trackSessionStart(QBPTrackingEvent event) {
        track("sessionStart", event, null);
    }

    public final void track(String eventType, QBPTrackingEvent event, String reason) {
        if (!intuitAnalyticsOn) {
            return;
        }
        // Copying the args keeps the fixed keys below out of the event itself. Those keys
        // overwrite any argument of the same name; for example, an argument "view" is replaced by
        // event.getView().
        Map<String, String> properties = new HashMap<>(event.getArgs());
        properties.put(EVENT_TYPE, eventType);
        properties.put("area", event.getArea());
        properties.put("function", event.getFunction());
        properties.put("view", event.getView());
        // Only the workflowStop call passes a reason; every other call passes null, so the key is
        // left out.
        if (reason != null) {
            properties.put("reason", reason);
        }
        IntuitAnalyticsTracker.trackEvent(event.getAction(), properties);
    }
}
