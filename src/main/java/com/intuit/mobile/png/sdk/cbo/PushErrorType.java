package com.intuit.mobile.png.sdk.cbo;

/**
 * Kind of push client failure. The code is the base of the status code passed to
 * PushCallback.onFailure, and desc is the error category. A refusal by the PNG server is a
 * BUSINESS error, the one category the app shows to the user.
 */
public enum PushErrorType {
    INPUT(100, "INPUT"),
    NETWORK(200, "NETWORK"),
    BACKEND(300, "BUSINESS");

    private final int code;
    private final String desc;

    PushErrorType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int code() {
        return code;
    }

    public String desc() {
        return desc;
    }
}
