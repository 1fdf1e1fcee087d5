/*
 * Receives new push tokens from Firebase and reconciles them with the token stored through Util.
 * Depending on whether a stored token and a saved registration already exist, setToken stores the
 * new token, stores it and re-registers, or asks PNGRegistration to send a token refresh and
 * stores the token only once that call succeeds.
 */
package com.intuit.mobile.png.sdk.fcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.intuit.mobile.png.sdk.callback.PushCallback;
import com.intuit.mobile.png.sdk.cbo.internal.PushClientError;
import com.intuit.mobile.png.sdk.util.LogUtil;
import com.intuit.mobile.png.sdk.util.Util;

import java.util.Map;

public class FCMInstanceIDListenerService extends FirebaseMessagingService {
    private static final String TAG = "PNG_" + FCMInstanceIDListenerService.class.getSimpleName();
    private Context context;
    private FirebaseInstanceId firebaseInstanceId;

    @Override
    public void onNewToken(String token) {
        LogUtil.d(TAG, "onTokenRefresh started");
        setToken(token);
    }

    /**
     * When set, this context is used by setToken in place of the application context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setFirebaseInstanceId(FirebaseInstanceId firebaseInstanceId) {
        this.firebaseInstanceId = firebaseInstanceId;
    }

    public void setToken(final String refreshedToken) {
        if (Util.isNull(refreshedToken)) {
            return;
        }
        final Context ctx = this.context != null ? this.context : getApplicationContext();

        String currentToken = Util.getCurrentToken(ctx);

        LogUtil.d(TAG, "Current registration token in memory:  " + currentToken);
        LogUtil.d(TAG, "New registration token retrieved: " + refreshedToken);

        // For example, no stored token and no saved registration just stores the new token; no
        // stored token with a saved registration stores it and re-registers; a stored token equal
        // to the new one matches no branch.
        if (Util.isNull(currentToken) && Util.getPushRegister(ctx) == null) {
            Util.setCurrentToken(refreshedToken, ctx);
        }
        else{
            if (Util.isNull(currentToken) && Util.getPushRegister(ctx) != null) {
                // The token must be stored before register runs, because register reads the stored
                // token and fails at once when it is null.
                Util.setCurrentToken(refreshedToken, ctx);
                // No callback is passed, so nothing here reacts to the outcome of the
                // registration.
                PNGRegistration.getInstance(ctx).register(Util.getPushRegister(ctx), Util.getInstallation(ctx), null);
            }
            // the token has changed since it was last stored
            else if (!Util.isNull(currentToken) && !currentToken.equals(refreshedToken) ) {
                // With an installation, the stored token is updated only in onSuccess. A failed refresh keeps the old
                // token, so the next new token is compared against it again. An unchanged token
                // triggers nothing.
                if (Util.getInstallation(ctx) != null) {
                    PNGRegistration.getInstance(ctx).refreshToken(refreshedToken, new PushCallback() {
                        @Override
                        public void onFailure(PushClientError error, int errorCode) {

                        }

                        @Override
                        public void onSuccess(Map<String, String> props) {
                            Util.setCurrentToken(refreshedToken, ctx);
                        }
                    });
                } else {
                    // Without an installation no server call is made, so the new token is simply
                    // stored.
                    Util.setCurrentToken(refreshedToken, ctx);
                }
            }

        }
    }

}
