/*
 * Builds the help and settings menu and sends each tap to its destination. onCreate shows or hides
 * sections according to whether the company model is a sample, whether the flavor is IFSP, whether
 * a notification model exists, and the verify-app feature flag. onClick switches on the view id to
 * place a support call, open the store listing, terms, FAQ, privacy, email, notification or
 * sign-in settings, logging analytics on most paths. The screen capture switch writes the static
 * PaydayUtil flag and reapplies it, and onResume refreshes the notification status text.
 */
package com.intuit.ems.iopm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.databinding.InfoMenuBinding;
import com.intuit.ems.iopm.model.NotificationModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.QBPFeatureManager;
import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.util.QBPUtil;

import org.apache.commons.lang3.StringUtils;

public class InfoActivity extends BaseMenuActivity {

    /**
     * Inflated in onCreate; onClick and onResume use its views afterwards.
     */
    public InfoMenuBinding binding;

    @Override
    public void onClick(View view) {

        super.onClick(view);
        switch (view.getId()) {

            // This listener is registered only in setupSupportSection on devices that can place
            // calls.
            case R.id.callUsRelativeLayout:
                AnalyticsDelegator.getInstance().trackUserEvent("CallSupportSelected", "Nav", "Help", "InfoMenu");
                startActivity(QBPPhoneUtil.getPhoneCallIntent(getSupportPhone()));
                AnalyticsDelegator.getInstance().trackScreenView("ContactUs", "Support", "MainApp");
                break;

            case R.id.rateThisAppTextView:
                gotoMarket(getResources().getString(R.string.appUrl));
                AnalyticsDelegator.getInstance().trackScreenView("UserSelectedRateApp","Support","MainApp");
                break;

            case R.id.tosTextView:
                AnalyticsDelegator.getInstance().trackUserEvent("TOSSelected", "Nav", "Help", "InfoMenu");
                // The terms URL comes from the flavor builder for the current company model and
                // opens in any app handling ACTION_VIEW.
                String tosUrl = IOPMFlavorBuilder.instance(
                        PayrollModel.instance().getCompModel()).getTOSUrl(this);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tosUrl));
                startActivity(browserIntent);
                AnalyticsDelegator.getInstance().trackScreenView("TermsOfService","Support", "Content");
                break;

            case R.id.faqTextView:
                Intent faqIntent = new Intent();
                faqIntent.setClass(this, QBPEmbeddedWebActivityWithToolBar.class);
                String mediaUrl = PaydayUtil.getLegacyServerURL(BaseIOPMActivity.currentContext);
                // Sample companies get the community FAQ address from resources; others get the
                // flavor-specific FAQ URL. The legacy server URL goes along as the "url-media"
                // extra.
                String fAQUrl = PayrollModel.instance().getCompModel().isSample ?
                        getResources().getString(R.string.community_faq_url) :
                        IOPMFlavorBuilder.instance(
                                PayrollModel.instance().getCompModel()).getFAQUrl(this);
                faqIntent.putExtra("url-media", mediaUrl);
                faqIntent.putExtra("url", fAQUrl);
                startActivity(faqIntent);
                break;
            case R.id.privacyPolicyTextView:
                openPrivacySettings();
                break;

