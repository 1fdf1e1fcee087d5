/*
 * Controls sign-in, sign-out, token checks and realm binding through one static instance created
 * when the class is initialized. Its constructor turns on verbose authorization logging in
 * debuggable builds and subscribes to authorization metrics events. It also registers local
 * broadcast receivers for sign-in results, fingerprint challenges and sign-out completion.
 * getAuthorizationClient creates the authorization client lazily and caches it. Login, logout,
 * token checks, header fetching and realm binding all go through that client, and each turns a
 * missing client into a failure callback or a null result. Sign-in results arrive later through
 * SignInReceiver, which forwards them to the LoginListener stored by the most recent login call.
 */
package com.intuit.ems.iopm.webservice.oauth2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.IntuitAnalyticsTracker;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.HTTPPoster;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster;
import com.intuit.spc.authorization.analytics.MetricsEventListener;
import com.intuit.spc.authorization.analytics.SegmentMetricEvent;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.SignOutCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException;
import com.intuit.spc.authorization.ui.common.OneIntuitAccountLogoItem;
import com.intuit.spc.authorization.ui.signin.SignInConfiguration;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LoginManager implements MetricsEventListener {
    /**
     * Built during class initialization, so ContextHolder must already hold a context the first
     * time LoginManager is touched. The constructor uses that context for the debuggable check and
     * the broadcast manager.
     */
    public static final LoginManager instance = new LoginManager();
    @Nullable
    public AuthorizationClient authorizationClient = null;
    public static boolean isIAM = false;

    /**
     * Set by each login call and read by SignInReceiver. A later login replaces it, so only the
     * latest caller hears the sign-in result.
     */
    public LoginListener loginListener = null;

    /**
     * Each instance created registers its own metrics listener and receivers, so every instance
     * receives the same events.
     */
    public LoginManager() {
        if (PaydayUtil.getAppDebuggable(ContextHolder.getContext())){
            // Enable verbose authorization logging in debuggable builds only
            Logger.getInstance().setLoggingEnabled(true);
            Logger.getInstance().setLogLevel(Logger.LogLevel.VERBOSE);
        }
        MetricsEventBroadcaster.addMetricsEventListener(this);

        // One receiver handles all five sign-in actions and tells them apart by the intent's
        // action.
        SignInReceiver signInReceiver = new SignInReceiver();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ContextHolder.getContext());
        lbm.registerReceiver(signInReceiver, new IntentFilter("ACTION_ON_SIGN_IN_SUCCESS"));
        lbm.registerReceiver(signInReceiver, new IntentFilter("ACTION_ON_SIGN_IN_FAILURE"));
        lbm.registerReceiver(signInReceiver, new IntentFilter("ACTION_ON_SIGN_IN_BACK_BUTTON"));
        lbm.registerReceiver(signInReceiver, new IntentFilter("ACTION_ON_SIGN_IN_CANCEL"));
        lbm.registerReceiver(signInReceiver, new IntentFilter("ACTION_ON_SIGN_UP_REQUESTED"));

        // Registered here for the two fingerprint actions.
        AuthorizationChallengeBroadcastReceiver fingerprintreceiver = new AuthorizationChallengeBroadcastReceiver();
        lbm.registerReceiver(fingerprintreceiver, new IntentFilter("ACTION_FINGERPRINT_CHALLENGE_PASSED"));
        lbm.registerReceiver(fingerprintreceiver, new IntentFilter("ACTION_FINGERPRINT_FAILURE_SIGN_OUT"));

        SignOutCompletedReceiver signOutCompletedReceiver = new SignOutCompletedReceiver();
        lbm.registerReceiver(signOutCompletedReceiver, new IntentFilter("ACTION_SIGN_OUT_COMPLETED"));
    }

    /**
     * Gets singleton instance of LoginManager
     */
   public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Builds a new configuration on each call. It turns on the account experience, shows two logo
     * items and sets the terms link from resources and a fixed privacy link. It also hides account
     * creation and takes the file provider authority for log export from resources.
     */
    public final SignInConfiguration createSignInConfiguration() {
        SignInConfiguration config = new SignInConfiguration();
        config.setOneIntuitAccountExperienceEnabled(true);
        /**
         * Logo Bar items
         */
        config.setLogoBarItems(new OneIntuitAccountLogoItem[]{
                OneIntuitAccountLogoItem.LOGO_ITEM_QUICKBOOKS,
                OneIntuitAccountLogoItem.LOGO_ITEM_TURBOTAX
        });

        /**
         * License agreement url
         */
        config.setLicenseAgreementUrl(ContextHolder.getContext().getResources().getString(R.string.ifsp_termsOfServiceUrl));
        /**
         * Privacy statement url
         */
        config.setPrivacyStatementUrl("https://security.example/privacy/");
        /**
         * Create Account link is hidden
         */
        config.setCreateAccountHidden(true);
        /**
         * Log export content provider
         */
        String loggingProviderAuthority = ContextHolder.getContext().getResources().getString(R.string.qbp_file_provider_authority);
        config.setLoggingProviderAuthority(loggingProviderAuthority);

        return config;
    }

    /**
     * Every login tracking event shares the same three fixed labels; only the action name varies.
     */
    public final QBPTrackingEvent createTrackingEvent(@NonNull String actionName) {
        return new QBPTrackingEvent(actionName, "Login", "MainApp", "Login");
    }

    @Override
    public void eventOccurred(String event, Map<String, String> properties) {
        // Raw metrics events go to the tracker only while analytics is on, and an empty property
        // map is sent as null.
        if (AnalyticsDelegator.getInstance().isIntuitAnalyticsOn()) {
            if (properties.isEmpty()) {
                IntuitAnalyticsTracker.trackEvent(event, null);
            } else {
                IntuitAnalyticsTracker.trackEvent(event, properties);
            }
        }
         // Independently of the forwarding above, some events become named screen views and
         // workflow steps, and the chain stops at the first match. The checks use containsValue,
         // so a property counts when its value equals the label, whatever its key.
         if (event.equals("pageView") && properties.containsValue("Sign In")) {
             AnalyticsDelegator.getInstance().trackScreenView("Login", "Login", "MainApp");

         } else if (event.equals("click") && properties.containsValue("Sign In")) {
             AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.signinEvent);
         } else if (event.equals("click") && properties.containsValue("Cancel")) {
             AnalyticsDelegator.getInstance().trackAppEvent("LoginCancelled", "Login", "MainApp", "Login");
         } else if (event.equals("click") && properties.containsValue("Forgot User ID/Password")) {
             AnalyticsDelegator.getInstance().trackAppEvent("ForgotPassword", "Login", "MainApp", "Login");
         } else if (event.equals("sign_in_success")) {
             AnalyticsDelegator.getInstance().trackWorkflowDone(AnalyticsAppHelper.signinEvent);
         } else if (event.equals("sign_in_failure")) {
             // String.valueOf turns a missing description into the text "null", and that text
             // becomes the recorded stop reason.
             String errorDescription = String.valueOf(properties.get("event.properties.error_description"));
             AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.signinEvent, errorDescription);
             AnalyticsDelegator.getInstance().trackScreenView("Alert-SignInError", "Login", "MainApp");


         } else if (event.equals("pageView") && properties.containsValue("Security Challenge")) {
             AnalyticsDelegator.getInstance().trackScreenView("MFASelection", "Login", "MainApp");
         } else if (event.equals("pageView") && properties.containsValue("SMS OTP Entry")) {
             AnalyticsDelegator.getInstance().trackScreenView("MFASmsVerification", "Login", "MainApp");
         } else if (event.equals("pageView") && properties.containsValue("Email OTP Entry")) {
             AnalyticsDelegator.getInstance().trackScreenView("MFAEmailVerification", "Login", "MainApp");
         } else if (event.equals("mfa_sign_in_success")) {
             AnalyticsDelegator.getInstance().trackWorkflowDone(AnalyticsAppHelper.signinEvent);
         } else if (event.equals("mfa_sign_in_failure")) {
             String errorDescription = String.valueOf(properties.get("event.properties.error_description"));
             // The description becomes part of the screen name: a description "x" gives
             // "Alert-SignInMFAError-x", and a missing one gives "Alert-SignInMFAError-null".
             AnalyticsDelegator.getInstance().trackScreenView("Alert-SignInMFAError-" + errorDescription, "Login", "MainApp");
         }
    }

    /**
     * Segment metric events are ignored.
     */
    @Override
    public void eventOccurredForSegment(@NotNull SegmentMetricEvent segmentMetricEvent) {

    }

    /**
     * use this to get the refreshed authorization client instance.
     */
    public synchronized AuthorizationClient getAuthorizationClient() {
            // Creates the client once under the instance lock and caches it. If construction
            // throws IntuitAuthorizationException, the field stays null, null is returned and the
            // next call tries again. The return reads the field, because the local variable exists
            // only inside the if block.
            try {
                if (authorizationClient == null) {
                    // Built from the app context, the auth environment and app token derived from
                    // the current app environment, and fixed credential strings.
                    AuthorizationClient authorizationClient = new AuthorizationClient(
                            ContextHolder.getContext(),
                            OAuth2Utils.authEnvironmentFromIOPMEnvironment(),
                            OAuth2Utils.appTokenFromIOPMEnvironment(),
                            0,
                            "YOUR_APP_ID",
                            "YOUR_APP_SECRET"
                    );
                    this.authorizationClient = authorizationClient;
                }
            } catch (IntuitAuthorizationException e) {
                e.getMessage();
            }
            return authorizationClient;
    }

    /**
     * Use this to get the auth headers. Will return either the valid headers or null. Please use an async caller
     * to make this call since it will be slow.
     */
    public synchronized Map<String, String> getAuthorizationHeaders() {
        // Headers are fetched only when isTokenValid holds; otherwise the result is null.
        // doInBackground is called directly, so the fetch runs synchronously on the caller's
        // thread while this lock is held.
        Map<String, String> headers = null;
        if (isTokenValid()) {
            headers = new AuthHeadersTask().doInBackground();
        }
        else {
            HTTPPoster.getLogPrefix();
        }
        return headers;
    }

    /**
     * Checks if the current token is valid
     */
    public synchronized boolean isTokenValid() {
        AuthorizationClient client = getAuthorizationClient();
        if (client == null) {
            return false;
        }
        AuthorizationState state = client.getAuthorizationState();
        // Any state other than SIGNED_OUT or UNKNOWN counts as valid; a null client counts as
        // invalid.
        return AuthorizationState.SIGNED_OUT != state && AuthorizationState.UNKNOWN != state;
    }

    public void login(LoginListener ll) {
        // The listener is stored before the client check, so it stays stored even when the client
        // turns out to be unavailable.
        loginListener = ll;
        AuthorizationClient mAuthorizationClient = getAuthorizationClient();
        if (mAuthorizationClient == null) {
            if (ll != null) {
                // A missing client is reported at once, on the caller's thread, and only if a
                // listener was given.
                ll.onLoginFailure(new Exception("Authorization client unavailable"));
            }
            return;
        }
        // Starts the sign-in screen. The outcome arrives later as a local broadcast handled by
        // SignInReceiver, not as a return value.
        mAuthorizationClient.startAuthorizationClientActivity(ContextHolder.getContext(),
                createSignInConfiguration());
    }



    /**
     * listener is used on both paths without a null check, so it must not be null. A non-null
     * throwable from sign-out is wrapped in an Exception and sent to onLogoutFailure; otherwise
     * onLogoutSuccess runs.
     */
    public void logout(final LogoutListener listener) {
        AuthorizationClient client = getAuthorizationClient();
        if (client == null) {
            listener.onLogoutFailure(new Exception("Authorization client unavailable"));
            return;
        }
        client.signOutAsync(new SignOutCompletionHandler() {
            @Override
            public void onSignOutCompleted(@Nullable Throwable e) {
                if (e != null) {
                    listener.onLogoutFailure(new Exception(e));
                    return;
                }
                listener.onLogoutSuccess();
            }
        });
    }

    public void resetAuthorizationClient() {
        // The next getAuthorizationClient call builds a new client.
        this.authorizationClient = null;
    }

    public synchronized void setRealm(@Nullable final String realm, @Nullable final String parentRealm,
                                      @NonNull final BindRealmResultListener listener) {
      // A null or empty realm means unbind. In a mixed session, unbinding is skipped and reported
      // as success. A non-empty realm binds, passing parentRealm through even when it is null.
      // Bind and unbind results arrive later on the completion handler, after this method has
      // returned and released the lock.
      if (TextUtils.isEmpty(realm)) {
           if (PayrollModel.instance().isMixedIamAndLegacySession()) {
               AnalyticsDelegator.getInstance().trackAppEvent(this.createTrackingEvent("UnbindingPrevented"));
               // Reports success with null authorizedEids, so callers carry on as if the unbind
               // had happened.
               listener.onBindSuccess(null);
           } else {
                AuthorizationClient authorizationClient = getAuthorizationClient();
                if (authorizationClient == null) {
                    listener.onBindFailure(new Exception("Authorization client unavailable"));
                    return;
                }
                // No realm specified, unbind
                authorizationClient.unbindFromRealmAsync(new AuthorizationClient.BindToRealmCompletionHandler() {
                    @Override
                    public void refreshAccessTokenCompleted(@Nullable Collection<String> collection, @Nullable Exception e) {
                        if (e != null) {
                            // The error is tracked before the listener is told about it.
                            AnalyticsDelegator.getInstance().trackAppEvent(LoginManager.trackingEventFor(LoginManager.this, "UnbindingError"));
                            listener.onBindFailure(e);
                            HTTPPoster.getLogPrefix();
                            String logMessage = "Unbinding failed: " + e.getMessage();
                            e.printStackTrace();
                        } else {
                            AnalyticsDelegator.getInstance().trackAppEvent(LoginManager.trackingEventFor(LoginManager.this, "UnbindingDone"));
                                HTTPPoster.getLogPrefix();
                            listener.onBindSuccess(collection);
                        }
                    }
                });
           }
        } else {
            AuthorizationClient authorizationClient =  getAuthorizationClient();
            if (authorizationClient == null) {
                listener.onBindFailure(new Exception("Authorization client unavailable"));
                return;
            }
            authorizationClient.bindToRealmAsync(realm, parentRealm, new AuthorizationClient.BindToRealmCompletionHandler() {
                @Override
                public void refreshAccessTokenCompleted(@Nullable Collection<String> collection, @Nullable Exception e) {
                    if (e != null) {
                        // A binding failure is tracked as BindingError and handed to the listener
                        // unchanged.
                        AnalyticsDelegator.getInstance().trackAppEvent(LoginManager.trackingEventFor(LoginManager.this, "BindingError"));
                        listener.onBindFailure(e);
                        HTTPPoster.getLogPrefix();
                        String logMessage = "Binding to realm (" + realm + ") with parent realm (" + parentRealm + ") failed: " + e.getMessage();
                        e.printStackTrace();
                    } else {
                        // On success, the authorized ids from the client go straight to the
                        // listener.
                        AnalyticsDelegator.getInstance().trackAppEvent(LoginManager.trackingEventFor(LoginManager.this, "BindingDone"));
                            HTTPPoster.getLogPrefix();
                        String logMessage = "Authorization bound to realm (" + realm + ") with parent realm (" + parentRealm + ")";
                        listener.onBindSuccess(collection);
                    }
                }
            });
        }
    }

    /**
     * An inner class, so it reaches the enclosing manager's current listener. Success and failure
     * are forwarded only while a listener is set; back, cancel and sign-up actions are received
     * but do nothing.
     */
    public class SignInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            if ("ACTION_ON_SIGN_IN_SUCCESS".equals(intent.getAction()) && getLoginListener(LoginManager.this) != null) {
                getLoginListener(LoginManager.this).onLoginSuccess();

            } else if ("ACTION_ON_SIGN_IN_FAILURE".equals(intent.getAction()) && getLoginListener(LoginManager.this) != null) {


                // Takes the exception from the KEY_EXCEPTION extra. It is null when that extra is
                // absent and is passed on as is.
                Exception exception = (Exception) intent.getSerializableExtra("KEY_EXCEPTION");
                getLoginListener(LoginManager.this).onLoginFailure(exception);

            } else if ("ACTION_ON_SIGN_IN_BACK_BUTTON".equals(intent.getAction())) {

            } else if ("ACTION_ON_SIGN_IN_CANCEL".equals(intent.getAction())) {

            } else if ("ACTION_ON_SIGN_UP_REQUESTED".equals(intent.getAction())) {

            }
        }
    }



    /**
     * AsyncTask to get auth headers in background. We'll only create this if the token is known to be valid.
     */
    public class AuthHeadersTask extends AsyncTask<Void,Void,Map<String,String>> {
        /**
         * Gets the client, which may create it, and asks it for the current authorization's web
         * request headers. Any exception, including one from a null client, is caught, and the
         * result is null.
         */
        @Override
        public Map<String, String> doInBackground(Void... voids) {
            Map<String, String> hdrs = null;

            HTTPPoster.getLogPrefix();
            AuthorizationClient authClient = getAuthorizationClient();
            try {
                hdrs = authClient.checkAuthorization().getWebRequestAuthorizationHeaders();

            } catch (Exception e) {
                HTTPPoster.getLogPrefix();
            }

            return hdrs;
        }
    }

    /**
     * A static class, so it reaches the app only through BaseIOPMActivity.currentContext. Failure
     * actions are tracked and force logout(false); passed actions are only tracked, and other
     * actions do nothing.
     */
    public static class AuthorizationChallengeBroadcastReceiver extends BroadcastReceiver {
        public AuthorizationChallengeBroadcastReceiver() {
        }

        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            String action = intent.getAction();

            switch(action) {
                case "ACTION_FINGERPRINT_FAILURE_SIGN_OUT":
                case "ACTION_SCREEN_LOCK_FAILURE_SIGN_OUT":
                    AnalyticsDelegator.getInstance().trackAppEvent(AnalyticsAppHelper.fingerprintFailedEvent);
                    BaseIOPMActivity.currentContext.logout(false);
                    break;
                case "ACTION_FINGERPRINT_CHALLENGE_PASSED":
                case "ACTION_SCREEN_LOCK_CHALLENGE_PASSED":
                    AnalyticsDelegator.getInstance().trackAppEvent(AnalyticsAppHelper.fingerprintPassedEvent);
                    break;
            }
        }
    }

    /**
     * On sign-out completion it records fingerprintCanceledEvent and calls logout(false) on the
     * current activity.
     */
    public static class SignOutCompletedReceiver extends BroadcastReceiver {
        public SignOutCompletedReceiver() {
        }

        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            String action = intent.getAction();

            switch(action) {
                case "ACTION_SIGN_OUT_COMPLETED":
                    AnalyticsDelegator.getInstance().trackAppEvent(AnalyticsAppHelper.fingerprintCanceledEvent);
                    BaseIOPMActivity.currentContext.logout(false);
                    break;
            }
        }
    }

    /**
     * Static helper that builds the tracking event through the given manager; the bind and unbind
     * completion handlers use it.
     */
    public static QBPTrackingEvent trackingEventFor(LoginManager loginMgr, String actionName) {
        return loginMgr.createTrackingEvent(actionName);
    }

    /**
     * Static helper that reads the given manager's current listener; SignInReceiver calls it on
     * each broadcast.
     */
    public static LoginListener getLoginListener(LoginManager loginMgr) {
        return loginMgr.loginListener;
    }


}
