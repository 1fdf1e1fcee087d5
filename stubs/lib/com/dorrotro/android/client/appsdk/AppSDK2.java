/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The client SDK's entry point. The host adds a protocol (AppSDKFactory.createInstance) and then
 * runs operations as message exchanges with its server: initOperation gives the first message
 * for the server, process handles each message the server sends back. The UAF messages are
 * described in UafAppSDK. Calls may block on the user (prompts), so run them off the main thread.
 */
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;

import com.fido.android.framework.service.Mfac;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppSDK2 {

    public enum Operation {
        REG,
        AUTH,
        DELETE_REG
    }

    /** Relying-party settings for an operation. */
    public static class RPData {
        /** true only checks whether a server request could be served; nothing is signed or shown. */
        public boolean checkPolicy = false;
        /** The activity prompts are started from. */
        public Activity callerActivity;
        /** UAF channel bindings; null values are left out. */
        public Map<String, String> channelBindings;
        public ExtensionList extensions;
    }

    public static class ResponseData {
        public final ResultType status;
        /** The message for the server; empty when there is nothing to send. */
        public final String message;

        public ResponseData(ResultType status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    public final Context context;
    private final List<IAppSDK> sdks = new ArrayList<>();

    public AppSDK2(Context context) {
        this.context = context;
        Mfac.Instance().init(context);
    }

    public void addAppSDK(IAppSDK sdk) {
        sdks.add(sdk);
    }

    private IAppSDK sdk() {
        if (sdks.isEmpty()) {
            throw new AppSDKException(ResultType.FAILURE, "No protocol added");
        }
        return sdks.get(0);
    }

    /** SUCCESS when this device holds a registration for the caller (and appID unless empty). */
    public ResultType checkAuthPossible(Activity activity, String appID) {
        return sdk().checkAuthPossible(activity, appID);
    }

    /** Deletes this device's keys for the appID, only those of the username unless it is null. */
    public void clearLocalRegistrations(Activity activity, String appID, String username) {
        sdk().clearLocalRegistrations(activity, appID, username);
    }

    public ResponseData initOperation(Operation operation, RPData rpData) {
        return sdk().initOperation(context, operation, rpData);
    }

    public ResponseData process(RPData rpData, String message) {
        return sdk().process(context, rpData, message);
    }
}
