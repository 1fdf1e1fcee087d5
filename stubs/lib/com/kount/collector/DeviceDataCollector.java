// Local stand-in for the Kount device data collector SDK, which no registry serves. It gathers and
// sends no device data; each collection only names its session, a fresh id when none is given.
package com.kount.collector;

import android.content.Context;

import java.util.UUID;

public class DeviceDataCollector {

    public final Context context;
    public final int merchantId;
    public final int environment;

    public DeviceDataCollector(Context context, int merchantId, int environment) {
        this.context = context;
        this.merchantId = merchantId;
        this.environment = environment;
    }

    /**
     * Collects for sessionId, or for a new session when it is null; returns the session id used.
     */
    public String collectForSession(String sessionId) {
        return sessionId != null ? sessionId : UUID.randomUUID().toString().replace("-", "");
    }
}
