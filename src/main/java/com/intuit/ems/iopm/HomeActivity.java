/*
 * Runs the company dashboard screen. On creation it loads pay schedules and the company's blocked
 * state on one background thread and, when taxes-and-forms setup is complete, the due tax items on
 * a second thread; both report to messageHandler on the main thread. The two loaders share one
 * Message and one CountDownLatch, so the tax loader posts only after the dashboard loader has
 * finished, and either forwards the dashboard error or posts its own result. That keeps the
 * home-screen refresh (message 1) ahead of the tax badge and tax-due check (message 3). Tile taps
 * are gated by blockedReason and then handed to launcher runnables that fetch schedules off the
 * main thread and pick the next screen.
 */
package com.intuit.ems.iopm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.logger.QBPMintLogger;
import com.intuit.ems.iopm.milestones.Milestone;
import com.intuit.ems.iopm.milestones.MilestoneEnum;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.model.WorkLocation;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.KountManager;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.MilestonesDialogFragment;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.ui.RateTheAppDialogFragment;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PayrollTimer;
import com.intuit.ems.iopm.util.PerformanceTracker;
import com.intuit.ems.iopm.util.QBPFeatureManager;
import com.intuit.ems.iopm.util.QBPPermissionsManager;
import com.intuit.ems.iopm.util.QBPRequestedPermissionsWithCode;
import com.intuit.ems.iopm.util.QBPUtil;
import com.intuit.ems.iopm.util.RateAppUtil;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.mobile.png.sdk.PushClient;
import com.intuit.mobile.png.sdk.callback.PushCallback;
import com.intuit.mobile.png.sdk.cbo.PushRegister;
import com.intuit.mobile.png.sdk.cbo.PushUserType;
import com.intuit.mobile.png.sdk.cbo.internal.PushClientError;
import com.intuit.mobile.png.sdk.exception.PNGClientException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;

/**
 * Every dashboard tile registers this activity as its click listener, so all taps are routed
 * through onClick, which runs the superclass handler first.
 */
public class HomeActivity extends BaseMenuActivity {

    /**
     * Extra read from the pay-employees result. When present, onActivityResult shows its text and
     * adds a sign-out button; when absent, a generic error text is shown.
     */
    public static final String ERROR_MESSAGE_KEY = "ErrorMessageKey";
    /**
     * Request and result codes are matched as a pair in onActivityResult; no other request or
     * result code opens the error dialog there.
     */
    public static final int PAY_EMPLOYEES_ACTIVITY_REQUEST_CODE = 210;
    public static final int PAY_EMPLOYEE_ERROR_RESULT_CODE = -210;
	// Tracks the 'blocked reason' for a company so we show it and prevent PAY/create checks.
	public String blockedReason = null;
	
    /**
     * Written by DashboardLoader and PaySchedulesLoader on background threads and read on the main
     * thread by updateHomeScreen and CreateChecksLauncher; null until the first fetch returns.
     */
    public PaySchedule[] paySchedules;
    /**
     * DashboardLoader sets this to the first schedule only when the company is not blocked and at
     * least one schedule exists. While it is null, the all-paid check mark and the after-submit
     * shortcut are both skipped.
     */
    public PaySchedule selectedPaySchedule = null;
    /**
     * Set by navigatePayRun and read later by startPayEmployees when message 2 arrives, so it
     * carries the history-or-pay choice across the PaySchedulesLoader thread.
     */
    public boolean isHistory;

    /**
     * Static and assigned in onCreate. Its listener is attached only for sample companies; a tap
     * disables it, and onResume enables it again.
     */
    public static Button signUpButton = null;
    public QBPProgressDialog progressDialog = null;
    public View homeLayout = null;
    /**
     * Assigned on each pass through checkTaxPaymentsDue, so it stays null until a tax-items result
     * has been handled.
     */
    public Milestone milestone = null;
    /**
     * Snapshot of the layout's touchable views, taken just before they are disabled while the
     * milestone timer runs.
     */
    public ArrayList<View> touchableViews = null;
    /**
     * Reset on every onStart and then taken from the launching intent's extra; onResume reads it
     * only when no milestone is pending.
     */
    public boolean maybeShowRateApp = false;
    public MyCount milestoneTimer = null;
    /**
     * Saved in onSaveInstanceState and read back in restoreState, so the milestone text survives
     * recreation of the activity.
     */
    public String milestoneTitle;
    public String milestoneDescription;
    public RateTheAppDialogFragment rateTheAppDialog;
    public MilestonesDialogFragment milestonesDialog;
    /**
     * Static flag set by checkTaxPaymentsDue when no tax warning was shown; onResume consumes it
     * and clears it.
     */
    public static boolean showMilestonesOnResume = false;

    /**
     * Replaced by each TaxItemsLoader constructor and counted down when that loader ends, whether
     * it succeeds or fails. TaxListTask waits on it. It stays null when tax setup was incomplete
     * at start, and the tax list then opens without waiting.
     */
    public CountDownLatch taxItemsLatch = null;
    public QBPProgressDialog taxProgressDialog = null;

    /**
     * Both loaders poll these fields with isInterrupted to decide whether to post results, and
     * onDestroy interrupts whichever threads are still alive.
     */
    public Thread taxItemsThread = null;
    public Thread fetchThread = null;

    public static PushClient pushClient;
    /**
     * Non-null only while the token upload runs; onPostExecute clears it, and onDestroy cancels it
     * if it is still set.
     */
    public AsyncTask<Void,Void,Void> pushRegistrationTask;

    public int orientation;

    /**
     * Handler for the sign-out button that onActivityResult adds to the pay-employee error dialog.
     */
    private void onSignOutConfirmed(DialogInterface dialog, int which) {
		dialog.dismiss();
		logout(false);
	}

    /**
     * Passed to handlePermissionsRequest in onCreate as the callback that shows the location
     * rationale dialog.
     */
    private void requestLocationPermission() {
        QBPPermissionsManager.showPermissionsRationaleMessageDialog(this,
                getString(R.string.allow_location_permission),
                getString(R.string.access_fine_location_rationale_msg),
                QBPRequestedPermissionsWithCode.ACCESS_FINE_LOCATION);
    }

    //Indicates whether a company uses QBOOS
    public final boolean isQbossoPartner(String partnerName){
        // The comparison ignores case, so "qbosso" also matches. A match selects the
        // HTML-formatted what's-new text in both what's-new dialogs.
        return (partnerName.equalsIgnoreCase("QBOSSO") || partnerName.equalsIgnoreCase("QBOSSOCOSTCO"));
    }

    /**
     * The rules apply in order. A missing company model denies access, and a sample company is
     * always allowed. Otherwise mobileShowTaxesAndForms must be set and at least one work
     * location's state must be a supported jurisdiction. Example: with the flag on and locations
     * in one unsupported and one supported state, the loop returns true at the second location.
     */
    public static boolean hasTaxesAndFormsAccess() {

        if(PayrollModel.instance().getCompModel() == null) { return false; }

        if(PayrollModel.instance().getCompModel().isSample) { return true; }

        if(PayrollModel.instance().getCompModel().mobileShowTaxesAndForms){
            //Checking whether the user is having at least one state supported for the Taxes and Forms.
            for(WorkLocation workLocation : PayrollModel.instance().getCompModel().workLocations){
                if(PaydayUtil.isJurisdictionSupported(workLocation.state)) { return true; }
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the app busy for the idling notifier; the handler and the click paths that end in
        // a popup mark it idle again.
        IdlingResourceNotifier.getInstance().notifyIdle(false);
        QBPPermissionsManager.handlePermissionsRequest(QBPRequestedPermissionsWithCode.ACCESS_FINE_LOCATION,
                this::requestLocationPermission,
                "CompanyMenu");

        KountManager.instance().initializeKountDataCollector(this);

        //Nothing to show without a company model
        if(PayrollModel.instance().getCompModel() == null) { return; }
        
        // The title changes only for a non-empty business name; otherwise the default title stays.
        if (!TextUtils.isEmpty(PayrollModel.instance().getCompModel().businessName)) {
            this.setTitle(PayrollModel.instance().getCompModel().businessName);
        }
		// The layout must be set before the findViewById calls below, including those in
		// showYearEndGuide and later in updateHomeScreen.
		setContentView(R.layout.homescreen);

        // Push registration and its tracking event run only when the company's flavor allows
        // notifications.
        if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).canRegForNotifications()) {
        	AnalyticsDelegator.getInstance().trackUserEvent("RegisterForNotifications", "Notifications", "Help", "CompanyMenu");
            registerPush();
        }

		// messageHandler dismisses this dialog on the first message it handles, whether that
		// message is a result or an error.
		progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);

