/*
 * Runs the sign-in screen. On creation it inflates the layout, calls logout(true), sets up push,
 * starts an app and OS version check, and wires the OAuth2 button, the browser sign-in link and
 * the sample-company test drive. Version results come back as integer codes that
 * sendHandlerMessage posts to messageHandler on the main looper, which turns each code into an
 * update dialog plus an analytics event. A successful login runs LoadCompaniesTask, which either
 * calls navigateToNextScreen (company list, or home when there is at most one company) or hands
 * the failure to handleLoginException. The static fields updateRequired, mFirstTimeLogin,
 * pushClient and trackersInitialized are shared across instances and outlive activity recreation.
 */
package com.intuit.ems.iopm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.databinding.LoginSelectionBinding;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.ui.VMPErrorDialogFragment;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PerformanceTracker;
import com.intuit.ems.iopm.util.QBPUtil;
import com.intuit.ems.iopm.webservice.CompanyContainersLoadedListener;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.ems.iopm.webservice.oauth2.LoginListener;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.ems.iopm.webservice.oauth2.OAuth2Utils;
import com.intuit.mobile.png.sdk.PushClient;
import com.intuit.mobile.png.sdk.cbo.PushInstallation;
import com.intuit.mobile.png.sdk.exception.PNGClientException;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Unit;

/**
 * Acts as the LoginListener passed to LoginManager.login and to the OAuth redirect handler, so
 * login results arrive through onLoginSuccess and onLoginFailure below.
 */
public class LoginSelectionActivity extends BaseIOPMActivity implements LoginListener {

    /**
     * Progress dialog for the test-drive flow, created in the Continue click and dismissed by
     * CreateSampleRunnable; LoadCompaniesTask keeps a separate field with the same name that hides
     * this one inside the task.
     */
    public QBPProgressDialog progressDialog;

    /**
     * Created lazily by handleLoginException and then reused, so the isAdded check there can tell
     * whether this same fragment is already on screen.
     */
    public VMPErrorDialogFragment vmpErrorDialog;

    public LoginSelectionBinding binding;

    /**
     * Static, so it keeps the value from an earlier instance; if PushClient.getInstance throws, it
     * keeps that earlier value, which is null on first use.
     */
    public static PushClient pushClient = null;

    /**
     * Static guard so PerformanceTracker.initializeTrackers runs once per process, even when the
     * activity is created again.
     */
    public static boolean trackersInitialized;

    public static final String LATEST_VERSION_AVAILABLE_CODE = "latest_version_available_code";

    /**
     * Delay after which resetPixieAnimation stops the animation and shows the debug label again.
     */
    public static final int LOTTIE_ANIMATION_DEVELOPER_SETTINGS_DURATION_MS = 1250;

    /**
     * Codes that messageHandler understands; each of the four positive codes picks one dialog
     * setup, and any other value, NOTIFY_NO_ACTION_NEEDED included, falls to the default branch.
     */
    public static final int NOTIFY_UPDATE_REQUIRED = 1000;

    public static final int NOTIFY_UPDATE_AVAILABLE = 1001;

    public static final int NOTIFY_UPDATE_REQUIRED_OS = 1002;

    public static final int NOTIFY_UPDATE_REQUIRED_OS_SOON = 1003;

    public static final int NOTIFY_NO_ACTION_NEEDED = -1;

    /**
     * Set by showMessageDialog to its isAppExpired argument; while true, onResume runs the version
     * check again, so coming back from the store re-evaluates whether the block still applies.
     */
    public static boolean updateRequired;
    /**
     * Loaded from the "firstTimeLogin" preference in navigateToNextScreen, and only for non-sample
     * companies; otherwise it keeps its earlier static value.
     */
    public static boolean mFirstTimeLogin;

    /**
     * True between onPause and onResumeFragments; handleLoginException checks it so it does not
     * show a dialog fragment after state has been saved, which would throw IllegalStateException.
     */
    public boolean isPaused = false;

    /**
     * The callback narrows the version result to an int and posts it, so the matching dialog is
     * always shown from messageHandler on the main looper, whatever thread the check reports on.
     */
    public final CheckVersionAsyncHelper versionCheckHelper =
            new CheckVersionAsyncHelper(version -> {
                sendHandlerMessage((int) version);
                return Unit.INSTANCE;
            });

    /**
     * Only enqueues an empty message whose what field is the code; handleMessage runs later on the
     * main looper, not inside this call.
     */
    public final Unit sendHandlerMessage(int what) {
        messageHandler.sendEmptyMessage(what);
        return Unit.INSTANCE;
    }