            case R.id.feedbackTextView:
                AnalyticsDelegator.getInstance().trackUserEvent("EmailIntuitSelected", "Nav", "Help", "InfoMenu");
                // The recipient comes from the flavor builder and is passed to sendEmail with the
                // feedback body and subject strings.
                String requestType = IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).
                        getEmailId(this);
                sendEmail(getResources().getString(R.string.fb_email_body), getResources().getString(R.string.fb_email_subj),requestType);
                break;
            case R.id.notificationLayout:
                AnalyticsDelegator.getInstance().trackUserEvent("NotificationsSelected", "Nav", "Help", "InfoMenu");
                Intent notificationIntent = new Intent();
                notificationIntent.setClass(this, NotificationSettingsActivity.class);
                startActivity(notificationIntent);
                AnalyticsDelegator.getInstance().trackScreenView("Notifications", "Support", "Content");
                break;
            case R.id.fingerprintSettings:
                Intent intent = new Intent(this, AppSignInSettingsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflate layout
        binding = InfoMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Setup and manage header
        setTitle(R.string.infoMenu);

        // Use if/else to inflate stub
        if (PayrollModel.instance().getCompModel().isSample) {
            findViewById(R.id.rateThisAppTextView).setVisibility(View.GONE);
        } else {
            if (IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).isIFSP()) {
                // The IFSP layout must be set before inflate(), because a ViewStub can be inflated
                // only once.
                binding.stubIopmImport.setLayoutResource(R.layout.info_ifsp_fields);
                binding.notificationLayout.setVisibility(View.GONE);
            }
            binding.stubIopmImport.inflate();
            setupSupportSection();
        }

        // This runs after the IFSP branch, so a present notification model makes the notifications
        // row visible again even for IFSP.
        if (PayrollModel.instance().mNotificationModel != null) {
            binding.notificationLayout.setVisibility(View.VISIBLE);
            InstrumentationCallbacks.setOnClickListenerCalled(binding.notificationLayout, this);
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.faqTextView, this);

        // Sign-in settings are offered only for non-sample companies.
        if (PayrollModel.instance().getCompModel().isSample) {
            binding.fingerprintSettings.setVisibility(View.GONE);
        } else {
            binding.fingerprintSettings.setVisibility(View.VISIBLE);
            InstrumentationCallbacks.setOnClickListenerCalled(binding.fingerprintSettings, this);
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.feedbackTextView, this);
        InstrumentationCallbacks.setOnClickListenerCalled(binding.tosTextView, this);
        InstrumentationCallbacks.setOnClickListenerCalled(binding.privacyPolicyTextView, this);

        binding.versionNoTextView.setText(PaydayUtil.getApplicationVersion(this));

        if (LDFeatureFlagManager.getEnableVerifyApp()) {
            setupVerifyApp();
        }
        // Checked before the listener is attached, so setting the initial state does not call
        // handleScreenCapturing.
        binding.enableScreenCaptureSwitch.setChecked(PaydayUtil.isScreenCaptureEnabled);

        binding.enableScreenCaptureSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onScreenCaptureToggled(buttonView, isChecked));
    }

    /**
     * Updates the process-wide static flag, then handleScreenCapturing applies it.
     */
    private void onScreenCaptureToggled(CompoundButton buttonView, boolean isChecked) {
        PaydayUtil.isScreenCaptureEnabled = isChecked;
        handleScreenCapturing();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Refreshed on every resume so changes made in the notification settings screen show after
        // returning.
        if (PayrollModel.instance().mNotificationModel != null) {
            binding.NotificationsStatusView.setText(getNotificationStatus());
        }
        AnalyticsDelegator.getInstance().trackScreenView("InfoMenu", "Nav", "Help");
    }

    /**
     * "On" if any of the payday, tax or forms notifications is on, else "Off"; the model must be
     * non-null, which onResume checks first.
     */
    public final String getNotificationStatus() {
        NotificationModel model = PayrollModel.instance().mNotificationModel;
        if (model.isSendPayday || model.isSendTax || model.isSendForms) {
            return "On";
        }
        return "Off";
    }

    public final void setupVerifyApp() {
        // Reads "IsPlayProtectEnabled" with a default of true, so when the preference was never
        // saved the container stays hidden.
        boolean userShowedInterestCached = PreferenceManager.getDefaultSharedPreferences(
                ContextHolder.getContext()).getBoolean("IsPlayProtectEnabled", true);

        boolean shouldShowVerifyApp = !userShowedInterestCached;
        if (shouldShowVerifyApp) {
            binding.verifyAppContainer.setVisibility(View.VISIBLE);
            InstrumentationCallbacks.setOnClickListenerCalled(binding.verifyAppContainer, view -> requestVerifyApp(view));
        }
    }

    private void requestVerifyApp(View view) {

        // Accepting tracks the event, saves the verified state and hides the container; declining
        // only tracks; onFailure logs a general error event.
        QBPUtil.askToEnableVerifyApp(this,new QBPUtil.Companion.IVerifyAppCallBack() {
            @Override
            public void onSuccess(boolean isVerified) {
                if (isVerified) {
                    AnalyticsDelegator.getInstance().trackUserEvent(QBPUtil.getVerifyAppTrackingEvent("EnablePlayProtectAccepted", "InfoMenu"));
                    QBPFeatureManager.saveStateOfVerifyApp(true);
                    binding.verifyAppContainer.setVisibility(View.GONE);
                } else {
                    AnalyticsDelegator.getInstance().trackUserEvent(QBPUtil.getVerifyAppTrackingEvent("EnablePlayProtectDeclined", "InfoMenu"));
                }
            }

            @Override
            public void onFailure() {
                AnalyticsDelegator.getInstance().trackAppEvent(QBPUtil.getVerifyAppTrackingEvent("VerifyAppGeneralError", "InfoMenu").decorateEventWithArg("VerifyAppGeneralError", "EnableGeneralError"));
            }
        });
    }

    public final void openPrivacySettings() {
        Intent intent = new Intent(this, PrivacySettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Without calling capability the call row is disabled instead of getting a listener. The
     * support hours text is replaced only when the company model supplies a non-empty value;
     * otherwise the layout's text stays.
     */
    public final void setupSupportSection() {

        RelativeLayout call = (RelativeLayout) findViewById(R.id.callUsRelativeLayout);
        if (QBPPhoneUtil.doesDeviceHaveCallingCapability(this)) {
            InstrumentationCallbacks.setOnClickListenerCalled(call, this);
        } else {
            call.setEnabled(false);
        }
        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.rateThisAppTextView), this);

        // show the support phone number
        ((TextView)findViewById(R.id.phoneTextView)).setText(getSupportPhone());

        // Add support hrs
        String supportPhoneHours = PayrollModel.instance().getCompModel().supportPhoneHours;
        if (StringUtils.isNotEmpty(supportPhoneHours))
            ((TextView)findViewById(R.id.supportHrsTextView)).setText(supportPhoneHours);
    }

}//end of InfoActivity
