package com.intuit.ems.iopm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.fragments.EmpCtrListFragment;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.PerformanceTracker;

/**
 * This activity shows the approve success message.
 */
public class ApproveSuccessMsgActivity extends BaseMenuActivity {

    /**
     * Starts empty, so onResume logs the employee screens unless this is set to "contractor".
     */
    public String personType = "";
    public static final String MAY_BE_SHOW_RATE_THE_APP_DIALOG = "maybeShowRateTheAppDialog";
    public static final String DOLLAR_AMOUNT = "dollarAmount";

    /**
     * Returns to the home screen when the back button is clicked
     */
    public static void finishAndReturn(final ApproveSuccessMsgActivity activity, final boolean maybeShowRate) {
        activity.returnToHome(maybeShowRate);
    }

    @Override
    public void onBackPressed() {
        // The system back key never offers the rate-the-app dialog. The on-screen back button
        // passes true.
        returnToHome(false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.apr_success_msg);
        FrameLayout frmLayout = findViewById(R.id.checkDetailsFragmentPlaceholder);
        final ImageButton btn_back = findViewById(R.id.back_button);

        // The fragment is only added when the layout contains the placeholder.
        if (frmLayout != null){
            // If activity is recreated (e.g. screen rotation), fragment doesn't need to be created again
            if (savedInstanceState == null) {
                //adding employee control list fragment to show the payment information.
                EmpCtrListFragment fragment = new EmpCtrListFragment();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.checkDetailsFragmentPlaceholder,fragment).commit();
            }
        }

        String launchPersonType = getIntent().getStringExtra("personType");
        if (launchPersonType != null) {
            personType = launchPersonType;
        }

        Paycheck[] checks = PayrollModel.instance().getPendPayChecks();
        // Logged at most once per screen, however many second checks are pending.
        for(Paycheck paycheck : checks) {
            if (paycheck.isSecondCheck) {
                AnalyticsDelegator.getInstance().trackUserEvent("SecondPaychecksCreated", "Pay", "MainApp", "ProcessChecks-Employees");
                break;
            }
        }

        // Paired with notifyIdle(false) in returnToHome.
        IdlingResourceNotifier.getInstance().notifyIdle(true);

        if (PayrollModel.instance().payrollTimer != null) {
            PayrollModel.instance().payrollTimer.stopTimer();
        }

        InstrumentationCallbacks.setOnClickListenerCalled(btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApproveSuccessMsgActivity.finishAndReturn(ApproveSuccessMsgActivity.this, true);
            }
        });
    }

    /**
     * Hides the action bar; there will be no menu option on this screen.
     *
     * @param menu - The options menu in which you place your items.
     * @return true for the menu to be displayed
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Hide the top navigation bar
            getSupportActionBar().hide();
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Log: Pages and "sections" will be viewed differently depending on whether checks were being made for employees versus contractors.
        if(personType.equalsIgnoreCase("contractor")){
            AnalyticsDelegator.getInstance().trackScreenView("ProcessChecks-Contractors", "Pay", "MainApp");
        } else {
            AnalyticsDelegator.getInstance().trackScreenView("ProcessChecks-Employees", "Pay", "MainApp");
        }

        PerformanceTracker.stopTimer("approve paychecks");

        AnalyticsDelegator.getInstance().trackScreenView("ProcessChecks-AllTypes", "Pay", "Virtual");

        // Set again on every resume, not only the first.
        PayrollModel.instance().isLoadingTaxesAfterApprovingPayroll = true;
    }

    /**
     * Returns to the home screen, passing whether the rate-the-app dialog may be shown.
     */
    public final void returnToHome(boolean showRate) {

        IdlingResourceNotifier.getInstance().notifyIdle(false);

        Intent intent = new Intent();
        // CLEAR_TOP removes any activities above the home screen if it is already in the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(getResources().getString(R.string.homeAction));
        intent.putExtra(MAY_BE_SHOW_RATE_THE_APP_DIALOG, showRate);
        // Requires the launching intent to carry extras, including a "personType" string. Without
        // them getExtras() or getString() returns null here.
        intent.putExtra("ApprovedPaycheck", getIntent().getExtras().getBoolean("ApprovedPaycheck", false));
        startActivity(intent);
        // Log: Pages and "sections" will be viewed differently depending on whether checks were being made for employees versus contractors.
        if(getIntent().getExtras().getString("personType").equalsIgnoreCase("contractor")){
            AnalyticsDelegator.getInstance().trackUserEvent("SelectedMenu", "Pay", "MainApp", "ProcessChecks-Contractors");
        } else {
            AnalyticsDelegator.getInstance().trackUserEvent("SelectedMenu", "Pay", "MainApp", "ProcessChecks-Employees");
        }
    }

}
