/*
 * Sets up the process when the app starts: multidex loading, the shared context holder, analytics,
 * LaunchDarkly feature flags and the Kochava tracker, in that order. It also supplies the default
 * authorization client from LoginManager to the passcode-protected base class. When flag setup
 * finishes, it receives a callback and switches Splunk logging on or off from a flag.
 */
package com.intuit.ems.iopm.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.logger.QBPMintLogger;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.util.ILaunchDarklySetupCompletionHandler;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.PasscodeProtectedApplication;
import com.kochava.base.Tracker;

import kotlinx.coroutines.CompletionHandlerException;

public class IOPMApplication extends PasscodeProtectedApplication implements ILaunchDarklySetupCompletionHandler {

    public static final String PROD_GUID_KEY = "YOUR_KOCHAVA_PROD_APP_GUID";
    public static final String DEV_GUID_KEY  = "YOUR_KOCHAVA_DEV_APP_GUID";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installed here, before onCreate runs, so classes in secondary dex files can be loaded
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public AuthorizationClient getDefaultAuthorizationClient() {
        return LoginManager.getInstance().getAuthorizationClient();
    }

    /**
     * Callback method from LDFeatureFlagManager whenever initialization is completed.
     */
    @Override
    public void launchDarklySetupComplete() {
        // Runs only after flag setup completes, so the Splunk setting uses the fetched flag value.
        QBPMintLogger.Companion.splunkLoggingInit(LDFeatureFlagManager.isSplunkLoggingEnabled());
        LDFeatureFlagManager.isEnableDeveloperSettings();
    }

    private void initLaunchDarkly(){
        try {
            LDFeatureFlagManager.initialize(IOPMApplication.this);
        }catch(CompletionHandlerException e){
            String message = "--- IMPORTANT --- Exception while initializing Launch Darkly" + e
                    .getLocalizedMessage();
            Log.e("IOPMApplication", message, e);
        }
    }

    private void initAnalytics(){
        //Initialize analytics
        try {
            // Called for its side effect of creating the analytics instance; any failure is logged
            // and startup continues.
            AnalyticsDelegator.getInstance(IOPMApplication.this);
        }catch (Exception e) {
            String message = "Exception while initializing analytics" + e.getLocalizedMessage();
            Log.e("IOPMApplication", message, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below run.
        ContextHolder.setContextHolder(this, this);

        //Initialize Analytics
        initAnalytics();

        //Initialize Launch Darkly flags
        initLaunchDarkly();

        //Configure kochava tracker
        configureTracker();
    }

    private void configureTracker() {
        //Checking user consent for OAID collection
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as consent, so tracking stays on unless the user turned it
        // off.
        Boolean isOAIDCollectionEnabled = prefs.getBoolean("privacySettingsAdvertisingIdKey", true);

        if (isOAIDCollectionEnabled) {
            // Debuggable builds use the dev GUID with log level 4; all other builds use the prod
            // GUID with level 3. With consent off, Tracker is not configured at all.
            if (PaydayUtil.getAppDebuggable(this)) {
                Tracker.configure(new Tracker.Configuration(getApplicationContext())
                        .setAppGuid(DEV_GUID_KEY)
                        .setLogLevel(4));
            } else {
                Tracker.configure(new Tracker.Configuration(getApplicationContext())
                        .setAppGuid(PROD_GUID_KEY)
                        .setLogLevel(3));
            }
        }
    }

}
