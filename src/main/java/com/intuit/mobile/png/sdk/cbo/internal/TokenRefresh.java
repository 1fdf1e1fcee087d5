/*
 * Holds the data of one device-token change: the old and new token, a timestamp, the device type
 * and a free-form metadata map, all read and written through plain getters and setters.
 */
package com.intuit.mobile.png.sdk.cbo.internal;

import java.util.HashMap;
import java.util.Map;

public class TokenRefresh {
    private String oldDeviceToken;
    private String newDeviceToken;
    private long timestamp;
    /**
     * Starts as an empty map, so getMetadata returns a non-null map until setMetadata replaces it;
     * the getter hands out this same map, so callers that add entries change this object.
     */
    private Map<String, Object> metadata = new HashMap<String, Object>();
    /**
     * Identifying Type of the device.
     */
    private String deviceType;

    public String getDeviceType() {
        return this.deviceType;
    }

    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    public String getNewDeviceToken() {
        return this.newDeviceToken;
    }

    public String getOldDeviceToken() {
        return this.oldDeviceToken;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMetadata(final Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void setNewDeviceToken(final String newDeviceToken) {
        this.newDeviceToken = newDeviceToken;
    }

    public void setOldDeviceToken(final String oldDeviceToken) {
        this.oldDeviceToken = oldDeviceToken;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

}
