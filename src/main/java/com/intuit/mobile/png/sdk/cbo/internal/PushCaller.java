package com.intuit.mobile.png.sdk.cbo.internal;

/**
 * The PNG call being made, named as in its endpoint path.
 */
public enum PushCaller {
    REGISTER("register"),
    TOKEN_REFRESH("tokenrefresh"),
    UNREGISTER("unregister"),
    REMOVE_USER("removeusers"),
    PUSH_STATUS("notificationstatus");

    private final String value;

    PushCaller(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
