package com.intuit.analytics.intuitintegration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.analytics.ConfigurationV2;
import com.intuit.analytics.IAConfiguration;
import com.intuit.analytics.IAConfigurationV2;
import com.intuit.analytics.IAException;
import com.intuit.analytics.IAIntegration;
import com.intuit.analytics.IAIntuitIntegrationConfigV2;
import com.intuit.analytics.IALogger;
import com.intuit.analytics.IAMobileComponentEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IAIntuitIntegration class represents the Trinity Analytics integration.
 */
public class IAIntuitIntegration extends IAIntegration {

    public IAIntuitIntegrationConfigV2 config;

    /**
     * After each tracked event, a stored count strictly above this asks the listener for a flush.
     * With 100, the 101st stored event triggers it, and every later event does too until the store
     * is drained.
     */
    public long eventThreshold = 100L;
    /**
     * Lets only one flush run at a time. Only finishFlush sets it back to false.
     */
    public boolean flushInProgress = false;

    public IAIntuitIntegrationDatabase database;
    public IAIntuitIntegrationTrinityDispatcher trinityDispatcher;
    public IAIntuitIntegrationListener intuitListener;
    public IAMobileComponentEventListener eventListener;

    /**
     * Initializes the integration.
     *
     * @param context       An instance of Android Context.
     * @param configuration An instance of IAConfiguration.
     * @throws IAException   The IAException instance thrown from an invalid configuration.
     */
    public IAIntuitIntegration(Context context, IAConfiguration configuration,
                               IAIntuitIntegrationDatabase database, IAIntuitIntegrationTrinityDispatcher dispatcher) throws IAException {
        super(context, configuration);
        this.database = database;
        trinityDispatcher = dispatcher;
        // Settings come from the "trinity" entry of the configuration. Its topic is the default
        // used by trackEvent(name, properties).
        config = (IAIntuitIntegrationConfigV2) ConfigurationV2.getInstance().getIntegrationAsObject("trinity", configuration, IAIntuitIntegrationConfigV2.class);
        // Each instance built registers its own EventReceiver, bound to that instance.
        registerEventReceiver(context);
    }

    /**
     * Initializes the integration.
     *
     * @param context       An instance of Android Context.
     * @param configuration An instance of IAConfiguration.
     * @throws IAException   The IAException instance thrown from an invalid configuration.
     */
    public IAIntuitIntegration(Context context, IAConfiguration configuration) throws IAException {
        // Database file "IntuitAnalytics" at schema version 2. Raising the version runs onUpgrade,
        // which only creates missing tables.
        this(context, configuration, new IAIntuitIntegrationDatabase(context, "IntuitAnalytics", 2, configuration),
                new IAIntuitIntegrationTrinityDispatcher(context, configuration));
    }

    /**
     * Initializes the integration.
     *
     * @param context       An instance of Android Context.
     * @param configuration An instance of IAConfigurationV2.
     * @throws IAException   The IAException instance thrown from an invalid configuration.
     */
    public IAIntuitIntegration(Context context, IAConfigurationV2 configuration) throws IAException {
        this(context, configuration, new IAIntuitIntegrationDatabase(context, "IntuitAnalytics", 2, configuration),
                new IAIntuitIntegrationTrinityDispatcher(context, configuration));
    }

    /**
     * Initializes the integration.
     *
     * @param context       An instance of Android Context.
     * @param configuration An instance of IAConfigurationV2.
     * @throws IAException   The IAException instance thrown from an invalid configuration.
     */
    public IAIntuitIntegration(Context context, IAConfigurationV2 configuration,
                                  IAIntuitIntegrationDatabase database, IAIntuitIntegrationTrinityDispatcher dispatcher) throws IAException {
        super(context, configuration);
        this.database = database;
        trinityDispatcher = dispatcher;
        config = (IAIntuitIntegrationConfigV2) ConfigurationV2.getInstance().getIntegrationAsObject("trinity", configuration, IAIntuitIntegrationConfigV2.class);
        registerEventReceiver(context);
    }

