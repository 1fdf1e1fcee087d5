/*
 * A local stand-in for the device-risk profiling SDK. The real SDK collects device signals and
 * registers them with the vendor under a profiling session id, which the server then looks up.
 * This stand-in collects and sends nothing: each profile request only hands out a fresh session id.
 */
package com.dalsalio.TrustDefender;

import android.content.Context;

import java.util.UUID;

public final class TrustDefender {

    private static final TrustDefender INSTANCE = new TrustDefender();

    private String orgId;

    private TrustDefender() {
    }

    public static TrustDefender getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the organization the profiles are made for. Must be called before doProfileRequest.
     */
    public synchronized void init(Context context, String orgId) {
        this.orgId = orgId;
    }

    /**
     * Runs one profile and returns its session id, a new one on every call.
     *
     * @throws IllegalStateException if init was not called
     */
    public synchronized String doProfileRequest() {
        if (orgId == null) {
            throw new IllegalStateException("TrustDefender is not initialized");
        }
        return UUID.randomUUID().toString().replace("-", "");
    }
}
