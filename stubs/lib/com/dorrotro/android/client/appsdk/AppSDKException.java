/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Failure of a client SDK call, with its result type and optional extra data for logs.
 */
package com.dorrotro.android.client.appsdk;

public class AppSDKException extends RuntimeException {

    private final ResultType resultType;
    private final String additionalData;

    public AppSDKException(ResultType resultType) {
        this(resultType, null);
    }

    public AppSDKException(ResultType resultType, String additionalData) {
        super(resultType.name() + (additionalData != null ? ": " + additionalData : ""));
        this.resultType = resultType;
        this.additionalData = additionalData;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public String getAdditionalData() {
        return additionalData;
    }
}
