package com.intuit.mobile.png.sdk.callback;

import com.intuit.mobile.png.sdk.cbo.internal.PushClientError;

import java.util.Map;

/**
 * Result of a push client call. onSuccess gets status values such as "pushClientStatus"; onFailure
 * gets the error and a status code (a PushErrorType code plus an offset).
 */
public interface PushCallback {
    void onSuccess(Map<String, String> props);

    void onFailure(PushClientError error, int pngStatusCode);
}
