package com.intuit.mobile.png.sdk.cbo;

/**
 * Kind of user a device is registered for; sent as "userType" in the register payload.
 */
public enum PushUserType {
    OTHER("OTHER");

    private final String value;

    PushUserType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
