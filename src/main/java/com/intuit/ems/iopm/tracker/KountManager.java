package com.intuit.ems.iopm.tracker;

import android.app.Activity;

import com.intuit.ems.iopm.constants.IPaydayConstants;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.kount.collector.DeviceDataCollector;

import java.util.List;
import java.util.Map;

/**
 * Runs the Kount device data collection for the payroll session. The server may name the session
 * in the Kount-Session-Id response header; device data is collected once per session id.
 */
public class KountManager {

    public static final String SESSION_ID_HEADER = "Kount-Session-Id";

    private static final KountManager instance = new KountManager();

    public DeviceDataCollector collector;
    public String sessionId;
    public String collectedSessionId;

    public static KountManager instance() {
        return instance;
    }

    public synchronized void initializeKountDataCollector(Activity activity) {
        if (collector == null) {
            collector = new DeviceDataCollector(activity.getApplicationContext(),
                    IPaydayConstants.KOUNT_MERCHANT_ID, PaydayUtil.getKountEnvironmentFromIOPMEnvironment());
        }
        if (collectedSessionId == null || !collectedSessionId.equals(sessionId)) {
            collect();
        }
    }

    public synchronized void parseSessionIdFromResponseHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (SESSION_ID_HEADER.equalsIgnoreCase(header.getKey()) && header.getValue() != null
                    && !header.getValue().isEmpty()) {
                sessionId = header.getValue().get(0);
                if (collector != null && !sessionId.equals(collectedSessionId)) {
                    collect();
                }
                return;
            }
        }
    }

    /**
     * Collects for the session named by the server, or for a new one the collector opens.
     */
    private void collect() {
        collectedSessionId = collector.collectForSession(sessionId);
        sessionId = collectedSessionId;
    }
}
