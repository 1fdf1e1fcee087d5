package com.intuit.mobile.png.sdk.cbo.internal;

/**
 * The "result" of a PNG reply: success, or the error that stopped the call.
 */
public class Result {
    private boolean success;
    private PushClientError error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PushClientError getError() {
        return error;
    }

    public void setError(PushClientError error) {
        this.error = error;
    }
}