    /**
     * Sets the IAIntuitIntegrationListener.
     *
     * @param listener The IAIntuitIntegrationListener instance. Only 1 listener can be set at a time.
     */
    public void setIntuitIntegrationListener(IAIntuitIntegrationListener listener) {
        intuitListener = listener;
    }

    /**
     * Sets the IAMobileComponentEventListener.
     *
     * @param listener The IAMobileComponentEventListener instance. Only 1 listener can be set at a time.
     */
    public void setMobileComponentEventListener(IAMobileComponentEventListener listener) {
        eventListener = listener;
    }

    /**
     * Tracks an event in the local database.
     *
     * @param name       The event name.
     * @param properties The event properties.
     */
    @Override
    public void trackEvent(String name, Map<String, Object> properties) {
        trackEvent(name, properties, config.getTopic());
    }

    /**
     * Tracks an event in the local database.
     *
     * @param name       The event name.
     * @param properties The event properties.
     * @param topic      The topic on which this event will be dispatched.
     */
    public void trackEvent(String name, Map<String, Object> properties, String topic) {
        // The count read next includes this event. The database evicts the oldest event first, so
        // the count stays near maxEvents.
        database.trackEvent(name, configuration.getUniqueId(), properties, topic);
        long numberOfEvents = database.getEventCount();
        if (numberOfEvents > eventThreshold) {
            notifyFlushRequired(numberOfEvents);
        }
    }

    /**
     * Tracks an event session property in the local database.
     *
     * @param key   The session property key.
     * @param value The session property value.
     */
    public void trackSessionProperty(String key, String value){
        database.trackSessionProperty(key, value);
    }

    /**
     * Overrides the original configuration attached with the integration.
     *
     * @param configuration The new configuration.
     */
    @Override
    public void overrideConfiguration(IAConfigurationV2 configuration) {
        // Only the dispatcher receives the new configuration. The trinity config and the
        // database's maxEvents keep the values read at construction.
        this.configuration = configuration;
        trinityDispatcher.overrideConfig(configuration);
    }

    /**
     * Overrides the original configuration attached with the integration.
     *
     * @param configuration The new configuration.
     */
    @Override
    public void overrideConfiguration(IAConfiguration configuration) throws IAException {
        // A null configuration is ignored, and the current one stays in place.
        if (configuration != null) {
            overrideConfiguration(ConfigurationV2.getInstance().convertToV2(configuration));
        }
    }

