/*
 * Front end for tracking analytics events. Each constructor turns either configuration form into a
 * validated private copy and registers itself as the listener of the primary integration.
 * Tracking, flushing and session-property calls run as background AsyncTasks, which reach the
 * primary integration first and then a snapshot of the extra integrations. trackEvent starts a
 * fixed-rate flush timer when none is running. The primary integration calls back with
 * flushRequired to force a flush, and with flushCompleted to stop the timer once it has no events
 * left. Adding, removing and snapshotting integrations, and starting and stopping the timer,
 * synchronize on the instance.
 */
package com.intuit.analytics;

import android.content.Context;

import com.intuit.analytics.IAGenericAsyncTask.ExecutionBody;
import com.intuit.analytics.IAGenericAsyncTask.Params;
import com.intuit.analytics.intuitintegration.IAIntuitIntegration;
import com.intuit.analytics.intuitintegration.IAIntuitIntegrationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IntuitAnalytics implements IAIntuitIntegrationListener {
    /**
     * Private copy made by copyConfiguration, which overrideConfiguration replaces whole; its
     * dispatch interval sets the timer period.
     */
    public IAConfigurationV2 configuration;
    /**
     * True from scheduling until stopDispatchTimer, so repeated trackEvent calls do not create
     * extra timers.
     */
    public boolean dispatchTimerRunning = false;
    public Timer dispatchTimer;
    public IAIntuitIntegration intuitIntegration;
    /**
     * Background tasks iterate a copy taken by integrationsSnapshot, not this list itself.
     */
    public List<IAIntegration> integrations;
    public IAMobileComponentEventListener mobileComponentEventListener;

    public IntuitAnalytics(Context activityContext, IAConfiguration configuration, List<IAIntegration> integrations) throws IAException {
        // Builds the primary integration from the older form, then chains through the
        // four-argument constructor for that form.
        this(activityContext, configuration, new IAIntuitIntegration(activityContext, configuration), integrations);
    }

    public IntuitAnalytics(Context activityContext, IAConfigurationV2 configuration, List<IAIntegration> integrations) throws IAException {
        this(activityContext, configuration, new IAIntuitIntegration(activityContext, configuration), integrations);
    }

    public IntuitAnalytics(Context activityContext, IAConfiguration configuration, IAIntuitIntegration intuitIntegration, List<IAIntegration> integrations) throws IAException {
        // convertToV2 validates and may raise the interval before the V2 constructor copies the
        // result.
        this(activityContext, ConfigurationV2.getInstance().convertToV2(configuration), intuitIntegration, integrations);
    }

    public IntuitAnalytics(Context activityContext, IAConfiguration configuration) throws IAException {
        // The null cast picks the list overload; the constructor then starts with an empty
        // integration list.
        this(activityContext, configuration, (List<IAIntegration>) null);
    }

    public IntuitAnalytics(Context activityContext, IAConfigurationV2 configuration) throws IAException {
        this(activityContext, configuration, (List<IAIntegration>) null);
    }

    public IntuitAnalytics(Context activityContext, IAConfigurationV2 configuration, IAIntuitIntegration intuitIntegration, List<IAIntegration> integrations) throws IAException {
        // Set before validation so that validation's logging follows this configuration's flag.
        IALogger.setDebug(configuration.isDebug());
        // Validation runs on the copy, so a raised interval changes the copy, not the caller's
        // object.
        this.configuration = copyConfiguration(configuration);
        ConfigurationV2.getInstance().validateConfiguration(this.configuration);
        this.intuitIntegration = intuitIntegration;
        this.integrations = integrations != null ? integrations : new ArrayList<IAIntegration>();
        // Registered last, so the flush callbacks only ever reach a fully set-up instance.
        intuitIntegration.setIntuitIntegrationListener(this);
    }

    /**
     * Needs a modifiable list from construction; a null one is replaced by an empty list.
     */
    public synchronized void addIntegration(IAIntegration integration) {
        // A null argument is only logged and the list is left unchanged; nothing here checks for
        // duplicates.
        if (integration == null) {
            IALogger.logError("Integration is NULL");
        } else {
            this.integrations.add(integration);
        }
    }

    /**
     * Each call starts a new AsyncTask that runs the body on a background thread, and the caller
     * returns before the body runs.
     */
    public final void runAsync(ExecutionBody eb) {
        Params params = new Params();
        params.body = eb;
        new IAGenericAsyncTask().execute(new Params[]{params});
    }

    /**
     * Copies the list under the instance lock, so a background loop is not disturbed by concurrent
     * add or remove calls.
     */
    private synchronized List<IAIntegration> integrationsSnapshot() {
        return this.integrations == null ? null : new ArrayList<IAIntegration>(this.integrations);
    }

    /**
     * The lock covers only the queueing. The flushes run later in the background: the primary
     * integration first, then each extra integration from the snapshot.
     */
    public final synchronized void flushEvents() {
        IALogger.logInfo("Flush events");
        runAsync(new ExecutionBody() {
            @Override
            public void execute() {
                IntuitAnalytics.this.intuitIntegration.flush();
                List<IAIntegration> snapshot = IntuitAnalytics.this.integrationsSnapshot();
                if (snapshot != null && snapshot.size() > 0) {
                    for (IAIntegration integration : snapshot) {
                        integration.flush();
                    }
                }
            }
        });
    }

    /**
     * Makes a new top-level object and a new DispatchConfiguration, but shares the
     * additionalProperties and integration maps with the source. The interval goes through
     * setDispatchInterval, so the copy always has a user-provided interval. The source must have a
     * non-null dispatch configuration.
     */
    public final IAConfigurationV2 copyConfiguration(IAConfigurationV2 oldConfig) {
        IAConfigurationV2 newConf = new IAConfigurationV2();
        newConf.setDebug(oldConfig.isDebug());
        newConf.setAppId(oldConfig.getAppId());
        newConf.setOfferingId(oldConfig.getOfferingId());
        newConf.setAppName(oldConfig.getAppName());
        newConf.setAppVersion(oldConfig.getAppVersion());
        newConf.setDeviceId(oldConfig.getDeviceId());
        newConf.setUniqueId(oldConfig.getUniqueId());
        newConf.setAdditionalProperties(oldConfig.getAdditionalProperties());
        DispatchConfiguration dispatchConfiguration = new DispatchConfiguration();
        dispatchConfiguration.setDispatchInterval(oldConfig.getDispatchConfiguration().getDispatchInterval());
        newConf.setDispatchConfiguration(dispatchConfiguration);
        newConf.setIntergration(oldConfig.getIntergration());
        return newConf;
    }

    /**
     * Stops the timer only when a send succeeded and the primary integration reports no events
     * left; after a failed send the timer keeps running and flushes again on its next tick.
     */
    @Override
    public void flushCompleted(IAIntuitIntegration intuitIntegration, boolean eventsSent) {
        if (eventsSent && !intuitIntegration.hasEvents()) {
            IALogger.logInfo("Stopping dispatch timer as there are no events in the database.");
            stopDispatchTimer();
        }
    }

    /**
     * Called by the primary integration when its event count reaches the maximum. The count is
     * only logged, and a background flush is queued at once.
     */
    @Override
    public void flushRequired(IAIntuitIntegration intuitIntegration, long count) {
        IALogger.logDebug("Flush required notification.  Hit maximum event count: " + count);
        flushEvents();
    }

    /**
     * Does nothing while a timer is running. The period is the interval times 1000: an interval of
     * 30 gives 30000 ms, so the first flush comes 30 seconds after the start and then every 30
     * seconds, on the timer's own thread.
     */
    public final synchronized void startDispatchTimer() {
        if (!this.dispatchTimerRunning) {
            IALogger.logInfo("Dispatch timer started. (Interval " + this.configuration.getDispatchConfiguration().getDispatchInterval() + " seconds).");
            long delay = this.configuration.getDispatchConfiguration().getDispatchInterval() * 1000;
            this.dispatchTimer = new Timer();
            this.dispatchTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    IntuitAnalytics.this.flushFromTimer();
                }
            }, delay, delay);
            this.dispatchTimerRunning = true;
        }
    }

    /**
     * Timer.cancel drops pending runs, and a cancelled Timer cannot be scheduled again, which is
     * why startDispatchTimer builds a new one. The field keeps the cancelled timer, so a second
     * stop cancels it again without effect.
     */
    public final synchronized void stopDispatchTimer() {
        Timer timer = this.dispatchTimer;
        if (timer != null) {
            timer.cancel();
            this.dispatchTimerRunning = false;
        }
    }

    /**
     * Entry point for the timer thread; it queues the same background flush as an explicit call.
     */
    public final void flushFromTimer() {
        IALogger.logInfo("Flush called by dispatch timer.");
        flushEvents();
    }

    /**
     * convertToV2 validates and raises any interval below 30. An old interval of 10 therefore
     * arrives as 30 and passes the guard below while the current interval is 30.
     */
    public void overrideConfiguration(IAConfiguration newConfiguration) throws IAException {
        IALogger.logInfo("new Configuration: " + newConfiguration.toString());
        overrideConfiguration(ConfigurationV2.getInstance().convertToV2(newConfiguration));
    }

    public void overrideConfiguration(IAConfigurationV2 newConfiguration) throws IAException {
        IALogger.logInfo("new Configuration: " + newConfiguration.toString());
        // The override proceeds only if the new userProvidedDispatchInterval is null or equals the
        // current interval. With a current 30, a new block set to 60 throws, while a freshly built
        // block, whose user value is null, passes. The new dispatch configuration must be non-null
        // here, since it is read before validation.
        if (newConfiguration.getDispatchConfiguration().getUserProvidedDispatchInterval() == null || newConfiguration.getDispatchConfiguration().getUserProvidedDispatchInterval().intValue() == this.configuration.getDispatchConfiguration().getDispatchInterval()) {
            // Validated before copying, so any clamping changes the caller's object; the
            // integrations then receive that object itself, not this copy.
            ConfigurationV2.getInstance().validateConfiguration(newConfiguration);
            this.configuration = copyConfiguration(newConfiguration);
            this.intuitIntegration.overrideConfiguration(newConfiguration);
            List<IAIntegration> list = this.integrations;
            if (list != null) {
                for (IAIntegration integration : list) {
                    integration.overrideConfiguration(newConfiguration);
                }
                return;
            }
            return;
        }
        throw new IAException("dispatch interval cannot be overridden");
    }

    public synchronized void removeIntegration(IAIntegration integration) {
        if (integration == null) {
            IALogger.logError("Integration is NULL");
        } else {
            // Removal uses the list's equals, and an integration that is not in the list leaves it
            // unchanged.
            this.integrations.remove(integration);
        }
    }

    public void setMobileComponentEventListener(IAMobileComponentEventListener listener) {
        this.mobileComponentEventListener = listener;
        // Stored here and also handed to the primary integration.
        this.intuitIntegration.setMobileComponentEventListener(this.mobileComponentEventListener);
    }

    /**
     * These overloads default shouldTrackAdditionalAnalytics to true, so the extra integrations
     * get the event as well.
     */
    public void trackEvent(String eventType) {
        trackEvent(eventType, (Map<String, Object>) null, true);
    }

    public void trackEvent(String eventType, boolean shouldTrackAdditionalAnalytics) {
        trackEvent(eventType, (Map<String, Object>) null, shouldTrackAdditionalAnalytics);
    }

    public void trackEvent(String eventType, Map<String, Object> properties) {
        trackEvent(eventType, properties, true);
    }

    /**
     * The primary integration always gets the event; the extras get it only when the flag is true,
     * from a snapshot taken when the task runs. The properties map is passed by reference, so
     * changes made after this call but before the task runs are seen. The timer starts on the
     * calling thread, right after queueing.
     */
    public void trackEvent(String eventType, Map<String, Object> properties, boolean shouldTrackAdditionalAnalytics) {
        IALogger.logInfo("Track event: " + eventType + " properties: " + properties + " sendToSegment: " + shouldTrackAdditionalAnalytics + " externalIntegerations: " + this.integrations);
        runAsync(new ExecutionBody() {
            @Override
            public void execute() {
                IntuitAnalytics.this.intuitIntegration.trackEvent(eventType, properties);
                List<IAIntegration> snapshot = shouldTrackAdditionalAnalytics ? IntuitAnalytics.this.integrationsSnapshot() : null;
                if (snapshot != null && snapshot.size() > 0) {
                    for (IAIntegration integration : snapshot) {
                        integration.trackEvent(eventType, properties);
                    }
                }
            }
        });
        startDispatchTimer();
    }

    public void trackEvent(String eventType, Map<String, Object> properties, Map<String, Object> diagnostics) {
        // Merges in place into the caller's map, which must be non-null and modifiable, and
        // diagnostics win on shared keys: properties {a:1} with diagnostics {a:2, b:3} becomes
        // {a:2, b:3}.
        properties.putAll(diagnostics);
        trackEvent(eventType, properties, true);
    }

    public void trackIdentifyEvent(Map<String, Object> properties) {
        trackIdentifyEvent(properties, true);
    }

    public void trackIdentifyEvent(Map<String, Object> properties, boolean shouldTrackAdditionalAnalytics) {
        // Sends the constant name IDENTIFY as the event type, not the lowercase value.
        trackEvent(EventType.IDENTIFY.toString(), properties, shouldTrackAdditionalAnalytics);
    }

    /**
     * Goes only to the primary integration and does not start the dispatch timer.
     */
    public void trackSessionProperty(final String name, final String value) {
        IALogger.logInfo("Track session property: " + name + " value: " + value);
        runAsync(new ExecutionBody() {
            @Override
            public void execute() {
                IntuitAnalytics.this.intuitIntegration.trackSessionProperty(name, value);
            }
        });
    }
}
