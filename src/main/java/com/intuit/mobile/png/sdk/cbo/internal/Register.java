/*
 * Collects the fields of a device registration request, which go out under these field names. Each
 * setter stores the reference it is given, so later changes to the groups set or the metadata map
 * show up in the payload that is sent.
 */
package com.intuit.mobile.png.sdk.cbo.internal;

import java.util.Map;
import java.util.Set;

/**
 * Payload of /png/v3/register, serialized with Gson under these field names.
 */
public class Register {
    private String userId;
    private String userType;
    private Set<String> groups;
    private String gcmRegistrationId;
    private String deviceId;
    private Map<String, Object> metadata;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setGroups(Set<String> groups) {
        this.groups = groups;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
}
