/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Result of a client SDK call (AppSDK2.ResponseData.status, AppSDKException).
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;

public enum ResultType {
    SUCCESS("The operation succeeded."),
    FAILURE("The operation failed."),
    /** The user cancelled the prompt. */
    CANCELED("The operation was cancelled."),
    /** The system closed the prompt (e.g. the app went to the background). */
    SYSTEM_CANCELED("The operation was interrupted."),
    /** No registration on this device matches the request. */
    NO_MATCH("No matching registration was found on this device."),
    /** The device has no fingerprint enrolled or no screen lock set. */
    USER_NOT_ENROLLED("Set up a screen lock or fingerprint first."),
    /** The key of the registration no longer exists on this device. */
    KEY_DISAPPEARED_PERMANENTLY("The key of this registration is gone."),
    SERVER_ERROR("The server could not complete the operation.");

    private final String message;

    ResultType(String message) {
        this.message = message;
    }

    /** Text for the user. */
    public String getMessage(Context context) {
        return message;
    }
}
