package com.intuit.mobile.png.sdk.cbo.internal;

/**
 * Body of a PNG server reply: {"result": {"success": true|false, "error": {...}}}.
 */
public class PNGResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
