/*
 * Shows one toggle per reminder type and presets each toggle from the shared PayrollModel
 * notification settings. When the button is pressed, a background task sends all three toggle
 * states, together with the static fcmToken loaded from default shared preferences. The task
 * closes the screen on success and shows an error dialog on failure. The save reads the toggles by
 * child index 0–2 of notificationContainer, so it depends on refreshUI having added the rows in
 * reminderLabels order.
 */
package com.intuit.ems.iopm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.model.NotificationModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.webservice.WebserviceException;

public class NotificationSettingsActivity extends BaseMenuActivity implements View.OnClickListener {
    public static final String[] reminderLabels = {"Payroll Reminders", "Tax Reminders", "Form Reminders"};
    /**
     * Static, so the value read in onCreate under "fcmTokenCurrent" is what doInBackground sends.
     * It stays null if nothing is stored.
     */
    public static String fcmToken = null;
    /**
     * Set in onPreExecute and dismissed in both onPostExecute and onStop.
     */
    public AlertDialog loadingDialog = null;
    public LinearLayout notificationContainer = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.noticnText);
        setContentView(R.layout.notification_layout);
        this.notificationContainer = (LinearLayout) findViewById(R.id.notificationLayout);
        fcmToken = PreferenceManager.getDefaultSharedPreferences(this).getString("fcmTokenCurrent", null);
        refreshUI();
    }

    @Override
    public void onStop() {
        // Dismissing here means a save that is still running when the screen stops does not leave
        // its progress dialog on screen.
        dismissDialog(this.loadingDialog);
        super.onStop();
    }

    public void refreshUI() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        NotificationModel notificationModel = PayrollModel.instance().mNotificationModel;
        // Returning here also skips attaching the click listener below. With no model loaded,
        // there are no rows and the button does nothing.
        if (notificationModel == null) {
            return;
        }
        // Rows are added in label order; onClick reads them back by child index.
        for (int index = 0; index < reminderLabels.length; index++) {
            View inflate = layoutInflater.inflate(R.layout.notification_item, null);
            TextView textView = (TextView) inflate.findViewById(R.id.notificationText);
            ToggleButton toggleButton = (ToggleButton) inflate.findViewById(R.id.notificationStatus);
            textView.setText(reminderLabels[index]);
            try {
                // getStatus takes the same index as reminderLabels. If it throws, the error dialog
                // is shown, but the row is still added with its toggle not set from the model.
                toggleButton.setChecked(notificationModel.getStatus(index));
            } catch (WebserviceException webserviceException) {
                showErrorDialog(webserviceException);
            }
            // Rows are appended without clearing the container first, so refreshUI adds a new set
            // of rows on every call.
            this.notificationContainer.addView(inflate);
        }
        InstrumentationCallbacks.setOnClickListenerCalled((Button) findViewById(R.id.notificationButton), this);
    }

    @Override
    public void onClick(View view) {
        new AsyncTask<Void, Void, Boolean>() {
            public Exception saveError = null;

            @Override
            public void onPreExecute() {
                NotificationSettingsActivity notificationSettingsActivity = NotificationSettingsActivity.this;
                notificationSettingsActivity.loadingDialog = QBPProgressDialog.Companion.createAndShow(BaseIOPMActivity.currentContext, notificationSettingsActivity.getString(R.string.loading_dialog_message), false);
            }

            @Override
            public Boolean doInBackground(Void... voidArr) {
                Boolean bool = Boolean.FALSE;
                NotificationModel notificationModel = new NotificationModel();
                // Children 0, 1 and 2 map to payday, tax and forms, matching the order of
                // reminderLabels.
                notificationModel.isSendPayday = ((ToggleButton) NotificationSettingsActivity.this.notificationContainer.getChildAt(0).findViewById(R.id.notificationStatus)).isChecked();
                notificationModel.isSendTax = ((ToggleButton) NotificationSettingsActivity.this.notificationContainer.getChildAt(1).findViewById(R.id.notificationStatus)).isChecked();
                notificationModel.isSendForms = ((ToggleButton) NotificationSettingsActivity.this.notificationContainer.getChildAt(2).findViewById(R.id.notificationStatus)).isChecked();
                try {
                    // Returns the server's result. A thrown WebserviceException is kept in
                    // saveError so that onPostExecute can report it, and FALSE is returned
                    // instead.
                    return PayrollModel.instance().changeNotificationSettings(NotificationSettingsActivity.fcmToken, notificationModel, bool);
                } catch (WebserviceException webserviceException) {
                    this.saveError = webserviceException;
                    return bool;
                }
            }

            @Override
            public void onPostExecute(Boolean bool) {
                super.onPostExecute(bool);
                NotificationSettingsActivity notificationSettingsActivity = NotificationSettingsActivity.this;
                notificationSettingsActivity.dismissDialog(notificationSettingsActivity.loadingDialog);
                // A null or false result both count as failure. For example, if the server answers
                // false without throwing, saveError is still null, so a new WebserviceException is
                // created and shown.
                if (bool == null || !bool.booleanValue()) {
                    if (this.saveError == null) {
                        this.saveError = new WebserviceException();
                    }
                    BaseIOPMActivity.currentContext.showErrorDialog(this.saveError);
                    return;
                }
                // Only a true result closes the screen. On failure the user stays on the screen
                // with their toggles unchanged.
                NotificationSettingsActivity.this.finish();
            }
        }.execute(null, null, null);
    }
}
