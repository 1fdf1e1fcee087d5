/*
 * Sends device registration and token-refresh requests to the push server. A single shared
 * instance keeps the context it was first created with; register builds a payload from the stored
 * token and the given register and installation, while refreshToken builds one from the new token
 * and the stored installation. Both hand the URL, headers, payload and callback to a
 * VolleyAsyncTask and execute it.
 */
package com.intuit.mobile.png.sdk.fcm;

import android.content.Context;

import com.intuit.mobile.png.sdk.callback.PushCallback;
import com.intuit.mobile.png.sdk.cbo.PushErrorType;
import com.intuit.mobile.png.sdk.cbo.PushInstallation;
import com.intuit.mobile.png.sdk.cbo.PushRegister;
import com.intuit.mobile.png.sdk.cbo.internal.PushCaller;
import com.intuit.mobile.png.sdk.network.http.VolleyAsyncTask;
import com.intuit.mobile.png.sdk.util.LogUtil;
import com.intuit.mobile.png.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PNGRegistration {
    private static final String TAG = "PNG_" + PNGRegistration.class.getSimpleName();
    /**
     * Static and set only when the instance is first created, so contexts passed to later
     * getInstance calls are ignored.
     */
    private static Context ctx;
    private static PNGRegistration instance = null;

    private PNGRegistration(final Context ctx) {
        PNGRegistration.ctx = ctx;
    }

    public static synchronized PNGRegistration getInstance(final Context ctx) {
        if (PNGRegistration.instance == null) {
            PNGRegistration.instance = new PNGRegistration(ctx);
        }
        return PNGRegistration.instance;
    }

    public void refreshToken(final String refreshedToken, final PushCallback callback) {
        final JSONObject payload =
                Util.getTokenRefreshJSON(refreshedToken, PNGRegistration.ctx);
        // The null check guards only the log line; the payload is still handed to the request
        // below as it is.
        if (payload != null) {
            LogUtil.d(TAG, "Refresh Payload is " + payload.toString());
        }
        final String url =
                Util.getURL(Util.getInstallation(PNGRegistration.ctx), "/png/v3/tokenrefresh");
        final PushInstallation installation = Util.getInstallation(PNGRegistration.ctx);

        // token refresh is only sent when an API key and app id are configured
        final boolean isApiKeyScheme =
                installation != null && Util.isNotNull(installation.getIntuitApiKey())
                        && Util.isNotNull(installation.getIntuitAppId());
        // For example, an installation with an API key but no app id skips the request and takes
        // the else branch.
        if (isApiKeyScheme) {
            final Map<String, String> headers =
                    Util.getHeaders(Util.getInstallation(PNGRegistration.ctx), null);
            final VolleyAsyncTask volleyAsyncTask =
                    new VolleyAsyncTask(PNGRegistration.ctx, headers, callback, PushCaller.TOKEN_REFRESH, url, payload);

            volleyAsyncTask.execute(url);
        } else {
            // The OAuth case is passed to Util.onSuccess with a status entry instead of being
            // reported as a failure.
            final Map<String, String> props = new HashMap<String, String>();
            props.put("pushClientStatus", "Not invoking token refresh for OAuth");
            Util.onSuccess(callback, props);
        }
    }

    public void register(final PushRegister register, final PushInstallation installation,
                         final PushCallback callback) {
        final String currentToken = Util.getCurrentToken(PNGRegistration.ctx);
        if (Util.isNull(currentToken)) {
            // Fails before any request when no token has been stored; the reported code is one
            // more than the NETWORK code.
            Util.onFailure(callback, Util.getPNGError(PushErrorType.NETWORK.desc(),
                    "No registration token is available"), PushErrorType.NETWORK.code() + 1);
            return;
        }
        final JSONObject payload = Util.getRegisterJSON(register, currentToken, PNGRegistration.ctx);
        LogUtil.d(TAG, "Register Payload is " + payload.toString());
        final String url = Util.getURL(installation, "/png/v3/register");
        // Unlike refreshToken, the headers here carry the register's bearer token and are built
        // from the installation passed in, not the stored one.
        final Map<String, String> headers = Util.getHeaders(installation, register.getBearerToken());
        final VolleyAsyncTask volleyAsyncTask =
                new VolleyAsyncTask(PNGRegistration.ctx, headers, callback, PushCaller.REGISTER, url, payload);

        volleyAsyncTask.execute(url);
    }
}
