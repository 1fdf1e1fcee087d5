/*
 * Drives a resend form for a one-time code. configureView reads the recorded number and country,
 * the prefilled number, the delivery type and a skip flag from the arguments, then wires up the
 * phone view, the delivery spinner and the password field. resumeTimer measures elapsed time from
 * the ARG_START_TIME argument. It either reveals the password at once or starts a one-shot timer
 * that reveals it later. phoneNumberChanged keeps mNumberChanged current and re-checks the same
 * timeout. updateConfirmButtonState is the single place that decides whether Resend is enabled.
 * Pressing Resend hands country, number, type and optional password to the handler set by
 * setActionHandler.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.iip.common.util.CommonUtil;
import com.intuit.iip.common.util.PhoneInputUtil;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.AuthorizationClientActivity;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment;
import com.intuit.spc.authorization.ui.Country;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog used to edit the phone number and delivery type for a confirmation code.
 * Once the number has been changed and the password timeout has passed,
 * a password must also be entered.
 */
public class ConfirmationEditorDialog extends DialogFragment implements
        AdapterView.OnItemSelectedListener, PhoneInputDelegate {

    /**
     * Spinner positions are mapped to these ordinals, so the choices array must list SMS at
     * position 0 and voice at position 1.
     */
    public enum ConfirmationType {
        CONF_TYPE_SMS,
        CONF_TYPE_VOICE
    }

    public static final String ARG_CONFIRMATION_COUNTRY = "ARG_CONFIRMATION_COUNTRY";
    public static final String ARG_CONFIRMATION_PHONE = "ARG_CONF_PHONE";
    public static final String ARG_SKIP_PASSWORD_TIMER = "ARG_SKIP_PASSWORD_TIMER";
    public static final String ARG_CONFIRMATION_USE_SMS = "ARG_CONF_USE_SMS"; // FALSE for Voice
    public static final String ARG_RECORDED_COUNTRY = "ARG_RECORDED_COUNTRY";
    public static final String ARG_RECORDED_PHONE = "ARG_RECORDED_PHONE";
    public static final String ARG_START_TIME = "ARG_START_TIME";

    private static final String SAVED_PASSWORD_FIELD_PRESENT = "SAVED_PASSWORD_FIELD_PRESENT";
    private static final String SAVED_VALID_PASSWORD = "SAVED_VALID_PASSWORD";

    // 4.5 minutes = 270000 ms
    public long mPasswordTimeoutMillis = 270000L;
    /**
     * Epoch milliseconds from ARG_START_TIME, loaded by resumeTimer; every elapsed-time check
     * subtracts it from the current wall-clock time.
     */
    public long mStartTime;
    public boolean mSkipPasswordTimer;

    public Country mRecordedCountry;
    public String mRecordedPhone;

    /**
     * True while the entered number differs from the recorded one. Only phoneNumberChanged sets
     * it; the timer's onFinish and resumeTimer read it.
     */
    public boolean mNumberChanged;
    /**
     * Whether the password layout is showing. It is saved and restored with mValidPassword so a
     * recreated dialog keeps the field.
     */
    public boolean mPasswordFieldPresent;
    public boolean mValidPassword;
    public ConfirmationType mConfirmationType = ConfirmationType.CONF_TYPE_SMS;

    public CountDownTimer mCountDownTimer;
    public AlertDialog mAlertDialog;
    public PhoneInputView mPhoneInputView;
    public Spinner mVerificationTypeSpinner;
    public LinearLayout mPasswordLayout;
    public ConfirmationCodeEditHandler mActionHandler;
    public TypeFacedEditText mPasswordEditText;

    /**
     * password is null when the field was empty, which is also the case when no password was
     * required.
     */
    public interface ConfirmationCodeEditHandler {
        void onRetryPhoneVerification(Country country, String formattedNationalPhoneNumber, ConfirmationType type, String password);
    }

    /**
     * Stops any existing timer
     */
    public final void cancelTimer() {
        if (mCountDownTimer != null) {
            Logger.getInstance().logInfo("cancelling existing timer");
            mCountDownTimer.cancel();
            // Dropping the reference makes later calls no-ops and lets startTimer's log report
            // that no timer exists.
            mCountDownTimer = null;
        }
    }

    public final void applyPasswordTimerOverride(@NonNull AuthorizationClient authorizationClient) {
        // For testing, allow the password timer to be overridden
        long testingOffsetMillis = authorizationClient.getTestingConfiguration().getPasswordTimerOverride();

        // Only a positive override replaces the timeout; zero or a negative value keeps the
        // default of 270000 ms.
        if (testingOffsetMillis > 0) {
            Logger.getInstance().logInfo(
                String.format("Overriding password timer for testing. New value is %s", testingOffsetMillis)
            );

            mPasswordTimeoutMillis = testingOffsetMillis;
        }
    }

    /**
     * Configures the password field in this view
     */
    public final void configurePasswordField() {
        // Caps the password at 32 characters.
        CommonUtil.INSTANCE.setMaxLength(mPasswordEditText, 32);
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes only update validity while the layout is shown. Any non-empty text
                // counts as valid, and the Resend state is then recomputed.
                if (mPasswordLayout.isShown()) {
                    mValidPassword = CommonUtil.INSTANCE.notNullOrEmpty(s.toString());
                    updateConfirmButtonState();
                }
            }
        });
    }

    /**
     * Configures the phone view used with this activity
     *
     * @param view the root view
     */
    public final void configureView(View view) {
        // The arguments must be present and include ARG_RECORDED_COUNTRY, because the recorded
        // country is dereferenced in the log below.
        Bundle args = getArguments();

        mSkipPasswordTimer = args.getBoolean(ARG_SKIP_PASSWORD_TIMER, false);

        mRecordedPhone = args.getString(ARG_RECORDED_PHONE);
        mRecordedCountry = (Country) args.getSerializable(ARG_RECORDED_COUNTRY);
        // A missing ARG_CONFIRMATION_USE_SMS reads as false and selects voice.
        mConfirmationType = (args.getBoolean(ARG_CONFIRMATION_USE_SMS) ? ConfirmationType.CONF_TYPE_SMS : ConfirmationType.CONF_TYPE_VOICE);

        Logger.getInstance().logDebug("Confirmation Editor ConfigureView: "
                + "recordedPhoneCountry: " + mRecordedCountry.getIso2()
                + " recordedPhone=" + mRecordedPhone);

        mPhoneInputView = view.findViewById(R.id.phone_input_view);
        mVerificationTypeSpinner = view.findViewById(R.id.verify_method_spinner);
        mPasswordLayout = view.findViewById(R.id.phone_editor_password_Layout);
        mPasswordEditText = view.findViewById(R.id.password_ET);

        mPhoneInputView.setDelegate(this);
        mPhoneInputView.setMessagingRateTextDisplayed(false);
        mPhoneInputView.setAppDefinedAllowedCountryIso2Codes(args.getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED"));
        mPhoneInputView.setPhoneNumber(args.getString(ARG_CONFIRMATION_PHONE));

        mPhoneInputView.selectCountry((Country) args.getSerializable(ARG_CONFIRMATION_COUNTRY));
        mPhoneInputView.setRequired(true);
        mPhoneInputView.setVerificationForced(true);

        // populate and configure the dialog spinner
        List<String> spinnerOptionList = Arrays.asList(getResources().getStringArray(R.array.phone_confirmation_type_choices));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_dropdown_item, R.id.multiline_spinner_text_view, spinnerOptionList);
        mVerificationTypeSpinner.setAdapter(spinnerAdapter);
        mVerificationTypeSpinner.setOnItemSelectedListener(this);
        // Selecting by ordinal can trigger onItemSelected, which drops back to SMS when voice is
        // not supported for the chosen country or locale.
        mVerificationTypeSpinner.setSelection(mConfirmationType.ordinal());

        configurePasswordField();
    }

    /**
     * Start a timer that will execute after the specified duration
     *
     * @param millis timer duration
     */
    public final void startTimer(long millis) {
        Logger.getInstance().logInfo("Creating timer with duration " + millis + " (existing timer=" + ((mCountDownTimer != null) ? "true" : "false") + ")");
        cancelTimer();
        // Using the duration as the tick interval makes this a single delayed callback. A duration
        // of zero or less finishes immediately, which resumeTimer relies on.
        mCountDownTimer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // At expiry, the field appears only for a changed number that is currently valid.
                // Otherwise phoneNumberChanged reveals it later, because it re-checks the expired
                // timeout.
                if (mNumberChanged) {
                    if (mPhoneInputView.isValid()) {
                        try {
                            showPasswordFieldAnimated();
                        } catch (Exception e) {
                            Logger.getInstance().logError("Confirmation Editor UI password field timer exception");
                            Logger.getInstance().log(e);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Required method for DialogFragment
     *
     * @return activity-hosted Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation_editor, null);
        configureView(view);
        // Saved flags are restored before resumeTimer runs. With mPasswordFieldPresent true,
        // resumeTimer neither reveals the field again nor starts a new timer.
        if(savedInstanceState != null){
            mValidPassword=savedInstanceState.getBoolean(SAVED_VALID_PASSWORD);
            mPasswordFieldPresent=savedInstanceState.getBoolean(SAVED_PASSWORD_FIELD_PRESENT);
            if (mPasswordFieldPresent) {
                mPhoneInputView.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mPasswordLayout.setVisibility(View.VISIBLE);
            }
        }
        resumeTimer();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The positive button gets a null listener here and its real listener in onShow, because
        // getButton returns the button only after the dialog is shown. A listener set directly on
        // the button replaces the default handler, so Resend does not close the dialog.
        builder.setMessage(R.string.confirmation_code_update_settings)
                .setView(view)
                // Add action buttons
                .setPositiveButton(R.string.confirmation_code_dialog_resend, null)
                .setNegativeButton(R.string.confirmation_code_dialog_cancel, new DialogInterface.OnClickListener() {
                    /**
                     * Just let the event fall through to close the dialog
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // no-op, ignore event. Closing the dialog is all we want.
                    }
                });

        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InstrumentationCallbacks.setOnClickListenerCalled(((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a handler, Resend does nothing.
                        if (mActionHandler != null) {
                            String password = null;

                            // An empty field is sent as null rather than an empty string.
                            if (mPasswordEditText.hasText()) {
                                password = mPasswordEditText.getText().toString();
                            }
                            Logger.getInstance().logInfo("Resend with number " + mPhoneInputView.getFormattedNationalNumber() +
                                    " and type " + mConfirmationType + " and passwordRequired " + mPasswordFieldPresent + " and passwordProvided " + (password != null));
                            mActionHandler.onRetryPhoneVerification(mPhoneInputView.getSelectedCountry(),
                                    mPhoneInputView.getFormattedNationalNumber(), mConfirmationType, password);
                            // The password is cleared after each request. The watcher then marks
                            // it invalid, which disables Resend while the field is shown until a
                            // new password is typed.
                            mPasswordEditText.setText(null);
                        }
                    }
                });
            }
        });

        return mAlertDialog;
    }

    /**
     * required by OnItemSelectedListener
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {
        Logger.getInstance().logInfo("Item Selected: " + spinnerPosition);
        hideKeyboard(view);
        mPhoneInputView.getEditText().clearFocus();
        // Position 0 selects SMS. Position 1 selects voice only when both country and locale
        // support it; otherwise a toast is shown and the spinner is reset to SMS.
        if (spinnerPosition == ConfirmationType.CONF_TYPE_SMS.ordinal()) {
            mConfirmationType = ConfirmationType.CONF_TYPE_SMS;
        } else if (spinnerPosition == ConfirmationType.CONF_TYPE_VOICE.ordinal()) {
            if (isVoiceOtpSupported()) {
                mConfirmationType = ConfirmationType.CONF_TYPE_VOICE;
            } else {
                // Report Error
                String message = getActivity().getString(R.string.unsupported_country_for_voice_OTP);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                mConfirmationType = ConfirmationType.CONF_TYPE_SMS;
                mVerificationTypeSpinner.setSelection(ConfirmationType.CONF_TYPE_SMS.ordinal());
            }
        } else {
            // Any other position is handled like no selection, which falls back to SMS.
            Logger.getInstance().logError("Invalid Item Selected: " + spinnerPosition);
            onNothingSelected(parent);
        }
    }

    /**
     * required by OnItemSelectedListener
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Logger.getInstance().logInfo("No Item Selected");
        mConfirmationType=ConfirmationType.CONF_TYPE_SMS;
        parent.setSelection(mConfirmationType.ordinal());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button state is recomputed here because the positive button exists only once the
        // dialog is showing.
        updateConfirmButtonState();
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the views go away keeps onFinish from touching views of a destroyed
        // dialog.
        cancelTimer();
        super.onDestroyView();
    }

    /**
     * Required by Fragment
     *
     * @param outState bundle used by the round trip
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two password flags are saved. Number, country, delivery type and start time are
        // read again from the arguments by configureView and resumeTimer.
        outState.putBoolean(SAVED_PASSWORD_FIELD_PRESENT, mPasswordFieldPresent);
        outState.putBoolean(SAVED_VALID_PASSWORD, mValidPassword);
    }

    public final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((imm != null) && (view != null)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * PhoneInputDelegate method called when the number entered by user changes
     */
    @Override
    public void phoneNumberChanged(boolean validNumber, @NonNull Country phoneCountry, @NonNull String phoneNumber) {
        Logger.getInstance().logInfo("phoneNumberChanged called: valid =" + (validNumber ? "true" : "false") + " Country=" + phoneCountry.getIso2() + " Number=" + phoneNumber);

        // Returning to the recorded country and number counts as unchanged and hides and clears
        // the password field.
        if (PhoneInputUtil.doNumbersMatch(mRecordedCountry.getIso2(), mRecordedPhone, phoneCountry.getIso2(), phoneNumber)) {
            // the updated value is the same as the original one
            mNumberChanged = false;
            hidePasswordField();
        } else {
            mNumberChanged = true;
            if (validNumber) {
                // A changed, valid number shows the password at once if the timer is skipped or
                // has expired. Otherwise the running timer shows it at expiry.
                if (mSkipPasswordTimer || isTimerExpired(mStartTime)) {
                    showPasswordFieldAnimated();
                }
            }
        }

        // Callbacks that arrive before the dialog is created skip the button and spinner updates.
        if (mAlertDialog != null) {
            updateConfirmButtonState();
            // Voice is switched back to SMS whenever the new country or the current locale does
            // not support it.
            if (!isVoiceOtpSupported()) {
                mVerificationTypeSpinner.setSelection(ConfirmationType.CONF_TYPE_SMS.ordinal());
            }
        }
    }

    /**
     * Displays the password field if not already displayed,
     * using an animated transition
     */
    public final void showPasswordFieldAnimated() {
        // Acts once per reveal. Cancelling the timer here stops onFinish from trying the reveal
        // again.
        if (!mPasswordFieldPresent) {
            // IME_ACTION_NEXT lets the keyboard move from the number to the password field.
            mPhoneInputView.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            cancelTimer();
            mPasswordLayout.setVisibility(View.VISIBLE);
            mPasswordFieldPresent = true;

            // fade in the password entry layout
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(500);
            mPasswordLayout.startAnimation(anim);
            updateConfirmButtonState();
        }
    }

    /**
     * Ensures Resend button state matches the state required for it's activation
     */
    public final void updateConfirmButtonState() {
        mPhoneInputView.validate(); // ensure the localized text is showing if necessary
        // Example: a valid number with the field shown and an empty password gives false; the same
        // number with the field hidden gives true.
        boolean buttonValid = mPhoneInputView.isValid()
                && (!mPasswordFieldPresent || mValidPassword);
        if (mAlertDialog != null) {
            Button confirmButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (confirmButton != null) {
                confirmButton.setEnabled(buttonValid);
            }
        }
    }

    /**
     * Hides the password field if displayed
     */
    public final void hidePasswordField() {
        if (mPasswordFieldPresent) {
            // IME_ACTION_GO makes the number field the last input again.
            mPhoneInputView.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
            // Clearing the text drops any typed password so it cannot be sent with the recorded
            // number.
            mPasswordEditText.setText(null);
            mPasswordLayout.setVisibility(View.GONE);
            mPasswordFieldPresent = false;

            // animate the password entry layout
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(500);
            mPasswordLayout.startAnimation(anim);
            updateConfirmButtonState();
        }
    }

    public void setActionHandler(ConfirmationCodeEditHandler handler) {
        mActionHandler = handler;
    }

    public final void resumeTimer() {
        FragmentActivity activity = getActivity();
        // The testing override applies only when the host is an AuthorizationClientActivity; the
        // instanceof test already excludes null.
        if ((activity != null) && (activity instanceof AuthorizationClientActivity)) {
            AuthorizationClientActivity authorizationClientActivity = (AuthorizationClientActivity) activity;
            applyPasswordTimerOverride(authorizationClientActivity.getAuthorizationClient());
        }

        Bundle args = getArguments();
        mStartTime = args.getLong(ARG_START_TIME);
        // Example: with a 270000 ms timeout and 100000 ms elapsed, a 170000 ms timer starts. With
        // 300000 ms elapsed and the number unchanged, startTimer gets -30000, and onFinish runs at
        // once and does nothing.
        if (!mPasswordFieldPresent) {
            if (mNumberChanged && isTimerExpired(mStartTime)) {
                showPasswordFieldAnimated();
            } else {
                long currentTime = Calendar.getInstance().getTime().getTime();
                long elapsedTime = currentTime - mStartTime;
                startTimer(mPasswordTimeoutMillis - elapsedTime);
            }
        }
    }

    /**
     * Determine if our timer has expired based on start time
     *
     * @param startTime
     * @return boolean indicating if timer has expired
     */
    public final boolean isTimerExpired(long startTime) {
        // Uses wall-clock epoch milliseconds. Elapsed time exactly equal to the timeout counts as
        // expired.
        long currentTime = Calendar.getInstance().getTime().getTime();
        long elapsedTime = currentTime - startTime;
        return (elapsedTime >= mPasswordTimeoutMillis);
    }

    public final boolean isVoiceOtpSupported() {
        // Voice requires both the selected country and the current locale to be supported.
        boolean countrySupported = PhoneInputUtil.countrySupportsVoiceOTP(mPhoneInputView.getSelectedCountry());
        boolean localeSupported = PhoneInputUtil.localeSupportsVoiceOTP(CommonUtil.INSTANCE.getCurrentLocale(getContext()).toString());
        return (countrySupported && localeSupported);
    }

    /**
     * Phone focus changes and editor actions are not used by this dialog.
     */
    @Override
    public void onPhoneFocusOut(CharSequence phoneNumber, boolean validated) {
        // N/A
    }

    @Override
    public boolean handlePhoneEditorAction(BaseAuthorizationClientActivityFragment.EditFieldType actionCode) {
        // N/A
        return false;
    }
}
