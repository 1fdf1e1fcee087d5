package com.intuit.ems.iopm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.MessageDialog;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

/**
 * Base of the screens shown inside a company. Its options menu opens the info screen, offers
 * payroll sign up while a sample company is open, and signs out; the up arrow goes back.
 */
public class BaseMenuActivity extends BaseIOPMActivity implements View.OnClickListener {

    public static final int MENU_INFO = Menu.FIRST;
    public static final int MENU_SIGN_UP = Menu.FIRST + 1;
    public static final int MENU_SIGN_OUT = Menu.FIRST + 2;

    /**
     * A screen whose models are missing (for example after the process was restarted) cannot be
     * shown, so the app goes back to sign in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!didMeetPreconditions()) {
            logout(false);
        }
    }

    /**
     * Screens that need models to be loaded check them here.
     */
    public boolean didMeetPreconditions() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CompanyModel company = PayrollModel.isNull() ? null : PayrollModel.instance().getCompModel();
        if (company != null) {
            menu.add(Menu.NONE, MENU_INFO, MENU_INFO, R.string.infoMenu);
            if (company.isSample) {
                menu.add(Menu.NONE, MENU_SIGN_UP, MENU_SIGN_UP, "Sign Up");
            }
            menu.add(Menu.NONE, MENU_SIGN_OUT, MENU_SIGN_OUT, "Sign out");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case MENU_INFO:
                AnalyticsDelegator.getInstance().trackUserEvent(AnalyticsAppHelper.EVENT_SELECTED_INFO,
                        AnalyticsAppHelper.AREA_NAVIGATION, "MainApp", AnalyticsAppHelper.VIEW_COMPANY_MENU);
                startActivity(new Intent(this, InfoActivity.class));
                return true;
            case MENU_SIGN_UP:
                AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.signupEvent);
                loadSignUpActivity();
                return true;
            case MENU_SIGN_OUT:
                AnalyticsDelegator.getInstance().trackUserEvent(AnalyticsAppHelper.EVENT_SELECTED_LOGOUT,
                        AnalyticsAppHelper.AREA_NAVIGATION, "MainApp", AnalyticsAppHelper.VIEW_COMPANY_MENU);
                logout(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Screens register themselves as click listener for their own views and handle them after
     * calling this; no shared view needs handling here.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Opens the payroll sign-up page in the in-app web screen.
     */
    public void loadSignUpActivity() {
        Intent intent = new Intent(this, PayrollSignUpActivity.class);
        intent.putExtra("url", getString(R.string.signUpUrl));
        startActivity(intent);
        AnalyticsDelegator.getInstance().trackScreenView(AnalyticsAppHelper.VIEW_SIGN_UP, AnalyticsAppHelper.AREA_SIGN_UP, "MainApp");
    }

    /**
     * The company's own support number, else the one of its flavor.
     */
    public String getSupportPhone() {
        CompanyModel company = PayrollModel.instance().getCompModel();
        if (StringUtils.isNotEmpty(company.supportPhone)) {
            return company.supportPhone;
        }
        return IOPMFlavorBuilder.instance(company).getPhoneNumber(this);
    }

    /**
     * The selected pay schedule's payroll is already submitted, so no new run is started; OK
     * opens its pay history instead.
     */
    public void showAfterSubmitPopup() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(getString(R.string.ifsp_submittedStatus));
        dialog.setMessage(getString(R.string.payrollAlreadySubmitted));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.setAction(getString(R.string.payrunHistoryAction));
                intent.putExtra("isHistory", true);
                intent.putExtra("payScheduleId", PayrollModel.instance().getSelectedPayScheduleIndex());
                intent.putExtra("personType", getString(R.string.personType_employee));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Drops what belongs to the open company and is not replaced when another one is loaded, so
     * none of it shows under the new company; the flavor is chosen again for the new company.
     */
    public void cleanupModel(Boolean isUserInitiated) {
        PayrollModel model = PayrollModel.instance();
        model.setEmployees(new ArrayList<>());
        model.setSelectedEmployee(null);
        model.setSelectedContractor(null);
        model.setPendPayChecks(null);
        model.mTaxItemsDue = new ArrayList<>();
        model.taxPaymentsDueById.clear();
        model.exceptionForTaxesAndForms = null;
        model.mNotificationModel = null;
        IOPMFlavorBuilder.destroy();
    }
}
