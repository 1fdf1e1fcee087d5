// Local stand-in for com.splunk.mint.Mint (the crash and event reporting library); no published
// code. It keeps the session (a fresh id per started session, an install id kept in the app's
// SharedPreferences file "mint_standin"), the user identifier and the extra data, which
// getExtraData returns live. Logged events are queued and flush writes them to the device log
// instead of sending them to the collector.
package com.splunk.mint;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Keeps all state in static fields under the class lock; initAndStartSessionHEC must run before
 * getSessionId and getMintUUID return non-null, and closeSession flushes queued events before
 * clearing the session.
 */
public final class Mint {

    private static final String TAG = "Mint";

    private static final HashMap<String, Object> extraData = new HashMap<>();
    private static final List<PendingEvent> pendingEvents = new ArrayList<>();
    private static String sessionId;
    private static String mintUUID;
    private static String userIdentifier;
    private static String applicationEnvironment;
    private static boolean networkMonitoring = true;
    private static boolean memoryPressureMonitoring = true;
    private static boolean flushOnlyOverWiFi;
    private static boolean debugLog;

    private Mint() {
    }

    /**
     * apiKey is ignored and url reaches only the debug log, whereas the library starts its session
     * with the collector at that url.
     */
    public static synchronized void initAndStartSessionHEC(Context context, String url, String apiKey) {
        SharedPreferences preferences = context.getSharedPreferences("mint_standin", Context.MODE_PRIVATE);
        mintUUID = preferences.getString("uuid", null);
        if (mintUUID == null) {
            mintUUID = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", mintUUID).apply();
        }
        sessionId = UUID.randomUUID().toString();
        if (debugLog) {
            Log.d(TAG, "session " + sessionId + " started for " + url);
        }
    }

    public static synchronized void closeSession(Context context) {
        flush();
        sessionId = null;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized String getMintUUID() {
        return mintUUID;
    }

    public static synchronized void setApplicationEnvironment(String environment) {
        applicationEnvironment = environment;
    }

    /**
     * These switches only set flags that nothing reads, and flush ignores flushOnlyOverWiFi,
     * unlike the library, which turns off monitoring or holds uploads until Wi-Fi.
     */
    public static synchronized void disableNetworkMonitoring() {
        networkMonitoring = false;
    }

    public static synchronized void disableMemoryPressureMonitoring() {
        memoryPressureMonitoring = false;
    }

    public static synchronized void setFlushOnlyOverWiFi(boolean onlyOverWiFi) {
        flushOnlyOverWiFi = onlyOverWiFi;
    }

    public static synchronized void enableDebugLog() {
        debugLog = true;
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void addExtraData(String key, String value) {
        extraData.put(key, value);
    }

    public static synchronized HashMap<String, Object> getExtraData() {
        return extraData;
    }

    public static synchronized void clearExtraData() {
        extraData.clear();
    }

    public static synchronized void logEvent(String name, MintLogLevel level, HashMap<String, Object> data) {
        pendingEvents.add(new PendingEvent(level, name + " " + data));
    }

    public static synchronized void flush() {
        for (PendingEvent event : pendingEvents) {
            Log.println(event.level.priority, TAG, "[" + applicationEnvironment + " session " + sessionId
                    + " user " + userIdentifier + "] " + event.text);
        }
        pendingEvents.clear();
    }

    private static final class PendingEvent {
        final MintLogLevel level;
        final String text;

        PendingEvent(MintLogLevel level, String text) {
            this.level = level;
            this.text = text;
        }
    }
}
