/*
 * Handles the contact-info status check that follows sign-in, and routes the user afterwards. On a
 * fresh start, onCreate either skips the check when the target AAL is below 25, or starts an async
 * check with this fragment as handler. On success, testing overrides may force the need flags,
 * user info is saved, a metric is broadcast and the phone number gets a default prefix. The
 * fragment then either pushes the welcome-back screen or proceeds to post-sign-in tasks. On
 * failure it records an error metric and still proceeds, with no name. The ARG_SCOPES list from
 * the arguments is forwarded on every path.
 */
package com.intuit.spc.authorization.ui.welcomeback;

import android.os.Bundle;
import android.widget.ImageButton;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.intuit.iip.common.ErrorUtil;
import com.intuit.iip.common.util.CommonUtil;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.TestingConfiguration;
import com.intuit.spc.authorization.analytics.MetricsAttributeName;
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster;
import com.intuit.spc.authorization.handshake.CheckContactInfoStatusCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.http.requests.CheckContactInfoStatusKt;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataHelperKt;
import com.intuit.spc.authorization.ui.AsyncBackgroundTaskFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CheckContactInfoStatusAsyncBackgroundTaskFragment extends AsyncBackgroundTaskFragment implements CheckContactInfoStatusCompletionHandler {

    /**
     * Argument key for the scope list forwarded to WelcomeBackFragment or to
     * proceedToPostSignInTasks.
     */
    public static final String ARG_SCOPES = "ARG_SCOPES";

    /**
     * Region codes for which a phone-country check still shows the welcome-back screen.
     */
    public ArrayList<String> supportedCountryCodes = new ArrayList<>(Arrays.asList("US", "CA", "GB", "BR", "SG", "AU", "IN", "FR"));

    @Override
    public void onCheckContactInfoStatusCompleted(boolean needsEmail,
                                                  boolean needsPhoneNumber,
                                                  boolean needsPhoneCountry,
                                                  boolean needsName,
                                                  String givenName,
                                                  String name,
                                                  String familyName,
                                                  String email,
                                                  String phoneNumber) {

        // Results arriving after the fragment is detached are dropped.
        if (!CommonUtil.INSTANCE.isFragmentNotNullAndAttached(this)) {
            return;
        }

        // Local copies let testing overrides force the email, phone and name flags;
        // needsPhoneCountry has no override.
        boolean _needsEmail = needsEmail;
        boolean _needsPhoneNumber = needsPhoneNumber;
        boolean _needsName = needsName;

        AuthorizationClientInternal authorizationClientInternal = authorizationClientActivityInteraction.getAuthorizationClient();
        // With no client, no overrides apply and no user info is saved, but the flow still
        // continues below.
        if (authorizationClientInternal != null) {

            TestingConfiguration testingConfiguration = authorizationClientInternal.getTestingConfiguration();

            if (testingConfiguration != null) {

                if (testingConfiguration.getForceFullNameUpdate()) {
                    Logger.getInstance().logDebug("Forcing fullNameUpdate");

                    _needsName = true;

                }

                if (testingConfiguration.getForcePhoneUpdate()) {
                    Logger.getInstance().logDebug("Forcing phoneUpdate");

                    _needsPhoneNumber = true;

                }

                if (testingConfiguration.getForceEmailUpdate()) {
                    Logger.getInstance().logDebug("Forcing emailUpdate");

                    _needsEmail = true;

                }

            }

            // Store user info

            SecureDataHelperKt.saveUserInfoAsync(authorizationClientInternal.getSecureDataInternal(), givenName, familyName, email, phoneNumber, name);
        }

        // The dialog is dismissed after the overrides and save, and before routing.
        dismissProgressDialog();

        Map<MetricsAttributeName, String> metricsMap = new HashMap<>();
        metricsMap.put(MetricsAttributeName.SCREEN_ID, "contact_info_success");
        metricsMap.put(MetricsAttributeName.EVENT_CATEGORY, "api");

        MetricsEventBroadcaster.broadcastEvent("contact_info_success", metricsMap, getOfferingId());

        // prefix a default country code when the phone number has none
        if (phoneNumber != null && !phoneNumber.isEmpty() && !phoneNumber.contains("+")) {
            // For example, "555 123 4567" becomes "+1 555 123 4567"; a number already containing
            // "+" is left as is.
            phoneNumber = "+1 " + phoneNumber;
        }

        // With every flag false, the welcome-back screen is skipped and post-sign-in tasks run.
        boolean showWelcomeBack;
        
        // defaults to show welcome back screen
        showWelcomeBack = _needsEmail || _needsPhoneNumber || needsPhoneCountry || _needsName;

        // check if phone number is in a supported country
        if (needsPhoneCountry && !_needsPhoneNumber && !_needsEmail && phoneNumber != null) {
            // Applies only when the phone country is the sole contact question, that is, neither
            // phone nor email is needed. For example, "+44 20 7946 0000" resolves to "GB", which
            // is in the list, so the screen is shown.
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            String countryCode = "";
            try {
                // "US" is the default region for numbers without "+". On a parse failure
                // countryCode stays "", which is not in the list.
                PhoneNumber pn = phoneNumberUtil.parse(phoneNumber, "US");
                countryCode = phoneNumberUtil.getRegionCodeForNumber(pn);
            } catch (NumberParseException e) {
                Logger.getInstance().log(e);
            }
            // An unsupported or unparsable number skips the welcome-back screen unless a name is
            // needed.
            showWelcomeBack = supportedCountryCodes.contains(countryCode) || _needsName;
        }

        if (showWelcomeBack) {

            // Carries both original and overridden flags plus the raw values, so the screen can
            // prefill fields; getArguments() is assumed non-null here.
            WelcomeBackFragment.Config config = new WelcomeBackFragment.Config(_needsEmail,
                    _needsPhoneNumber,
                    needsPhoneCountry,
                    _needsName,
                    false,
                    phoneNumber,
                    name,
                    givenName,
                    familyName,
                    email,
                    getArguments().getStringArrayList(ARG_SCOPES),
                    getArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
                    );

            WelcomeBackFragment welcomeBackFragment = WelcomeBackFragment.Companion.newInstance(config);
            authorizationClientActivityInteraction.pushFragmentOntoStack(welcomeBackFragment, true, false);

        } else {

            // The server-supplied name is passed through when no contact info is missing.
            proceedToPostSignInTasks(name, getArguments().getStringArrayList(ARG_SCOPES));

        }

    }

    @Override
    public void onCheckContactInfoStatusFailed(@NotNull Exception exception) {

        // Same detach guard as the success path.
        if (!CommonUtil.INSTANCE.isFragmentNotNullAndAttached(this)) {
            return;
        }

        dismissProgressDialog();

        Logger.getInstance().logError("Exception checking contact info status: " + exception.getLocalizedMessage());

        Map<MetricsAttributeName, String> metricsMap = new HashMap<>();
        metricsMap.put(MetricsAttributeName.SCREEN_ID, "contact_info_failure");
        // The error domain is derived from this class's package; the file and line come from
        // ErrorUtil.
        metricsMap.put(MetricsAttributeName.ERROR_DOMAIN, MetricsEventBroadcaster.getErrorDomain(this.getClass().getPackage()));
        metricsMap.put(MetricsAttributeName.ERROR_FILE, ErrorUtil.INSTANCE.getFileName());
        metricsMap.put(MetricsAttributeName.ERROR_LINE, ErrorUtil.INSTANCE.getLineNumber());
        metricsMap.put(MetricsAttributeName.EVENT_CATEGORY, "error");

        MetricsEventBroadcaster.broadcastEvent("contact_info_failure", metricsMap, getOfferingId());

        // still try and move along the flow
        proceedToPostSignInTasks(null, getArguments().getStringArrayList(ARG_SCOPES));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The check starts only when CommonUtil reports the arguments are not from an app-kill
        // restore; otherwise onCreate does nothing further.
        if (CommonUtil.INSTANCE.isNotFromAppKillRestore(getArguments())) {

            AuthorizationClient authorizationClient = authorizationClientActivityInteraction.getAuthorizationClient();
            Integer targetAAL = authorizationClient.getTargetAAL();

            // skip API call for contact info status call if target AAL is set below AAL25
            if (targetAAL != null && targetAAL < 25) {
                // For example, a targetAAL of 20 skips the network call and uses the username as
                // the name; null or 25 makes the call.
                proceedToPostSignInTasks(authorizationClient.getUsername(), getArguments().getStringArrayList(ARG_SCOPES));
            }
            else {
                // Passes this fragment as the handler, so one of the two callbacks above runs.
                CheckContactInfoStatusKt.checkContactInfoStatusAsync(authorizationClient.getHttpClientInternal(), this);
            }
        }
    }

    /**
     * Back presses are ignored while this check is in progress.
     */
    @Override
    public void backButtonClicked(ImageButton imageButton) {
        // do nothing; back button non-functional for this screen
    }

    /**
     * This screen has no buttons or links to re-enable.
     */
    @Override
    public void setButtonsAndLinksEnabled() {

    }

}