        // The loaders post their results through messageHandler on the main looper. Those messages
        // cannot be handled before onCreate returns, so homeLayout and signUpButton are assigned
        // by the time updateHomeScreen runs.
        startFetchThreads();

        homeLayout = findViewById(R.id.homescreen_layout);
        signUpButton = ((Button) findViewById(R.id.homescreen_signup));
        showYearEndGuide();
        // Called after the layout is set so that dialog fragments restored by the system can be
        // picked up by their tags.
        restoreState(savedInstanceState);

        AnalyticsDelegator.getInstance().trackScreenView(new QBPTrackingEvent("CompanyMenu", "Nav", "MainApp", "CompanyMenu"));

        // App verification is checked only when the feature flag is on. A yes or no result is both
        // tracked and saved through QBPFeatureManager; a failure is only tracked, and the saved
        // state is left as it was.
        if (LDFeatureFlagManager.getTrackVerifyApp()) {
            QBPUtil.trackSafetyNet(this, new QBPUtil.Companion.IVerifyAppCallBack() {
                @Override
                public void onSuccess(boolean value) {
                    if (value) {
                        AnalyticsDelegator.getInstance()
                                .trackAppEvent(QBPUtil.Companion.getVerifyAppTrackingEvent("VerifyAppEnabled",
                                        "CompanyMenu"));
                        QBPFeatureManager.saveStateOfVerifyApp(true);
                    } else {
                        AnalyticsDelegator.getInstance()
                                .trackAppEvent(QBPUtil.Companion.getVerifyAppTrackingEvent("VerifyAppDisabled",
                                        "CompanyMenu"));
                        QBPFeatureManager.saveStateOfVerifyApp(false);
                    }
                }
                @Override
                public void onFailure() {
                    AnalyticsDelegator.getInstance()
                            .trackAppEvent(QBPUtil.Companion.getVerifyAppTrackingEvent("VerifyAppGeneralError",
                                    "CompanyMenu")
                                    .decorateEventWithArg("VerifyAppGeneralError", "TrackGeneralError"));
                }
            });
        }
    }

	/**
	 * Does nothing on a fresh start. After recreation it restores the milestone text and takes
	 * back any rate-the-app or milestones fragment the system re-added, using the same tags passed
	 * to show in onResume, so the isAdded checks there see the existing instance.
	 */
	public final void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("MilestoneTitle")){
                milestoneTitle = savedInstanceState.getString("MilestoneTitle");
            }

            if(savedInstanceState.containsKey("MilestoneDescription")){
                milestoneDescription = savedInstanceState.getString("MilestoneDescription");
            }

            if(getFragmentManager().findFragmentByTag("RateTheAppDialogFragment") != null){
                rateTheAppDialog = (RateTheAppDialogFragment)getFragmentManager().findFragmentByTag("RateTheAppDialogFragment");
            }

            if(getFragmentManager().findFragmentByTag("MilestonesDialogFragment") != null){
                milestonesDialog = (MilestonesDialogFragment)getFragmentManager().findFragmentByTag("MilestonesDialogFragment");
            }
        }
    }

    /**
     * Both loaders receive the same Message. When tax setup is complete, a one-count latch makes
     * TaxItemsLoader wait until DashboardLoader counts down in its finally block. TaxItemsLoader
     * then forwards the dashboard error stored in the Message, or posts 3. Without tax setup the
     * latch is null, and DashboardLoader posts its own errors.
     */
    public final void startFetchThreads(){
        QBPMintLogger.Companion.setAuthId(AnalyticsAppHelper.getAuthId());
        Message message = new Message();
        CountDownLatch latch = null;
        if(isTaxesAndFormsSetupComplete()){
            latch = new CountDownLatch(1);
            taxItemsThread = new Thread(new TaxItemsLoader(latch,message));
            taxItemsThread.start();
        }
        // Started after the tax thread so that taxItemsThread and taxItemsLatch are already
        // assigned when either loader runs.
        fetchThread = new Thread(new DashboardLoader(latch, message));
        fetchThread.start();
    }
    
    public final void registerPush() {
        try {
            // If getInstance throws, pushClient keeps whatever it already held, which is null on
            // the first run, and the check below then skips registration.
            pushClient = PushClient.getInstance(getApplicationContext());
        } catch (PNGClientException e) {
            String msg = "Push client initialization failed: " + e.getMessage();
        }

        // The showGCMMessages preference defaults to true, so registration goes ahead unless that
        // preference has been switched off.
        if (pushClient != null && PreferenceManager.getDefaultSharedPreferences(BaseIOPMActivity.currentContext).getBoolean("showGCMMessages", true)) {
            PushRegister pushRegister = new PushRegister();
            pushRegister.setUserType(PushUserType.OTHER);
            // The push user id is the company's external id, and the device is added to the
            // "Android" group.
            pushRegister.setUserId(PayrollModel.instance().getCompModel().companyExternalId);
            pushRegister.addGroup("Android");

            pushClient.registerPush(pushRegister, new PushCallback() {
                @Override
                public void onSuccess(Map<String, String> headers) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseIOPMActivity.currentContext);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The pushClientStatus header from the successful response is written to the
                    // default preferences before the token upload starts.
                    editor.putString("pushClientStatus", headers.get("pushClientStatus"));
                    editor.apply();

                    // The model's register call runs on an AsyncTask background thread, away from
                    // the push callback's thread.
                    pushRegistrationTask = new AsyncTask<Void,Void,Void>(){

                        @Override
                        public Void doInBackground(Void... params) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseIOPMActivity.currentContext);

                            //Send the current FCM token to the server
                            String fcmTokenCurrent  = prefs.getString("fcmTokenCurrent",null);
                            // The stored token is read with a null default, so register receives
                            // null when no token has been saved yet.
                            PayrollModel.instance().register(fcmTokenCurrent);
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void result) {
                            // Clearing the field here means onDestroy cancels only an upload that
                            // is still running.
                            pushRegistrationTask = null;
                        }

                    };

                    pushRegistrationTask.execute(null,null,null);
                }

                @Override
                public void onFailure(PushClientError error, int pngStatusCode) {
                    String msg = String.format("Received error from PNG.\nError code= %s, description= %s, category= %s, pngStatusCode= %s",
                            error.getCode(), error.getDescription(), error.getCategory(), pngStatusCode);
                    // Only errors in the BUSINESS category reach the user, through DialogActivity;
                    // failures in any other category end here.
                    if (error.getCategory().equals("BUSINESS")) {
                        //Show the error dialog for business errors
                        Intent dialogIntent = new Intent();
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent.setClass(BaseIOPMActivity.currentContext, DialogActivity.class);
                        startActivity(dialogIntent);
                    }
                }
            });
        }
    }
    
    /**
     * Shows the same message as the single-company version, HTML for the QBOSSO partners and plain
     * text for the rest; only the tracking in showWhatIsNewIfNeeded differs.
     */
    public final void showWhatIsNewMultiCompany() {
    	MessageDialog alertDialog = new MessageDialog(this);
    	alertDialog.setTitle(getString(R.string.public_whatIsNewTitle));

        if(isQbossoPartner(PayrollModel.instance().getCompModel().partnerName)) {
            alertDialog.setMessage(Html.fromHtml(getResources().getString(R.string.public_whats_new_qbop)));
        } else {
            alertDialog.setMessage(getString(R.string.public_whats_new_iop));
        }

    	alertDialog.setPositiveButton(getString(R.string.public_whatIsNewMultiButton), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	alertDialog.show();
    }

    /**
     * Same dialog as the multi-company version, used when the user has at most one company model.
     */
    public final void showWhatIsNewSingleCompany() {
    	MessageDialog alertDialog = new MessageDialog(this);    	
    	alertDialog.setTitle(getString(R.string.public_whatIsNewTitle));

        if(isQbossoPartner(PayrollModel.instance().getCompModel().partnerName)) {
            alertDialog.setMessage(Html.fromHtml(getResources().getString(R.string.public_whats_new_qbop)));
        } else {
            alertDialog.setMessage(getResources().getString(R.string.public_whats_new_iop));
        }

    	alertDialog.setPositiveButton(getString(R.string.public_whatIsNewMultiButton), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	alertDialog.show();
    }
    
    /**
     * Shows the "What is new" dialog once, in its multi- or single-company variant.
     * This is not supposed to be shown for sample companies.
     */
    public final void showWhatIsNewIfNeeded() {
        // All four conditions must hold: the preference flag is unset, the flavor handles tax
        // payments and filings, hasTaxesAndFormsAccess passes, and the company is not a sample.
        // Once the preference is written, this method shows nothing again.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BaseIOPMActivity.currentContext);
        boolean whatIsNewShown = pref.getBoolean("whatIsNewShown", false);
        if(!whatIsNewShown &&
                IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).handleTaxPaymentAndFilings() && hasTaxesAndFormsAccess() && !PayrollModel.instance().getCompModel().isSample) {
            //check if multiple companies
            if( PayrollModel.instance().getCompanyModels() != null && PayrollModel.instance().getCompanyModels().size() > 1 ) {
                // The multi-company text is used only when more than one company model is loaded;
                // a null or single-entry list takes the single-company branch.
                showWhatIsNewMultiCompany();
                AnalyticsDelegator.getInstance().trackScreenView("WhatIsNewMultiCompany", "TaxesAndForms", "MainApp");
            } else {
                // In testing, the single-company dialog and its tracking are skipped, but the
                // session flag and the preference below are still set.
                if(!PaydayUtil.isInTesting()){
                    showWhatIsNewSingleCompany();
                    AnalyticsDelegator.getInstance().trackScreenView("WhatIsNewSingleCompany", "TaxesAndForms", "MainApp");
                }
            }
            //Record that the "What is new" dialog has been shown, for this session and in the preferences
            PaydayUtil.WHAT_IS_NEW_SHOWN_IN_THIS_SESSION = true;
            // The session flag set just above makes updateHomeScreen skip the milestone timer for
            // the rest of this session. The preference keeps the dialog from coming back later.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("whatIsNewShown", true);
            editor.apply();
        }
    }

    /**
     * The badge shows the due-item count and is capped at "99+". Example: 42 items show "42", 150
     * items show "99+", and a null or empty list hides the count. The tile is made visible and
     * clickable only when the flavor handles taxes and the company has access.
     */
    public final void updateTaxesBadge(){
        if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).handleTaxPaymentAndFilings() && hasTaxesAndFormsAccess()) {
            LinearLayout taxesAndFormsLayout = (LinearLayout) findViewById(R.id.homescreen_taxes_and_forms);
            taxesAndFormsLayout.setVisibility(View.VISIBLE);
            taxesAndFormsLayout.setOnClickListener(this);
            TextView taxesDueTextView = (TextView) findViewById(R.id.noOfDueItems);
            if (PayrollModel.instance().mTaxItemsDue != null && PayrollModel.instance().mTaxItemsDue.size() > 0) {
                taxesDueTextView.setVisibility(View.VISIBLE);
                if (PayrollModel.instance().mTaxItemsDue.size() > 99) {
                    taxesDueTextView.setText("99+");
                } else {
                    taxesDueTextView.setText(String.valueOf(PayrollModel.instance().mTaxItemsDue.size()));
                }
            } else {
                taxesDueTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides in startFetchThreads whether the tax-items loader and its latch are created. It adds
     * an active-company check and the setup-complete flag to the tile's access rules.
     */
    public final boolean isTaxesAndFormsSetupComplete() {
        return IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).handleTaxPaymentAndFilings() && hasTaxesAndFormsAccess() && PayrollModel.instance().getCompModel().isActive && PayrollModel.instance().getCompModel().mobileTaxesAndFormsSetupComplete;
    }

    /**
     * The hide reason is attached only when it is non-empty; otherwise the event is sent without
     * that argument.
     */
    public final void trackTaxesHidden(String reason){
        QBPTrackingEvent trackingEvent = new QBPTrackingEvent("TaxesAndFormsHidden", "TaxesAndForms", "MainApp", "CompanyMenu");
        if(!TextUtils.isEmpty(reason)){
            trackingEvent.getArgs().put("HideTaxesAndFormsReason", reason);
        }
        AnalyticsDelegator.getInstance().trackAppEvent(trackingEvent);
    }

    /**
     * Runs on the main thread when message 1 arrives. It wires the tile listeners, sets the
     * worker-list label, and may start the milestone timer.
     */
    public final void updateHomeScreen() {
        LinearLayout doPayrollLayout = (LinearLayout) findViewById(R.id.homescreen_payBtn);
        LinearLayout homescreen_workers = (LinearLayout) findViewById(R.id.homescreen_workers);

        View payHistoryLayout = findViewById(R.id.homescreen_payHistory);
        payHistoryLayout.setOnClickListener(this);

        updateTaxesBadge();

        if(!hasTaxesAndFormsAccess()){
            trackTaxesHidden(PayrollModel.instance().getCompModel().mobileHideTaxesAndFormsReason);
        }

        // The check mark needs a selected schedule that is the only schedule, no active
        // contractors, a flavor that displays submission status, and every employee already paid.
        if(selectedPaySchedule != null && paySchedules.length == 1) {
            if(!PayrollModel.instance().getCompModel().hasActiveContractors && IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getSubmissionStatusDisplay()) {
            	if(selectedPaySchedule.isAllEmployeesPaid) {
            		ImageView check = (ImageView) findViewById(R.id.home_ifsp_image);
            		check.setVisibility(View.VISIBLE);
            	}
            }
        }

        doPayrollLayout.setOnClickListener(this);
        homescreen_workers.setOnClickListener(this);

        // Sample companies get the banner, and only for them are the sign-out and sign-up buttons
        // wired to onClick.
        if(PayrollModel.instance().getCompModel().isSample) {
            LinearLayout banner = (LinearLayout)findViewById(R.id.homescreen_banner);
            banner.setVisibility(View.VISIBLE);
            Button signoutButton = ((Button) findViewById(R.id.homescreen_signout));
            signoutButton.setOnClickListener(this);
            signUpButton.setOnClickListener(this);
        }

        TextView workers_list = (TextView) findViewById(R.id.homescreen_list);

        // Example: a company with both kinds of worker gets the combined label, a contractors-only
        // company gets the contractor label, and every other case, including no active workers,
        // gets the employee label.
        if (PayrollModel.instance().getCompModel().hasActiveContractors && PayrollModel.instance().getCompModel().hasActiveEmployees)  {
            workers_list.setText(R.string.homescreen_empOrContList);
        } else if (PayrollModel.instance().getCompModel().hasActiveContractors) {
            workers_list.setText(R.string.homescreen_contList);
        } else {
            workers_list.setText(R.string.homescreen_empList);
        }

        AnalyticsAppHelper.trackCompanyInfo();
        //Showing the "What is new" dialog
        showWhatIsNewIfNeeded();

        //Show the milestone if there is one not yet shown, then record it as shown
        //Dont't show milestones if we are showing the what's new dialog
        if(!PaydayUtil.WHAT_IS_NEW_SHOWN_IN_THIS_SESSION && (milestone != null && !Milestone.getMilestoneShown())) {
            // The milestone is assigned in checkTaxPaymentsDue, so this runs only when an earlier
            // tax-items pass produced one that is not yet marked shown. onFinish fires after about
            // two seconds; onTick does nothing.
            milestoneTimer = new MyCount(2000, 2000);
            milestoneTimer.start();
            // Touchable views are disabled while the timer runs; the list is taken before
            // disableTouchables, which iterates it.
            touchableViews = homeLayout.getTouchables();
            disableTouchables();
        }
        // Stops the dashboard performance timer once the home screen has been populated.
        PerformanceTracker.stopTimer("app dashboard");

    }

    public String getMilestoneTitle(){
        return milestoneTitle;
    }

    public String getMilestonesDescription(){
        return milestoneDescription;
    }

    /**
     * Adds tracking for the already-submitted alert to the superclass popup.
     */
    @Override
    public void showAfterSubmitPopup() {
        super.showAfterSubmitPopup();
        AnalyticsDelegator.getInstance().trackScreenView("Alert-PayAlreadySubmitted", "Pay", "MainApp");
    }

    /**
     * The year-end button always gets its listener, but its button bar is shown only when Utility
     * says so. The label is then built by inserting the tax year from Utility into the format
     * string.
     */
    public final void showYearEndGuide() {
        Button yearEndButton = (Button) findViewById(R.id.year_end_button);
        yearEndButton.setOnClickListener(this);
        if(Utility.shouldDisplayYearEndGuide()) {
            View yearEndGuideButtonBar = findViewById(R.id.year_end_buttonbar);
            yearEndGuideButtonBar.setVisibility(View.VISIBLE);
            //Show appropriate year end guide button
            String yearEndGuideButtonText = String.format(getResources().getString(R.string.public_yearEndGuideButtonTitle), Integer.toString(Utility.getTaxYearForYearEndGuide()));
            yearEndButton.setText(yearEndGuideButtonText);
        }
    }

    /**
     * Requires touchableViews to be set; its only caller assigns the list first.
     */
    public final void disableTouchables() {
        for (View v : touchableViews) {
            v.setEnabled(false);
        }
    }

    /**
     * Two-second delay before a milestone is recorded as shown, started from updateHomeScreen and
     * cancelled in onDestroy.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reads the current orientation and forces portrait if the screen is in landscape; in
            // portrait the requested orientation is left as it is.
            orientation = getResources().getConfiguration().orientation;

            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                HomeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Sets the shared shown flag before recording, so updateHomeScreen and onResume will
            // not start the same milestone again.
            Milestone.milestoneShown(true);
            milestone.recordMilestoneShown();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Loads the pay schedules and the first schedule's employees, then starts the employee pay run.
     */
	public class PaySchedulesLoader implements Runnable {
		/**
		 * Started by navigatePayRun only when the company has employees and exactly one schedule,
		 * which is why index 0 is read without a length check.
		 */
		public PaySchedulesLoader() {
		}

		@Override
		public void run() {
            try {
                // getPaySchedules is called a second time to pick index 0, and the employees of
                // that schedule are loaded before the handler is told.
                paySchedules = PayrollModel.instance().getPaySchedules();
                selectedPaySchedule = PayrollModel.instance().getPaySchedules()[0];
                
                //loads the selected payschedule's employees
                PayrollModel.instance().loadEmployeesForPaySched(selectedPaySchedule);
                
                // Message 2 makes the handler call startPayEmployees; a webservice failure posts
                // -2 with the exception, which the handler shows as an error dialog.
                messageHandler.sendEmptyMessage(2);
            } catch (WebserviceException e) {
            	Message message = new Message();
            	message.what = -2;
            	message.obj = e;
            	messageHandler.sendMessage(message);
            } catch(InterruptedException e) {
            }
		}
	}

    public class TaxItemsLoader implements Runnable {
        public final CountDownLatch mSignaler;
        public final Message message;

        /**
         * The constructor replaces the activity's taxItemsLatch, so TaxListTask waits on the latch
         * of the loader created most recently.
         */
        public TaxItemsLoader(CountDownLatch signaler, Message message) {
            mSignaler = signaler;
            this.message = message;
            taxItemsLatch = new CountDownLatch(1);
        }

        @Override
        public void run() {
            try {
                // Tax items load in parallel with the dashboard fetch, and only the posting of the
                // result waits on the dashboard latch.
                PayrollModel.instance().loadTaxItemsDue();
                mSignaler.await();
                if(!taxItemsThread.isInterrupted()) {
                    // A message code of -1 means DashboardLoader failed and left its exception in
                    // the shared Message, so that error is posted in place of message 3. Any other
                    // code means the dashboard succeeded.
                    if (message.what == -1) {
                        messageHandler.sendMessage(message);
                    } else {
                        messageHandler.sendEmptyMessage(3);
                    }
                }
            } catch (InterruptedException e) {

            } catch (Exception e) {
                // Any other failure while loading or posting is sent as -3 in a new Message, so
                // the shared one is left untouched.
                Message message = new Message();
                message.what = -3;
                message.obj = e;
                messageHandler.sendMessage(message);
            }finally {
                // Counted down in finally so a waiting TaxListTask is released after a success, an
                // error or an interrupt.
                taxItemsLatch.countDown();
            }
        }
    }

    /*
     * This data collector fires off the PaySchedule fetch if all is looking good...
     */
	public class DashboardLoader implements Runnable {
		public final CountDownLatch mSignaler;
		public final Message message;

		/**
		 * A null CountDownLatch means there is no synchronization needed between this thread and others - simple as that.
		 */
		public DashboardLoader(CountDownLatch signaler, Message message) {
			mSignaler = signaler;
			this.message = message;
		}

		/**
		 * Check the current state of the company in the CompanyModel and compute a blocked reason if data isn't set up properly or company is of
		 * non-active status.
		 * <br>
		 * A return value of null maybe considered to mean 'nothing blocked'.
		 */
		public final String getBlockedMessage(@NonNull CompanyModel compModel) {
            // Checks run in priority order and the first one that matches wins. Example: a company
            // that is both inactive and on hold gets the ifActive text, not the on-hold text.
            // onClick compares blockedReason against these same resource strings, so reordering
            // the checks changes which tiles stay usable.
            String blocked;
            if (compModel.isTerminated) {
                blocked  = HomeActivity.this.getResources().getString(R.string.isTerminated);
            } else if ( !compModel.isActive ) {
                blocked = getResources().getString(R.string.ifActive);
            } else if ( !compModel.hasAcceptedBillingTerms ) {
                blocked  = getResources().getString(R.string.billingTermsNotAccepted);
            } else if ( compModel.isOnHold ) {
                blocked  = getResources().getString(R.string.ifHold);
            } else if ( !StringUtils.isEmpty(compModel.blocker) ) {
                blocked = compModel.blocker;
            } else if (!compModel.hasActiveContractors && !compModel.hasActiveEmployees) {
                blocked = getResources().getString(R.string.noActiveEmpContractorWarning);
            } else {
                blocked = null;
            }
            return blocked;
		}

        @Override
		public void run() {
			try {
				// Schedules are fetched before the blocked check, so paySchedules is set even for
				// a blocked company; only selectedPaySchedule stays unset.
				paySchedules = PayrollModel.instance().getPaySchedules();
                // Check the blocked reason
                if (fetchThread.isInterrupted()){ return; }
                // Written on this background thread and read by onClick on the main thread.
                blockedReason = getBlockedMessage(PayrollModel.instance().getCompModel());
				//loads the selected payschedule's employees
                if (fetchThread.isInterrupted()){ return; }

				// A schedule is selected only when the company is not blocked and at least one
				// schedule exists. Employees are preloaded only when the flavor displays
				// submission status and the company has active employees.
				if(blockedReason == null && paySchedules!= null && paySchedules.length > 0) {
					selectedPaySchedule = paySchedules[0];

                    if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getSubmissionStatusDisplay() && PayrollModel.instance().getCompModel().hasActiveEmployees) {
                        PayrollModel.instance().loadEmployeesForPaySched(selectedPaySchedule);
                    }
				}

                //Preload the banking holidays when the tax items are loaded as well
                if(mSignaler != null){
                    // checkTaxPaymentsDue later calls getBankingHolidays on the main thread, and
                    // on this path it runs after this preload.
                    PayrollModel.instance().getBankingHolidays();
                }

                if (fetchThread.isInterrupted()){ return; }
                // Message 1 is sent before the finally block counts down the latch, so it is
                // queued ahead of the tax loader's message 3.
                messageHandler.sendEmptyMessage(1);
            } catch (WebserviceException e) {
                // The error goes into the shared Message. With a latch, TaxItemsLoader sees what
                // == -1 and posts it; without one, it is posted here.
                message.what = -1;
                message.obj = e;
                if(mSignaler == null){
                    messageHandler.sendMessage(message);
                }
            } catch(InterruptedException e){
            } finally {
                // Counted down even on error or interrupt, so TaxItemsLoader is always released
                // from its await.
                if(mSignaler != null){
                    mSignaler.countDown();
                }
            }
		}
	}

    /**
     * Run on a new thread from onClick so the schedule fetch stays off the main thread.
     */
    public class PayHistoryLauncher implements Runnable {
        public final HomeActivity acty;

        public PaySchedule[] paySchedules;

        public PayHistoryLauncher(HomeActivity a) {
            acty = a;
            paySchedules = null;
        }

        @Override
        public void run() {
            try {
                paySchedules = PayrollModel.instance().getPaySchedules();

                QBPTrackingEvent payHistoryTrackEvent = new QBPTrackingEvent("PayHistorySelected", "Nav", "MainApp", "CompanyMenu");
                // A null schedule array is reported as zero schedules in the tracking event.
                int numSchedules = (paySchedules == null) ? 0 : paySchedules.length;
                payHistoryTrackEvent.getArgs().put("NumberPaySchedules", String.format("%d", numSchedules));

                AnalyticsDelegator.getInstance().trackUserEvent(payHistoryTrackEvent);

                // Navigation runs on the UI thread. A company with neither active employees nor
                // active contractors gets the ifActive popup instead of the history screen.
                acty.runOnUiThread(new Runnable() {
                    public void run() {
                        if(!PayrollModel.instance().getCompModel().hasActiveEmployees && !PayrollModel.instance().getCompModel().hasActiveContractors) {
                            showPopupWindow(getResources().getString(R.string.ifActive));
                            return;
                        }
                        navigatePayRun(paySchedules, true);
                    }
                });
            } catch (WebserviceException e) {
                showErrorDialog(e);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public class CreateChecksLauncher implements Runnable {
        public final HomeActivity acty;

        public PaySchedule[] paySchedules;

        public CreateChecksLauncher(HomeActivity a) {
            acty = a;
            paySchedules = null;
        }

        @Override
        public void run() {
            // Shortcut: with submission status shown and a single selected schedule whose
            // employees are all paid, only the after-submit popup appears, and no fetch or
            // navigation happens.
            if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getSubmissionStatusDisplay()){
                if (HomeActivity.this.selectedPaySchedule != null  && HomeActivity.this.selectedPaySchedule.isAllEmployeesPaid && HomeActivity.this.paySchedules.length == 1) {
                    acty.runOnUiThread(new Runnable() {
                        public void run() {
                            HomeActivity.this.showAfterSubmitPopup();
                        }
                    });
                    return;
                }
            }

            try {
                // A fresh fetch, separate from the activity's paySchedules; a webservice error
                // shows the error dialog and ends the launch.
                paySchedules = PayrollModel.instance().getPaySchedules();
            } catch(WebserviceException e) {
            	HomeActivity.this.showErrorDialog(e);
            	return;
            } catch(InterruptedException e) { return; }

            // The run-payroll workflow start and the selection event are tracked before navigation
            // is posted to the UI thread.
            AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.startRunPayroll);

            QBPTrackingEvent createChecksTrackEvent = new QBPTrackingEvent("CreateChecksSelected", "Nav", "MainApp", "CompanyMenu");
            createChecksTrackEvent.getArgs().put("HasActiveContractors", Boolean.toString(PayrollModel.instance().getCompModel().hasActiveContractors));
            int numSchedules = (paySchedules == null) ? 0 : paySchedules.length;
            createChecksTrackEvent.getArgs().put("NumberPaySchedules", String.format("%d", numSchedules));
            AnalyticsDelegator.getInstance().trackUserEvent(createChecksTrackEvent);

            acty.runOnUiThread(new Runnable() {
                public void run() {
                    navigatePayRun(paySchedules, false);
                }
            });
        }
    }

    /**
     * Example routes: one schedule with employees only loads that schedule's employees and opens
     * pay or history through message 2. Contractors only, with zero or one schedule, opens the
     * contractor pay screen or the pay-run list. Two or more schedules, both worker kinds, or zero
     * schedules with no contractors open the schedule list.
     */
    public final void navigatePayRun(PaySchedule[] payScheds, boolean isHistory) {
        this.isHistory = isHistory;
        // Null is treated as an empty array so the length checks below hold.
        if(payScheds == null) {
            payScheds= new PaySchedule[0];
        }

        // See if the user has at most one pay schedule and not both contractors and employees.
        if(payScheds.length <= 1 && (!PayrollModel.instance().getCompModel().hasActiveContractors || !PayrollModel.instance().getCompModel().hasActiveEmployees)
                && (payScheds.length == 1 || PayrollModel.instance().getCompModel().hasActiveContractors)) {
            //Contractors only
            if(PayrollModel.instance().getCompModel().hasActiveContractors) {
                // For contractors only, isHistory picks the pay-run list over the contractor pay
                // screen; both get the contractor person type.
                if(!isHistory) {
                    Intent i = new Intent();
                    i.putExtra("isHistory", isHistory);
                    i.setClass(HomeActivity.this, PayContractorActivity.class);
                    i.putExtra("personType", getString(R.string.persontype_contractor));
                    startActivity(i);
                    return;
                } else {
                    Intent i = new Intent();
                    i.putExtra("isHistory", isHistory);
                    i.putExtra("personType", getString(R.string.persontype_contractor));
                    i.setClass(HomeActivity.this, PayRunListActivity.class);
                    startActivity(i);
                    return;
                }
            }else{
                // Reached only with employees only and exactly one schedule, so payScheds[0]
                // exists. The progress dialog shown here is dismissed by the handler when message
                // 2 or -2 arrives.
                PayrollModel.instance().setSelectedPayScheduleIndex(payScheds[0].id);
                progressDialog = QBPProgressDialog.Companion.createAndShow(BaseIOPMActivity.currentContext, getString(R.string.loadProg), false);
                Thread dataCollector = new Thread(new PaySchedulesLoader());
                dataCollector.start();
            }

        } else {
            // Every case that does not fit the single-schedule routes goes to the schedule list,
            // which gets only the isHistory flag.
            Intent i = new Intent();
            i.putExtra("isHistory", isHistory);
            i.setClass(HomeActivity.this, PaySchedulesListActivity.class);
            startActivity(i);
        }
    }
    
    /**
     * This method checks to see if Tax payment is due, if so it shows a warning modal.
     */
    public final void checkTaxPaymentsDue() {
    	// Runs on the main thread when message 3 arrives.
    	List<TaxOrFormItemDue> mTaxItemsDue = PayrollModel.instance().mTaxItemsDue;

    	// The milestone is refreshed on every call, whether or not any tax items are due.
    	milestone = Milestone.getInstance(this);
    	
    	if(mTaxItemsDue != null && !mTaxItemsDue.isEmpty()) {
    		TaxOrFormItemDue earliestPaymentDue = null;

    		// Only the first item with a payment that is not yet due is considered
    		for(TaxOrFormItemDue current : mTaxItemsDue) {
    			if(current.getTaxPaymentDue() != null && current.getTaxDueDate()!= null 
    					&& !current.getTaxDueDate().before(new Date())) {
    				// The item becomes the earliest payment only if it is due before the date
    				// already stored on the model. Example: with a stored date earlier than this
    				// item's, earliestPaymentDue stays null, no warning is shown, and the
    				// milestone flag is set instead.
    				if(PayrollModel.instance().earliestPaymentDueDate == null || current.getTaxDueDate().before(PayrollModel.instance().earliestPaymentDueDate)) {
    					earliestPaymentDue = current;
    					PayrollModel.instance().earliestPaymentDueDate = current.getTaxDueDate();
    				}
    				break;
    			}
    		}

    		// The warning appears only right after a payroll approval reloads taxes, outside the
    		// taxes-and-forms flow, and when an earliest payment was found; every other case
    		// defers to milestones on resume.
    		if(PayrollModel.instance().isLoadingTaxesAfterApprovingPayroll && !PayrollModel.instance().isInTaxesAndFormsFlow && earliestPaymentDue!=null) {
                try {
                    String finalMSG;
                    // The payroll date is one business day after the item's period end, counted
                    // with the banking holidays the model holds.
                    Date payrollDate = Utility.getXBusinessDaysFromDate(earliestPaymentDue.getPeriodEndDate(), 1, PayrollModel.instance().getBankingHolidays());

                    // If payrollDate is still ahead and payrollDate + 2 business days falls after the agency delinquent date, show special message
                    if(earliestPaymentDue.getAgencyDelinquentDate() != null && payrollDate.after(new Date()) &&
                            Utility.getXBusinessDaysFromDate(payrollDate, 2, PayrollModel.instance().getBankingHolidays()).after(earliestPaymentDue.getAgencyDelinquentDate())) {

                        // Example: if the payroll date D is still ahead and the date two business
                        // days past D falls after the agency delinquent date, the holiday message
                        // is built with the item's name and the formatted delinquent date;
                        // otherwise the generic message is used.
                        String agencyName = earliestPaymentDue.getName();
                        String agencyDelinquentDateStr = Utility.getDayMonthDateYearFromDate(earliestPaymentDue.getAgencyDelinquentDate());

                        finalMSG =  String.format(getResources().getString(R.string.public_taxPaymentDueBankHolidayMsg) ,agencyName, agencyDelinquentDateStr);
                    } else {
                        finalMSG =  getResources().getString(R.string.public_taxPaymentDueMessage);
                    }

                    // In testing the warning dialog is skipped, but the screen-view event below is
                    // still tracked.
                    if(!PaydayUtil.isInTesting()){
                        this.showWarning(getResources().getString(R.string.public_taxPaymentDueTitle), finalMSG);
                    }
                    AnalyticsDelegator.getInstance().trackScreenView("TaxPaymentsOverdueWarning", "TaxesAndForms", "MainApp");
                } catch(WebserviceException e) {
                    showErrorDialog(e);
                }
            } else {
                // When no warning is shown, onResume is asked to show a pending milestone or the
                // rate-app dialog.
                HomeActivity.showMilestonesOnResume = true;
            }
			// Reset only when the due list is non-empty; with no due items the flag keeps its
			// value.
			PayrollModel.instance().isLoadingTaxesAfterApprovingPayroll = false;
    	}
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
        // Each tap marks the app busy; branches that end in a popup mark it idle again.
        IdlingResourceNotifier.getInstance().notifyIdle(false);
		switch(v.getId()) {
		// Signing up first logs the sample session out. The button is disabled so further taps do
		// nothing until onResume enables it again.
		case R.id.homescreen_signup: {
			logout(false);
			AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.signupEvent);
            signUpButton.setEnabled(false);
			loadSignUpActivity();
			break;
		}
		case R.id.homescreen_signout: {
			logout(false);
			break;
		}
		case R.id.year_end_button: {
            Intent yearEndGuideIntent = new Intent();
            yearEndGuideIntent.setClass(this, QBPEmbeddedWebActivityWithToolBar.class);
            // The guide URL comes from the company's flavor and opens in the embedded web
            // activity.
            yearEndGuideIntent.putExtra("url", IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getYearEndGuideURL());
            startActivity(yearEndGuideIntent);

            break;
        }
		case R.id.homescreen_payHistory:
			// Pay history stays open for a terminated, orphaned or time-tracking block; any other
			// non-empty reason shows the reason and is tracked.
			if(StringUtils.isNotEmpty(blockedReason) && !blockedReason.equals(getResources().getString(R.string.isTerminated)) &&
                   !blockedReason.equals(getString(R.string.orphaned_error)) &&
                   !blockedReason.equals(getString(R.string.timetracking_error))
                    )
            {
                showPopupWindow(blockedReason);
                QBPTrackingEvent payHistoryBlockedTrackEvent = new QBPTrackingEvent("BlockedPayHistory", "Nav", "MainApp", "CompanyMenu");
                payHistoryBlockedTrackEvent.getArgs().put("BlockedDetails", blockedReason);
                AnalyticsDelegator.getInstance().trackAppEvent(payHistoryBlockedTrackEvent);
                IdlingResourceNotifier.getInstance().notifyIdle(true);
			} else {

				new Thread(new PayHistoryLauncher(this)).start();
			}
			break;
		case R.id.homescreen_payBtn:
			// Creating checks is refused for any non-empty blocked reason, and then for a company
			// with no active workers.
			if(StringUtils.isNotEmpty(blockedReason)){
                showPopupWindow(blockedReason);

                QBPTrackingEvent createChecksBlockedTrackEvent = new QBPTrackingEvent("BlockedFromCreatingChecks", "Nav", "MainApp", "CompanyMenu");
                createChecksBlockedTrackEvent.getArgs().put("BlockedDetails", blockedReason);
                AnalyticsDelegator.getInstance().trackAppEvent(createChecksBlockedTrackEvent);
                IdlingResourceNotifier.getInstance().notifyIdle(true);
			} else if(!PayrollModel.instance().getCompModel().hasActiveEmployees && !PayrollModel.instance().getCompModel().hasActiveContractors){
                showPopupWindow(getResources().getString(R.string.ifActive));
			} else {
				new Thread(new CreateChecksLauncher(HomeActivity.this)).start();
			}
			break;
		case R.id.homescreen_workers:
            // The workers list also stays open for an inactive company, besides the terminated,
            // orphaned and time-tracking reasons. With no active workers it shows the not-set-up
            // popup.
            if(StringUtils.isNotEmpty(blockedReason) && !blockedReason.equals(getResources().getString(R.string.ifActive))
                    && !blockedReason.equals(getResources().getString(R.string.isTerminated))
                    && !blockedReason.equals(getString(R.string.orphaned_error))
                    && !blockedReason.equals(getString(R.string.timetracking_error))
                    )
            {
                showPopupWindow(blockedReason);

                QBPTrackingEvent workersListBlockedTrackEvent = new QBPTrackingEvent("BlockedWorkersList", "Nav", "MainApp", "CompanyMenu");
                workersListBlockedTrackEvent.getArgs().put("BlockedDetails", blockedReason);
                AnalyticsDelegator.getInstance().trackAppEvent(workersListBlockedTrackEvent);
                IdlingResourceNotifier.getInstance().notifyIdle(true);
			} else if(!PayrollModel.instance().getCompModel().hasActiveEmployees && !PayrollModel.instance().getCompModel().hasActiveContractors) {
                showPopupWindow(getResources().getString(R.string.ifNotSetup));
                IdlingResourceNotifier.getInstance().notifyIdle(true);
            } else {
				Intent i = new Intent();
				i.setClass(HomeActivity.this, PersonListActivity.class);

				startActivity(i);

				AnalyticsDelegator.getInstance().trackUserEvent(
						"ContactListSelected", "Nav", "MainApp", "CompanyMenu");
			}
			break;
		case R.id.homescreen_taxes_and_forms:
			//show dialog about unsupported taxes and forms
			if(!StringUtils.isNotEmpty(blockedReason) || blockedReason.equals(getString(R.string.orphaned_error))
					|| blockedReason.equals(getString(R.string.timetracking_error))) {
				// The tax list opens only when there is no blocked reason, or the reason is
				// orphaned or time tracking, and setup is complete with at least one active worker
				// kind. An exception stored by the model is shown in place of the list.
				if(PayrollModel.instance().getCompModel().mobileTaxesAndFormsSetupComplete && (PayrollModel.instance().getCompModel().hasActiveEmployees || PayrollModel.instance().getCompModel().hasActiveContractors)) {
                    if(PayrollModel.instance().exceptionForTaxesAndForms != null){
                        showAlertBox(getString(R.string.oops),getResources().getString(R.string.pubic_cantViewTaxesAndForms) + "\n\n" + PayrollModel.instance().exceptionForTaxesAndForms, "OK");
                    } else {
                          //show taxes and forms
                        taxProgressDialog = new QBPProgressDialog(this);
                        taxProgressDialog.setMessage(getString(R.string.loadProg));
                        taxProgressDialog.setCancelable(false);
                        new TaxListTask(this).execute();
                    }
				} else {
                    AnalyticsDelegator.getInstance().trackScreenView("TaxesAndFormsSetupIncomplete", "TaxesAndForms", "MainApp");
                    showPopupWindow(getResources().getString(R.string.isTaxSetupComplete));
                    IdlingResourceNotifier.getInstance().notifyIdle(true);
                }
			} else {
                AnalyticsDelegator.getInstance().trackScreenView("TaxesAndFormsSetupIncomplete", "TaxesAndForms", "MainApp");
                showPopupWindow(getResources().getString(R.string.isTaxSetupComplete));
                IdlingResourceNotifier.getInstance().notifyIdle(true);
			}
			break;
		default: {
			break;
		}
		}
	}

    public class TaxListTask extends AsyncTask<Void, Void, Void> {
        public Context context = null;
        public TaxListTask(Context context){
            this.context = context;
        }
        @Override
        public Void doInBackground(Void... none) {
            try {
                // Waits off the main thread for TaxItemsLoader to finish; with a null latch the
                // list opens at once. An interrupt stops the launch.
                if(taxItemsLatch != null){
                    taxItemsLatch.await();
                }
            } catch (InterruptedException e) {
                return null;
            }

            Intent i = new Intent();
            i.setClass(context, TaxListActivity.class);
            startActivity(i);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed after the start request, whether or not the dialog was ever shown.
            dismissDialog(taxProgressDialog);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only while the tax load is still pending, so a finished load
            // opens the list without a flash of the dialog.
            if(taxItemsLatch != null && taxItemsLatch.getCount()!= 0) {
                taxProgressDialog.show();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the latest orientation; MyCount.onFinish reads it from the resources again before
        // using it.
        orientation = newConfig.orientation;
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Saved so that restoreState can hand the milestone text back after recreation.
        outState.putString("MilestoneTitle", milestoneTitle);
        outState.putString("MilestoneDescription", milestoneDescription);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reset first so a value from an earlier intent does not carry over when the extra is
		// missing.
		maybeShowRateApp = false;

        if(getIntent().hasExtra("maybeShowRateTheAppDialog")){
            maybeShowRateApp = getIntent().getExtras().getBoolean("maybeShowRateTheAppDialog");
        }
	}


	@Override
	public void onResume() {
		super.onResume();

        //Without a company model, sign out and restart the app
        if(PayrollModel.instance().getCompModel() == null) {
        	// Without a company model the session is logged out and the app's launch intent is
        	// started again.
        	logout(false);
        	startActivity(getPackageManager().getLaunchIntentForPackage("com.intuit.ems.iopm"));
            return;
        }

        //Reload the dashboard data when a refresh was requested
        if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getDeadlineDate() && PayrollModel.instance().refreshData) {
            PayrollModel.instance().refreshData = false;
            progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);
            // No latch is passed, so this loader posts its own errors and skips the
            // banking-holiday preload.
            DashboardLoader dataCollector = new DashboardLoader(null, new Message());
            Thread dataCollectorThread = new Thread(dataCollector);
            // Assigned before start because DashboardLoader checks fetchThread for interrupts, and
            // onDestroy interrupts the thread held here.
            fetchThread = dataCollectorThread;
            dataCollectorThread.start();
        }

        // Returning to this screen always counts as leaving the taxes-and-forms flow, which lets
        // checkTaxPaymentsDue show its warning again.
        PayrollModel.instance().isInTaxesAndFormsFlow = false;
        signUpButton.setEnabled(true);

        // A pending milestone that is not yet marked shown takes priority; the rate-app dialog is
        // considered only when there is none. The flag is cleared afterwards in both cases.
        if(showMilestonesOnResume) {
            if (milestone != null && !Milestone.getMilestoneShown()) {
                Milestone.milestoneShown(true);
                if (milestonesDialog == null) {
                    milestonesDialog = MilestonesDialogFragment.newInstance();
                }
                // The title and description are stored on the activity before the dialog is shown,
                // and onSaveInstanceState saves them.
                milestoneTitle = milestone.getMilestoneTitle();
                milestoneDescription = milestone.getMilestoneDescription();
                // isAdded prevents showing a second copy when the fragment was restored or is
                // already on screen; the screen view is tracked only for the anniversary and
                // new-employee milestones.
                if (!milestonesDialog.isAdded()) {
                    milestonesDialog.show(getFragmentManager(), "MilestonesDialogFragment");
                    if (PayrollModel.instance().selectedMilestone == MilestoneEnum.ANNIVERSARY)
                    	AnalyticsDelegator.getInstance().trackScreenView("AnniversaryCard", "Milestones", "MainApp");
                    if (PayrollModel.instance().selectedMilestone == MilestoneEnum.NEWEMPLOYEE)
                        AnalyticsDelegator.getInstance().trackScreenView("NewEmployeeCard", "Milestones", "MainApp");
                }
            }else {
                // The rate-app dialog needs the launching intent's extra and RateAppUtil's
                // approval; after showing, it is recorded as shown for this version.
                if (maybeShowRateApp) {
                    if (RateAppUtil.showRateAppDialog(BaseIOPMActivity.currentContext)) {
                    	AnalyticsDelegator.getInstance().trackScreenView("TimedRate", "Support", "MainApp");
                        if(rateTheAppDialog == null){
                            rateTheAppDialog = RateTheAppDialogFragment.newInstance();
                        }
                        if(!rateTheAppDialog.isAdded()) {
                            rateTheAppDialog.show(getFragmentManager(), "RateTheAppDialogFragment");
                        }
                        RateAppUtil.dialogShownForThisVersion();
                    }
                }
            }
            showMilestonesOnResume = false;
        }

        // The badge is refreshed on every resume so counts changed elsewhere are reflected.
        updateTaxesBadge();
    }

    /*
	 * Manages our main thread interaction and receive messages when different phases
	 * in our data pull lifecycle complete...
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the loading dialog, including errors from any loader.
			dismissDialog(progressDialog);

			// Codes -1, -2 and -3 come from the dashboard, pay-schedule and tax loaders and all
			// show the exception. Code 1 refreshes the home screen, 2 starts the employee pay run,
			// and 3 updates the tax badge and checks for payments due.
			switch (msg.what) {
			case -3:
			case -2:
			case -1:
				HomeActivity.this.showErrorDialog((Exception) msg.obj);
				break;
			case 1:
                // The model can be cleared while a loader is still running, so stale results are
                // dropped without touching the screen.
                if (PayrollModel.isNull() || PayrollModel.instance().getCompModel() == null) return;
				HomeActivity.this.updateHomeScreen();
                IdlingResourceNotifier.getInstance().notifyIdle(true);
				break;
            case 2:
                if (PayrollModel.isNull() || PayrollModel.instance().getCompModel() == null) return;
                try{
                    startPayEmployees();
                } catch (WebserviceException e) {
                    currentContext.showErrorDialog(e);
                } catch (InterruptedException e) {
                    return;
                }
				break;
            case 3:
                if (PayrollModel.isNull() || PayrollModel.instance().getCompModel() == null) return;
                AnalyticsDelegator analyticsDelegator = AnalyticsDelegator.getInstance();
                updateTaxesBadge();
                QBPTrackingEvent taxItemsEvent;
                // A null due list is reported as zero items.
                String numTaxItems = Integer.toString(PayrollModel.instance().mTaxItemsDue != null ? PayrollModel.instance().mTaxItemsDue.size(): 0);
                // The items-loaded event is tracked only when the flavor handles taxes, the
                // company has access, and setup is complete.
                if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).handleTaxPaymentAndFilings() && hasTaxesAndFormsAccess() && PayrollModel.instance().getCompModel().mobileTaxesAndFormsSetupComplete) {
                    taxItemsEvent = new QBPTrackingEvent("TaxesAndFormsItemsLoaded", "TaxesAndForms", "MainApp", "TaxesAndFormsMenu");
                    taxItemsEvent.getArgs().put("NumberOfTaxItemsDue", numTaxItems);
                    analyticsDelegator.trackAppEvent(taxItemsEvent);
                }
                checkTaxPaymentsDue();
                break;
			}
		}

        // Uses the first schedule again from a fresh getPaySchedules call and selects it on the
        // model before either screen starts.
        private void startPayEmployees() throws WebserviceException, InterruptedException{
            PaySchedule schedule = PayrollModel.instance().getPaySchedules()[0];
            PayrollModel.instance().setSelectedPayScheduleIndex(schedule.id);
            // History opens through an implicit intent built from the history action string, with
            // the schedule id and the employee person type.
            if(isHistory) {
                Intent intent = new Intent();
                intent.setAction(getResources().getString(R.string.payrunHistoryAction));
                intent.putExtra("isHistory", isHistory);
                intent.putExtra("payScheduleId", schedule.id);
                intent.putExtra("personType", getString(R.string.personType_employee));
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, PayEmployeesActivity.class);
                intent.putExtra("payScheduleId", schedule.id);
                // A new payroll timer is set on the model before the pay screen starts, and that
                // screen is started for a result so errors come back to onActivityResult.
                PayrollModel.instance().payrollTimer = new PayrollTimer();
                intent.putExtra("personType", getString(R.string.personType_employee));

                startActivityForResult(intent, PAY_EMPLOYEES_ACTIVITY_REQUEST_CODE);
            }
        }
	};

	@Override
	public void onStop() {
		// Both dialogs are dismissed before the activity stops, so none stays tied to a window
		// that is no longer visible.
		dismissDialog(taxProgressDialog);
		dismissDialog(progressDialog);
	    super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        if (this.pushRegistrationTask != null) {
            // The token upload, the milestone timer and the milestone are released before the
            // loader threads are interrupted.
            this.pushRegistrationTask.cancel(true);
            this.pushRegistrationTask = null;
        }
		if(milestoneTimer!=null) {
			milestoneTimer.cancel();
		}

		if(milestone!=null) {
			milestone.destroy();
		}

		// An interrupt makes the loaders skip their remaining posts. TaxItemsLoader blocked in
		// await exits through InterruptedException and still counts down its latch.
		if(taxItemsThread != null && taxItemsThread.isAlive()){
            taxItemsThread.interrupt();
        }

		if(fetchThread != null && fetchThread.isAlive()){
            fetchThread.interrupt();
        }

		dismissDialog(progressDialog);
	}

    /**
     * With more than one company, back returns to the company list and clears the activities above
     * it. With a single company the press is consumed and nothing happens, because super is never
     * called.
     */
    @Override
    public void onBackPressed() {
        // prevent showing the company list if there is only single company
        if (PayrollModel.instance().getCompanyModels().size() > 1) {
            Intent intent = new Intent(HomeActivity.this, CompanyListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A granted location request is fully handled here; any other code, or a denial, goes on
        // to the superclass.
        if(requestCode == QBPRequestedPermissionsWithCode.ACCESS_FINE_LOCATION.getRequestCode()) {
            if(QBPPermissionsManager.isPermissionsGranted(requestCode,
                    permissions, grantResults,
                    "CompanyMenu")) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a pay-employee error result that carries an intent opens the dialog; other results
        // go straight to the superclass.
        if(requestCode == PAY_EMPLOYEES_ACTIVITY_REQUEST_CODE
                && resultCode == PAY_EMPLOYEE_ERROR_RESULT_CODE
                && data != null) {
            AlertDialog.Builder builder = new MessageDialog(this)
                    .setTitle("Error")
                    .setMessage(data.getStringExtra(ERROR_MESSAGE_KEY) == null ?
                            getString(R.string.lastRequestError) : data.getStringExtra(ERROR_MESSAGE_KEY))
                    .setPositiveButton("Ok", (dialog, id) -> dialog.dismiss());
            // Sign-out is offered only when the result carries its own message, not for the
            // generic error text.
            if (data.getStringExtra(ERROR_MESSAGE_KEY) != null) {
                builder.setNegativeButton("Sign out",
                        (dialog, id) -> onSignOutConfirmed(dialog, id));
            }
            builder.show();
        }
        // The superclass always gets the result too, including after the error dialog is shown.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