    /**
     * Asks the integration to flush the event queue and forward the events to the given destination (or integration).
     */
    @Override
    public void flush() {
        if (!flushInProgress) {
            flushInProgress = true;
            IAIntuitIntegrationDatabaseEventResponse response = database.getAllEvents();
            // With nothing stored, the flush ends at once and reports success, since a null result
            // map counts as success.
            if (response.eventsSeparatedByTopic() == null || response.eventsSeparatedByTopic().isEmpty()) {
                finishFlush(null);
                return;
            }
            final HashMap<String, Boolean> results = new HashMap<>();

            // Every topic is seeded with null so allTopicsReported stays false until each topic's
            // callback records true or false. getAllEvents fills both maps with the same topic
            // names.
            for (final String topic : response.eventIdsSeparatedByTopic().keySet()) {
                results.put(topic, null);
            }

            for (final String topic : response.eventsSeparatedByTopic().keySet()) {
                // Read again for each topic. The result is null when no session property is
                // stored.
                Map<String, String> sessionProperties = database.getAllSessionProperties();
                List<String> events = response.eventsForTopic(topic);
                trinityDispatcher.dispatch(topic, sessionProperties, events, new ResponseStatusListener() {
                    @Override
                    public void onResponse(int statusCode) {
                        // Only status 200 counts as delivered. Any other status leaves the topic's
                        // events stored for a later flush.
                        if (statusCode == 200) {
                            IALogger.logDebug("Events were flushed. Going to delete events.");
                            // Deletes only the ids read at the start of this flush, so events
                            // tracked during the flush stay stored.
                            database.deleteEventsById(response.eventIdsForTopic(topic));
                            results.put(topic, true);
                        } else {
                            results.put(topic, false);
                        }
                        // Completion is reported once, when the last seeded topic has a result.
                        if (allTopicsReported(results)) {
                            finishFlush(results);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // An error counts as a failure for this topic. The flush ends once every topic has a result.
                        IALogger.logDebug("Events were not flushed.  Marking this flush request as complete so we'll try again.");
                        results.put(topic, false);
                        if (allTopicsReported(results)) {
                            finishFlush(results);
                        }
                    }
                });
            }
        } else {
            IALogger.logInfo("Ignoring flush request since a flush is in progress.");
        }
    }

    /**
     * Returns true if the integration contains unflushed events; otherwise, false.
     *
     * @return A boolean indicating if the integration contains unflushed events.
     */
    public boolean hasEvents() {
        return database.getEventCount() > 0;
    }

    /**
     * Finishes the current flush attempt, notifying the caller of the success state through the given flushed HashMap.
     *
     * @param flushed A HashMap that maps the topics to flush to their success state.
     */
    public final void finishFlush(HashMap<String, Boolean> flushed) {
        flushInProgress = false;
        // Null means there was nothing to send.
        if (flushed == null) {
            notifyFlushCompleted(true);
        } else {
            notifyFlushCompleted(allFlushesSucceeded(flushed));
        }
    }

    /**
     * Notifies the listener that the flush operation has completed.
     *
     * @param success true if all the events were flushed successfully; otherwise, false.
     */
    public final void notifyFlushCompleted(boolean success) {
        if (intuitListener != null) {
            intuitListener.flushCompleted(this, success);
        }
    }

    /**
     * Notifies the flush operation is required.
     *
     * @param events Number of events which require flush.
     */
    public final void notifyFlushRequired(long events) {
        if (intuitListener != null) {
            intuitListener.flushRequired(this, events);
        }
    }

    /**
     * Only an explicit false fails the flush. Topics still null are not counted as failures.
     */
    public final boolean allFlushesSucceeded(HashMap<String, Boolean> flushed) {
        return !flushed.containsValue(false);
    }

    /**
     * The BroadcastReceiver to process events from a MobileComponent
     *
     */
    public class EventReceiver extends BroadcastReceiver {

        public IAIntuitIntegration integration;

        public final void setIntegration(IAIntuitIntegration integration) {
            this.integration = integration;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String source = intent.getStringExtra("topic");
            String eventName = intent.getStringExtra("event_name");
            // The extra must be a serializable Map. When it is missing, an empty map is used.
            Map<String, Object> properties = (Map<String, Object>) intent.getSerializableExtra("event_properties");
            if (properties == null) {
                properties = new HashMap<>();
            }

            MobileComponentEventAsyncTask.Params handle = new MobileComponentEventAsyncTask.Params();
            handle.eventName = eventName;
            handle.properties = properties;
            handle.source = source;
            // The listener is read when each broadcast arrives, so a listener set after
            // registration is still used.
            handle.listener = eventListener;
            handle.integration = integration;
            // Processing is handed to the async task rather than done in onReceive.
            new MobileComponentEventAsyncTask().execute(handle);
        }
    }

    public EventReceiver eventReceiver;

    public final void registerEventReceiver(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        eventReceiver = new EventReceiver();
        eventReceiver.setIntegration(this);
        // Only broadcasts with action "MobileComponentEvent" sent through LocalBroadcastManager in
        // this process reach the receiver.
        IntentFilter filter = new IntentFilter("MobileComponentEvent");
        broadcastManager.registerReceiver(eventReceiver, filter);
    }

    /**
     * Undoes registerEventReceiver, so an integration that is no longer used gets no more
     * broadcasts.
     */
    public final void unregisterEventReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
    }

    /**
     * True once no seeded topic is still null. An empty map also yields true.
     */
    public final boolean allTopicsReported(HashMap<String, Boolean> flushed) {
        return !flushed.containsValue(null);
    }
}