    /**
     * Undoes playPixieAnimation but leaves loginDebugLayout visible, so once the animation ends
     * the debug entry point stays reachable through its label.
     */
    private void resetPixieAnimation()
    {
        binding.lottiePixieAnimation.cancelAnimation();
        binding.lottiePixieAnimation.setVisibility(View.INVISIBLE);
        binding.loginDebug.setVisibility(View.VISIBLE);
    }

    /**
     * The click opens DebugSettingsActivity between a workflow start event and a workflow done
     * event. The layout is made visible here only for debuggable builds; for other builds it keeps
     * its layout visibility unless playPixieAnimation shows it.
     */
    public final void setupDebugLayout() {
        if (binding.loginDebugLayout != null) {
            InstrumentationCallbacks.setOnClickListenerCalled(binding.loginDebugLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.debugEvent);

                    Intent intent = new Intent();
                    intent.setClass(ContextHolder.getContext(),
                            DebugSettingsActivity.class);
                    startActivity(intent);

                    AnalyticsDelegator.getInstance().trackWorkflowDone(AnalyticsAppHelper.debugEvent);
                }
            });

            // Debuggable builds show the layout at once, which is why playPixieAnimation skips
            // them.
            if (PaydayUtil.getAppDebuggable(ContextHolder.getContext())) {
                binding.loginDebugLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from onResume when the developer-settings flag is on, and only acts in non-debuggable
     * builds. It shows the layout, swaps the label for the animation, and schedules
     * resetPixieAnimation after 1250 ms; each resume schedules one more reset.
     */
    public final void playPixieAnimation() {
        if (binding.loginDebugLayout != null && binding.loginDebug != null && !PaydayUtil.getAppDebuggable(this)) {

            binding.loginDebugLayout.setVisibility(View.VISIBLE);

            binding.loginDebug.setVisibility(View.INVISIBLE);
            if(binding.lottiePixieAnimation!=null) {
                binding.lottiePixieAnimation.setVisibility(View.VISIBLE);
                binding.lottiePixieAnimation.playAnimation();
                new Handler(getMainLooper()).postDelayed(this::resetPixieAnimation, LOTTIE_ANIMATION_DEVELOPER_SETTINGS_DURATION_MS);
            }
        }
    }

    /**
     * Adds three arguments to a login event: the stored lastSupportedOSVersion (an empty string if
     * it was never stored), the current OS version, and the notification type, which is either a
     * screen name from messageHandler or "NoActionNeeded".
     */
    public static void trackPreconditionsResult(@NonNull String notificationType) {
        final String APP_USAGE_PRECONDITIONS_RESULT = "AppUsePreconditionsResult";
        AnalyticsDelegator.getInstance().trackAppEvent(loginEvent(APP_USAGE_PRECONDITIONS_RESULT)
                        .decorateEventWithArg("lastSupportedOSVersion",
                        PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext())
                                .getString("lastSupportedOSVersion", ""))
                .decorateEventWithArg("currentOSVersion", QBPUtil.Companion.getDeviceOSVersion())
                .decorateEventWithArg("NotificationTypeShown", notificationType));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //set context for iopm.
        ContextHolder.setContext(getApplicationContext());

        // ContextHolder is set just before this, because setupDebugLayout and the tracking helpers
        // read ContextHolder.getContext(); the binding must exist before setupDebugLayout and the
        // listener wiring, which dereference its fields.
        binding = LoginSelectionBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        // Runs on every creation, including recreation, before push setup and the version check
        // start.
        logout(true); // just in case

        setupDebugLayout();

        // Initialize push client
        initPushClient();

        // Returns before the result is known; the result comes through the versionCheckHelper
        // callback into messageHandler, so an update dialog can appear after onCreate has
        // returned.
        versionCheckHelper.process();

        if (!trackersInitialized) {

            trackersInitialized = true;

            PerformanceTracker.initializeTrackers(this);
        }

        // LoginManager.login receives this activity as its listener, so the outcome comes back
        // through onLoginSuccess or onLoginFailure.
        InstrumentationCallbacks.setOnClickListenerCalled(binding.oauth2SigninButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().login(LoginSelectionActivity.this);
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(binding.vmpSigninLink, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVmpSignInPage();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(binding.testDriveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTestDriveDialog();
            }
        });

        // Store the current version in settings.
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Overwritten on every creation; apply() writes asynchronously and does not block the UI
        // thread.
        String currentVersionCode = PaydayUtil.getApplicationVersion(this);
        SharedPreferences.Editor preferenceEditor = settings.edit();
        preferenceEditor.putString("current_version_code",
                currentVersionCode);
        preferenceEditor.apply();

        // Check if launched from remote notification.
        Intent fromIntent = getIntent();
        if (fromIntent != null) {
            Bundle extras = fromIntent.getExtras();
            if (extras != null) {
                // Only the presence of the key matters; its value is never read.
                boolean remoteNotification = extras.containsKey("LaunchedFromRemoteNotification");
                if (remoteNotification) {
                    AnalyticsDelegator.getInstance().trackAppEvent(loginEvent("LaunchedFromRemoteNotification"));
                }
            }

            // Handles the OAuth redirect. A VIEW intent is passed to the authorization client only
            // when both its scheme and its host match the literals; any other VIEW URI is ignored
            // here.
            if (Intent.ACTION_VIEW.equals(fromIntent.getAction())) {
                Uri data = fromIntent.getData();
                if (data.getScheme().equals("YOUR_OAUTH_REDIRECT_SCHEME") &&
                        data.getHost().equals("oauth2.vendor.example")) {
                    LoginManager.getInstance().getAuthorizationClient().handleCallbackFromUriScheme(data, this);
                }
            }
        }
    }

    /**
     * Works in two stages. A failure in getInstance is only tracked and does not stop the method.
     * checkPlayServices is evaluated first, so it runs even when pushClient is null, and the
     * installation is built only if it passes and a client exists.
     */
    public final void initPushClient() {
        try {
            pushClient = PushClient.getInstance(getApplicationContext());
        } catch (PNGClientException e) {
            final String message = "Push client initialization failed: " + e.getMessage();
            AnalyticsDelegator.getInstance().trackAppEvent("NotificiationInstanceFailed", "Notifications", "MainApp", "Login");
        }

        // A device should support Google Play Services to be able to receive push messages
        if (checkPlayServices() && pushClient != null) {
            try {
                // Create push installation
                PushInstallation installation = new PushInstallation();

                // Every installation field is set before initPush; the API key comes from
                // OAuth2Utils and the environment from PaydayUtil, both derived from the current
                // environment.
                installation.setProjectNumber("YOUR_PROJECT_NUMBER");
                installation.setIntuitAppId("YOUR_PUSH_APP_ID");
                installation.setIntuitApiKey(OAuth2Utils.appTokenFromIOPMEnvironment());
                installation.setIntuitOfferingId("YOUR_PUSH_APP_ID");
                installation.setEnvironment(PaydayUtil.getPushEnvironmentFromIOPMEnvironment());

                // Enabling logs by default.
                installation.setEnableLogging(true);

                pushClient.initPush(installation);
            } catch (PNGClientException e) {
                // The PNGClientException error code is attached as a string argument, so failed
                // registrations can be grouped by code.
                AnalyticsDelegator.getInstance().trackAppEvent(new QBPTrackingEvent("NotificiationInitFailed", "Notifications", "MainApp", "Login")
                        .decorateEventWithArg("ErrorCode",Integer.toString(e.getErrorCode())));

                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a version or OS update message to the user.
     *
     * @param isAppExpired       If the app can no longer be used; the dialog is then not cancelable.
     * @param errorMessage       The message to display.
     * @param showPositiveButton If a positive button is shown or not.
     * @param showUpdateButton   If the positive button opens the market ("Update") instead of closing the dialog ("Ok").
     */
    public final void showMessageDialog(final boolean isAppExpired,
                                   final String errorMessage, final boolean showPositiveButton, final boolean showUpdateButton) {
        // The dialog attaches to BaseIOPMActivity.currentContext rather than to this activity; if
        // there is none, or it is finishing, the message is dropped and updateRequired is left
        // unchanged.
        if (BaseIOPMActivity.currentContext == null || BaseIOPMActivity.currentContext.isFinishing())
            return;

        this.updateRequired = isAppExpired;
        MessageDialog dialog = new MessageDialog(BaseIOPMActivity.currentContext);
        // An expired app gets a dialog that cannot be cancelled, and the button handlers below
        // also skip dismiss() in that case, so the dialog stays up and Update can be tapped again.
        dialog.setCancelable(!isAppExpired);
        if (showPositiveButton) {
            if (showUpdateButton) {
                dialog.setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (!isAppExpired) {
                                    dialog.dismiss();
                                }
                                gotoMarket(getResources().getString(R.string.appUrl));
                                trackUserEvent2(loginEvent("dialogUserInteraction")
                                        .decorateEventWithArg("userInteractionType", "updateButtonTapped")
                                        .decorateEventWithArg("isDialogDismissed", isAppExpired ? "dialogNotDismissed" : "dialogDismissed"));
                            }
                        });
            } else {
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAppExpired) {
                            dialog.dismiss();
                        }
                        trackUserEvent2(loginEvent("dialogUserInteraction")
                                .decorateEventWithArg("userInteractionType", "okButtonTapped")
                                .decorateEventWithArg("isDialogDismissed", isAppExpired ? "dialogNotDismissed" : "dialogDismissed"));
                    }
                });
            }
        }

        // Fires only when the dialog is cancelled, not when dismiss() is called from a button, and
        // it cannot fire for an expired app because the dialog is then not cancelable.
        dialog.setOnCancelListener(dialogInterface ->
                trackUserEvent2(loginEvent("dialogUserInteraction")
                .decorateEventWithArg("userInteractionType", "dialogCancelled")));

        dialog.showError(errorMessage);
    }

    /**
     * Checks run in order and the first match wins: connectivity, scheduled maintenance, HTML
     * error, then service fault. Any exception that is not a WebserviceException is ignored.
     */
    public void handleSampleCompanyError(final Exception e) {
        if (e instanceof WebserviceException) {
            final WebserviceException exception = (WebserviceException) e;
            if (exception.isConnectivityFailed) {
                showErrorDialog(exception);
                return;
            }
            if (exception.isSchedMtce) {
                showErrorDialog(exception);
                return;
            }
            if (exception.isHtmlError) {
                showAlertBox(getResources().getString(R.string.lastRequestError));
                return;
            }
            if (exception.isWebServiceFault) {
                // Both webException and its code are checked for null before the code is compared;
                // a fault whose code matches supportedVersionErrorCode goes to the update-required
                // dialog instead of the generic error.
                if (null != exception.fault.webException && null != exception.fault.webException.code) {
                    String errorCode = exception.fault.webException.code;
                    if (errorCode.equals(getResources().getString(R.string.supportedVersionErrorCode))) {
                        messageHandler.sendEmptyMessage(NOTIFY_UPDATE_REQUIRED);
                        return;
                    }
                }
                showErrorDialog(exception);
            } else {
                showAlertBox(getString(R.string.payroll_temp_unavail), getString(R.string.payroll_temp_unavail_full));
            }
        }
    }

    /**
     * Determines whether the current time is within customer care support
     * hours (weekdays, 6am-6pm Pacific time).
     *
     * @return true if within support hours; false if not
     */
    public boolean isWithinSupportHours() {
        // PST8PDT follows daylight saving. Example: Wednesday 17:59 local gives hour 17, so true;
        // 18:00 gives hour 18, so false; any Saturday or Sunday gives false before the hour is
        // read.
        TimeZone tz = TimeZone.getTimeZone("PST8PDT");
        Calendar supportHours = new GregorianCalendar(tz);
        int day = supportHours.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
            return false;
        }
        int hour = supportHours.get(Calendar.HOUR_OF_DAY);
        return !(hour < 6 || hour >= 18);
    }

    public void notifyVMPLoginError() {
        Resources resources = getResources();
        // Takes all three email parts from string resources and records the choice under the same
        // Alert-SignInError-VMP screen as callCustomerCare.
        sendEmail(resources.getString(R.string.sigin_email_body),
                resources.getString(R.string.sigin_email_subject),
                resources.getString(R.string.IOPAddress));
        trackUserEvent2(new QBPTrackingEvent("EmailUsSelected-SigninError-VMP", "Login", "MainApp",
                "Alert-SignInError-VMP"));
    }

    public void callCustomerCare() {
        trackUserEvent2(new QBPTrackingEvent("CallUsSelected-SigninError-VMP", "Login", "MainApp",
                "Alert-SignInError-VMP"));
        // The explicit class set on the next line picks the target; the action string does not
        // take part in resolution.
        Intent intent = new Intent("LoginFailureActivity");
        intent.setClass(getBaseContext(), LoginFailureActivity.class);
        startActivity(intent);
    }

    /**
     * Shared factory for events in the Login category on the Welcome screen; the other three
     * fields are fixed.
     */
    public static QBPTrackingEvent loginEvent(@NonNull String workflowName) {
        return new QBPTrackingEvent(workflowName, "Login", "MainApp", "Welcome");
    }

    /* Play Services Check */
    // Static final values used for Messages
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 200;

    /**
     * Reacts only to PLAY_SERVICES_RESOLUTION_REQUEST and runs the Play Services check again;
     * every other request code is passed to super and then ignored.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PLAY_SERVICES_RESOLUTION_REQUEST:
                // Check play services again after returning from the resolution.
                checkPlayServices();
                break;
        }

    }

    /**
     * Starts sign in process using VMP
     */
    public final void openVmpSignInPage() {
        // First targets the com.android.chrome package. If no such activity exists, it clears the
        // package and opens any app that can handle the URL, and it falls back to the install
        // prompt only when resolveActivityInfo finds none.
        Intent openSignInPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.vmp_url)));
        openSignInPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openSignInPageIntent.setPackage("com.android.chrome");

        // The screen view is tracked before the launch is attempted, so it is recorded even when
        // neither browser path works.
        AnalyticsDelegator.getInstance().trackScreenView("Workforce", "Login", "MainApp");
        try {
            startActivity(openSignInPageIntent);
        } catch (ActivityNotFoundException ane) {
            openSignInPageIntent.setPackage(null);
            final boolean appInstalled = (openSignInPageIntent.resolveActivityInfo(getPackageManager(), 0) != null);
            if (appInstalled) {
                startActivity(openSignInPageIntent);
                return;
            }

            showAppInstallPopup("browser", "need-to-install-browser");
        }
    }

    /**
     * Now that all setup is done, we should be completely logged in.  So, let's redirect the user to the
     * company selection screen, or to the home screen if there is only one company.
     */
    public final void navigateToNextScreen() {
        //Retrieve the current value of the number of sign ins, increment it and re-save it
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseIOPMActivity.currentContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        
        // Preferences come from currentContext. The sign-in counter goes up only when at least one
        // payroll run has been stored and the company is not a sample; with numPayrollRun 0 it
        // stays the same.
        int numberSignIns = prefs.getInt(getResources().getString(R.string.numberOfSignIns), 0);

        int numPayrollRun = prefs.getInt(getResources().getString(R.string.numberOfPayrollRuns), 0);
        
        //If the user has run at least one payroll and the user has not taken a test drive, increment the number of signins
		if ((numPayrollRun >= 1) && null != PayrollModel.instance().getCompModel() && !PayrollModel.instance().getCompModel().isSample)
			prefEditor.putInt(getResources().getString(R.string.numberOfSignIns), (numberSignIns + 1));
        
        // The first real-company pass reads the default true into mFirstTimeLogin and stores
        // false, so later passes read false; sample companies never change the stored flag.
        if ((null != PayrollModel.instance().getCompModel() && (!PayrollModel.instance().getCompModel().isSample))) {
        	mFirstTimeLogin = prefs.getBoolean("firstTimeLogin", true);
        	if (mFirstTimeLogin) {
		        prefEditor.putBoolean("firstTimeLogin", false);
        	}
        }
        // One apply() commits both edits at once.
        prefEditor.apply();

        //reset show signin to false so that its shown again on the next launch
        signInMsgShown = false;
        // Redirect to home screen or company selection screen.
        Intent nextActivity;
        // A null list shows an error and does not navigate. Example: three companies open
        // CompanyListActivity, while one company, or an empty list, goes straight to HomeActivity.
        if(PayrollModel.instance().getCompanyModels() == null) {
            showErrorDialog(new Exception(getString(R.string.errorLoadingCompanyList)));
        } else if (PayrollModel.instance().getCompanyModels().size() > 1) {
            nextActivity = new Intent(this, CompanyListActivity.class);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nextActivity);
        } else {
            // Ends the "get company list" timer started in onLoginSuccess; this happens only on
            // the direct-to-home branch.
            PerformanceTracker.stopTimer("get company list");
            PerformanceTracker.startTimer("app dashboard");
            nextActivity = new Intent(this, HomeActivity.class);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nextActivity);
            // Re-show the messages until they are dismised by the user.
            PayrollModel.instance().showMessageTaxReconcile = true;
            PayrollModel.instance().showMessageUnapprovedPayment = true;
        }
    }

    /**
     * Show dialog to confirm the user wants to try a sample company
     */
    public final void showTestDriveDialog() {
        // Starts the TestDriveSelected workflow as soon as the dialog opens; Cancel sends a
        // separate user event and does not stop that workflow.
        AnalyticsDelegator.getInstance().trackWorkflowStart(loginEvent("TestDriveSelected"));
        MessageDialog dialog = new MessageDialog(LoginSelectionActivity.this);
        dialog.setPositiveButton(getString(R.string.continue_txt),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Tells the idling-resource notifier the app is busy before background
                        // work begins.
                        IdlingResourceNotifier.getInstance().notifyIdle(false);

                        dialog.dismiss();

                        // Stored in the activity field so that CreateSampleRunnable, running on
                        // another thread, can dismiss it.
                        progressDialog =
                                QBPProgressDialog.Companion.createAndShow(LoginSelectionActivity.this, getString(R.string.signing_in_loading_message), false);

                        // on positive, create the sample company on a background thread
                        new Thread(new CreateSampleRunnable()).start();
                    }
                });

        dialog.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        trackUserEvent2(new QBPTrackingEvent("SamplePayrollCanceledUserSelected", "Login", "MainApp"));
                    }
                });
        dialog.setTitle(getString(R.string.takeTestDriveTitle));
        dialog.setMessage(getString(R.string.takeTestDriveSubText1) + "\n\n"
                + getString(R.string.takeTestDriveSubText2));
        dialog.show();
        AnalyticsDelegator.getInstance().trackScreenView("ExploreTheAppIntro", "Login", "MainApp");
    }

    /**
     * Runnable to create the sample company, so it can run on another thread
     * Then close the modal progress dialog, and move on to the next screen.
     */
    public class CreateSampleRunnable implements Runnable {
        /**
         * createSample blocks this worker thread. On success the dialog is dismissed, navigation
         * runs and the workflow is marked done. On WebserviceException the workflow stop is
         * recorded only for connectivity failures. Other exception types are not caught here.
         */
        public void run() {
            try {
                MobileManagerProxy.instance().createSample();

                dismissDialog(progressDialog);

                // Go to the next screen
                navigateToNextScreen();
				AnalyticsDelegator.getInstance().trackWorkflowDone(loginEvent("TestDriveSelected"));
            } catch (final WebserviceException exception) {
                if (exception.isConnectivityFailed) {
                    AnalyticsDelegator.getInstance().trackWorkflowStop(loginEvent("TestDriveSelected"), "No Internet");
                }
                AnalyticsDelegator.getInstance().trackScreenView("Alert-TestDriveException", "Login", "MainApp");

                dismissDialog(progressDialog);

                // Show the error on the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        handleSampleCompanyError(exception);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // The feature-flag client is closed before super.onDestroy, on every destroy, recreation
        // included.
        LDFeatureFlagManager.closeLaunchDarklyClient();
        super.onDestroy();
    }

    /**
     * Built on the main looper, so posts from any thread are handled on the UI thread. REQUIRED
     * blocks with Update; AVAILABLE is cancelable with Update; REQUIRED_OS blocks with no button;
     * REQUIRED_OS_SOON is cancelable with Ok.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    String screenName = "";
                    switch (message.what) {
                        case NOTIFY_UPDATE_REQUIRED:
                            showMessageDialog(true, "update-reqd-error", true, true);
                            screenName = "NotifyUpdateRequired";
                            break;
                        case NOTIFY_UPDATE_AVAILABLE:
                            showMessageDialog(false, "update-avail-error", true, true);
                            screenName = "NotifyUpdateAvailable";
                            break;
                        case NOTIFY_UPDATE_REQUIRED_OS:
                            showMessageDialog(true, "update-reqd-error-os", false, false);
                            screenName = "NotifyUpdateRequiredOS";
                            break;
                        case NOTIFY_UPDATE_REQUIRED_OS_SOON:
                            showMessageDialog(false, "update-reqd-soon-error-os", true, false);
                            screenName = "NotifyUpdateRequiredOSSoon";
                            break;
                        default:
                            // Unknown codes are still tracked, but returning false marks the
                            // message as unhandled.
                            trackPreconditionsResult("NoActionNeeded");
                            return false;
                    }

                    trackPreconditionsResult(screenName);
                    return true;
                }
            });

    /**
     * Loads the company list off the main thread. doInBackground records the result in a map under
     * three keys, and onPostExecute reads those keys to choose between doing nothing, handling an
     * error and navigating.
     */
    public class LoadCompaniesTask extends AsyncTask<Void, Void, Map<String, Object>> {

        /**
         * Used only in onPreExecute to skip the progress dialog when the activity is gone or
         * finishing.
         */
        public final WeakReference<LoginSelectionActivity> activityRef;

        public QBPProgressDialog progressDialog;

        public String exceptionThrownKey = "exceptionThrown";

        public String exceptionObjectKey = "exceptionObject";

        public String loadedContainersKey = "loadedContainersAsync";

        public LoadCompaniesTask(LoginSelectionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Map<String, Object> doInBackground(Void... arg0) {

            // Both flags start as false, so the Boolean casts in onPostExecute never see null for
            // these two keys.
            final Map<String, Object> results = new HashMap<>();

            results.put(exceptionThrownKey, false);
            results.put(loadedContainersKey, false);

            try {
                MobileManagerProxy.instance().getCompanyContainers(new CompanyContainersLoadedListener() {

                    @Override
                    public void onLoadFailure(Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // A failure reported through the listener stores the exception but does
                        // not call logout, unlike the thrown-exception path below.
                        results.put(exceptionObjectKey, e);
                        results.put(exceptionThrownKey, true);
                    }

                    @Override
                    public void onLoadSuccess() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        navigateToNextScreen();
                    }
                });

                // Set once getCompanyContainers returns without throwing, whichever listener
                // callback ran.
                results.put(loadedContainersKey, true);

            } catch (WebserviceException exception) {
                exception.printStackTrace();
                // Logs out only when getCompanyContainers throws.
                LoginSelectionActivity.this.logout(true);
                results.put(exceptionThrownKey, true);
                results.put(exceptionObjectKey, exception);
            }

            return results;
        }

        @Override
        public void onPreExecute() {
            // The dialog is created from LoginSelectionActivity.this, after the weak reference
            // passes the liveness check.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                Activity activity = LoginSelectionActivity.this;
                progressDialog =
                        QBPProgressDialog.Companion.createAndShow(activity, activity.getString(R.string.fetching_company_data_loading_message), false);
            }
        }

        @Override
        public void onPostExecute(Map<String, Object> results) {
            AppCompatDialog dialog;
            // This dialog may already have been dismissed by a listener callback; it is dismissed
            // here as well.
            if ((dialog = progressDialog) != null) {
                dialog.dismiss();
            }
            // An exception that reaches onLoadFailure is stored under exceptionObject and also
            // sets exceptionThrown, so it is handled here like one that getCompanyContainers
            // throws. Outcomes: loaded=true, thrown=false does nothing here, because onLoadSuccess
            // already navigated. Any thrown=true goes to handleLoginException. Both
            // false navigates.
            if ((Boolean) results.get(loadedContainersKey) || (Boolean) results.get(exceptionThrownKey)) {
                if ((Boolean) results.get(exceptionThrownKey)) {
                    handleLoginException((Exception) results.get(exceptionObjectKey));
                }
            } else {
                navigateToNextScreen();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // The steps run in order: mark busy, start the company-list timer that
        // navigateToNextScreen stops, store the sign-in timestamp, set LoginManager.isIAM, then
        // start the analytics session.
        IdlingResourceNotifier.getInstance().notifyIdle(false);

        PerformanceTracker.startTimer("get company list");

        PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext())
                .edit()
                .putLong("SignInTimeStamp", System.currentTimeMillis())
                .apply();

        LoginManager.isIAM = true;

        AnalyticsDelegator.getInstance().trackSessionStart(AnalyticsAppHelper.signinEvent);

        // After successful IAM login, fetch companies asynchronously
        LoadCompaniesTask loginIAMSuccessTask = new LoadCompaniesTask(this);
        // THREAD_POOL_EXECUTOR runs the task in parallel, so it does not wait behind other
        // AsyncTasks on the default serial executor.
        loginIAMSuccessTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoginFailure(Exception e) {
        // Only the stack trace is printed; no dialog or analytics event follows.
        e.printStackTrace();
    }

    /**
     * Only connectivity failure returns early. Scheduled-maintenance and HTML-error cases do not
     * return, so the fault checks below still run for the same exception. Anything that is not a
     * WebserviceException is ignored.
     */
    public final void handleLoginException(Exception e) {
        if (e instanceof WebserviceException) {
            WebserviceException exception = (WebserviceException) e;

            if (exception.isConnectivityFailed) {
                AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.signinEvent, "ServerNotAvailable");
                showErrorDialog(exception);
                return;
            }
            if (exception.isSchedMtce) {
                showErrorDialog(exception);
                AnalyticsDelegator.getInstance()
                        .trackWorkflowStop(AnalyticsAppHelper.signinEvent, "ScheduledMaintenance");
                AnalyticsDelegator.getInstance()
                        .trackScreenView("Alert-ScheduledSiteMaintenance", "Login", "MainApp");
            }
            if (exception.isHtmlError) {
                showAlertBox(getResources().getString(R.string.lastRequestError));
            }

            if (exception.isWebServiceFault) {

                // With no webException, the stop reason is the fixed
                // SignInExceptioncheckParameters label when decorateTrackingEvent returns true;
                // otherwise it is the raw faultstring.
                if (null == exception.fault.webException) {
                    if (AnalyticsAppHelper.signinEvent.decorateTrackingEvent(exception.fault.faultstring)) {
                        AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.signinEvent,
                                "SignInExceptioncheckParameters");
                    } else {
                        AnalyticsDelegator.getInstance()
                                .trackWorkflowStop(AnalyticsAppHelper.signinEvent, exception.fault.faultstring);
                    }
                } else if ("ClientVersionIsNoLongerSupported".equals(exception.fault.webException.code)) {
                    //Expired app version
                    AnalyticsDelegator.getInstance()
                            .trackWorkflowStop(AnalyticsAppHelper.signinEvent, "VersionNoLongerSupported");
                } else if ("ClientVersionAndOsAreNoLongerSupported".equals(exception.fault.webException.code)) {
                    //Expired OS and app version
                    AnalyticsDelegator.getInstance()
                            .trackWorkflowStop(AnalyticsAppHelper.signinEvent, "VersionAndOsNoLongerSupported");
                } else if ("UserLockedOut".equals(exception.fault.webException.code)) {
                    //Locked out
                    AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.signinEvent, "UserLockedOut");
                    AnalyticsDelegator.getInstance().trackScreenView("Alert-UserLockedOut", "Login", "MainApp");
                } else {
                    if (AnalyticsAppHelper.signinEvent.decorateTrackingEvent(exception.fault.faultstring)) {
                        AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.signinEvent,
                                "SignInExceptioncheckParameters");
                    } else {
                        AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.signinEvent, exception.fault.faultstring);
                    }
                }

                // After tracking, the UI is chosen separately. The phrase in faultstring selects
                // the fragment dialog; otherwise a code matching supportedVersionErrorCode posts
                // NOTIFY_UPDATE_REQUIRED; anything else gets the generic error dialog.
                if (exception.fault.faultstring.contains("Unknown user name or password")) {
                    AnalyticsDelegator.getInstance().trackScreenView("Alert-SignInError-VMP", "Login", "MainApp");
                    // Create the dialog if it does not exist yet.
                    if (vmpErrorDialog == null) {
                        vmpErrorDialog = VMPErrorDialogFragment.newInstance();
                    }
                    // Make sure the fragment is not shown already before
                    // trying to show it.
                    if (!isPaused && !vmpErrorDialog.isAdded()) {
                        try {
                            vmpErrorDialog.show(getFragmentManager(), "VMPDialogFragment");
                        } catch (IllegalStateException ie) {
                            ie.printStackTrace();
                        }
                    }
                } else if (null != exception.fault.webException && null != exception.fault.webException.code) {
                    String errorCode = exception.fault.webException.code;
                    if (errorCode.equals(getResources().getString(R.string.supportedVersionErrorCode))) {
                        messageHandler.sendEmptyMessage(NOTIFY_UPDATE_REQUIRED);
                    } else {
                        showErrorDialog(e);
                    }
                } else {
                    showErrorDialog(e);
                }
            } else {
                // Reached by any non-fault WebserviceException that was not a connectivity
                // failure, including the maintenance and HTML cases above.
                showAlertBox(getString(R.string.payroll_temp_unavail), getString(R.string.payroll_temp_unavail_full));
                AnalyticsDelegator.getInstance().trackScreenView("Alert-ServerNotAvailable", "Login", "MainApp");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the Play Services resolution flow.
        checkPlayServices();

        // Check the version again when an update was required.
        if (updateRequired) {
            versionCheckHelper.process();
        }

        // The animation plays only after the flag manager has initialized; before that, the check
        // is skipped for this resume.
        if (LDFeatureFlagManager.isInitialized() && LDFeatureFlagManager.isEnableDeveloperSettings()) {
            playPixieAnimation();
        }
        AnalyticsDelegator.getInstance().trackScreenView("Welcome", "Login", "MainApp");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the reset in onResumeFragments; between the two, handleLoginException will
        // not show its fragment dialog.
        isPaused = true;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();  // Always call the superclass method first
        isPaused = false;
    }

    /**
     * Static wrapper so static and inner-class code can send user events without fetching the
     * delegator.
     */
    public static void trackUserEvent2(QBPTrackingEvent trackingEvent) {
        AnalyticsDelegator.getInstance().trackUserEvent(trackingEvent);
    }
}
