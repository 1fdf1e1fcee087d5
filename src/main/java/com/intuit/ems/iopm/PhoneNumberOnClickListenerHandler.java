package com.intuit.ems.iopm;

import android.content.Intent;
import android.view.View;

import com.intuit.ems.iopm.logger.QBPLogger;
import com.intuit.ems.iopm.model.PhoneNumberModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.util.QBPPhoneUtil;

import java.io.UnsupportedEncodingException;

/**
 * Handles the click events and takes an appropriate action
 * for both home and mobile phones.
 */
public class PhoneNumberOnClickListenerHandler extends BaseIOPMActivity implements View.OnClickListener {
	/**
	 * Stays null when the constructor is given null, and onClick then does nothing.
	 */
	public PhoneNumberModel phoneNumber;


    public PhoneNumberOnClickListenerHandler(PhoneNumberModel phoneNumber) {
        // Perform a null check on the phone number
        if (phoneNumber != null) {
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * Launches the phone action with or without extension
     */
    public final void launchPhoneAction(final View view, final boolean isExtSupported) throws UnsupportedEncodingException {
        // false builds the number for a call, true builds it for SMS. The value is passed to
        // constructPhoneNumber.
        boolean isSMSEvent = false;
        // Clicks on any view other than the phone or message image do nothing.
        switch (view.getId()) {
            case R.id.phone_image:
                Intent callIntent = QBPPhoneUtil.getPhoneCallIntent(
                        QBPPhoneUtil.constructPhoneNumber(phoneNumber, isSMSEvent, isExtSupported));
                view.getContext().startActivity(callIntent);
                //Track phone contact selected event
                AnalyticsDelegator.getInstance().trackUserEvent("PhoneContactSelected", "Workers", "MainApp", "ContactDetails");
                break;

            case R.id.msg_image:
                isSMSEvent = true;
                Intent smsIntent = QBPPhoneUtil.getSMSIntent(
                        QBPPhoneUtil.constructPhoneNumber(phoneNumber, isSMSEvent, isExtSupported));
                view.getContext().startActivity(smsIntent);
                break;
        }
    }

    /**
     * When the user clicks on the mobile/home phone num for person
     * Or when the user short presses on the phone img for person
     */
    @Override
    public void onClick(View view) {
        // Check if the phone number existed first
        if (phoneNumber != null) {
            try {
                // The extension is tried first. On failure the number is retried without it, and
                // an error dialog is shown only if both attempts fail.
                launchPhoneAction(view, true);
            } catch (UnsupportedEncodingException exp) {
                QBPLogger.e("PersonInfoActivity", "Unable to encode the phone number with extension. Trying without extension");
                // If the phone number cannot be encoded with extension try without extension
                try {
                    launchPhoneAction(view, false);
                } catch (UnsupportedEncodingException expWithoutExt) {
                    QBPLogger.e("PersonInfoActivity", "Unable to encode the home phone number");
                    // Show error dialog if you cannot encode the phone number with or without extension
                    showErrorDialog(new Exception(
                            view.getContext().getString(R.string.phone_number_on_click_handler_error_message)));
                }
            }
        }
    }
}
