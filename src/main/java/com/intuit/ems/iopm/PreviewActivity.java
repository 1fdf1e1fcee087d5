/*
 * Lets the user review draft paychecks or contractor payments and approve them on a worker thread.
 * onCreate reads the isHistory and personType extras, hides the approve button for history, and
 * adds the header, details and list fragments. A tap on approve shows a progress dialog and starts
 * ApproveTask. ApproveTask sends the ids of PayrollModel's pending checks to the server and posts
 * APPROVED or APPROVE_FAILED to handler. handler closes the dialog and then either opens the
 * success screen, which reads the pending checks again, or shows the error.
 */
package com.intuit.ems.iopm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.databinding.ActionbarPayrollApproveBinding;
import com.intuit.ems.iopm.databinding.ApprovepaycheckBinding;
import com.intuit.ems.iopm.fragments.EmpCtrListFragment;
import com.intuit.ems.iopm.fragments.HeaderFragment;
import com.intuit.ems.iopm.fragments.PreviewDetailsFragment;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.PerformanceTracker;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.math.BigDecimal;

/**
 * Shows the draft paychecks or contractor payments in PayrollModel's pending checks and approves
 * them. Opened from pay history ("isHistory"), it shows an approved pay period read-only.
 */
public class PreviewActivity extends BaseMenuActivity {

    /**
     * Extra keys read in onCreate; launchApproveSuccess passes them on to the success screen along
     * with the rest of the received extras.
     */
    public static final String IS_HISTORY = "isHistory";
    public static final String PERSON_TYPE = "personType";
    /**
     * The what codes of the messages that ApproveTask posts to handler.
     */
    public static final int APPROVED = 2;
    public static final int APPROVE_FAILED = -2;

    public ApprovepaycheckBinding binding;
    public boolean isHistory;
    public String personType;
    /**
     * Shown while approval runs; handler closes it when either result arrives.
     */
    public QBPProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ApprovepaycheckBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        // Without the flag the screen is an editable preview; without personType the checks are
        // treated as employee paychecks.
        isHistory = extras.getBoolean(IS_HISTORY, false);
        personType = extras.getString(PERSON_TYPE, getString(R.string.personType_employee));
        setTitle(isHistory ? R.string.histscreen_personList : R.string.payroll_preview);

        View actionBarView = ActionbarPayrollApproveBinding.inflate(getLayoutInflater()).getRoot();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionBarView, layoutParams);
        }

        // A history period is already approved, so it cannot be approved again.
        if (isHistory) {
            binding.payrollButtonApprove.setVisibility(View.GONE);
        } else {
            // Only in preview mode does the button send its clicks to onClick.
            InstrumentationCallbacks.setOnClickListenerCalled(binding.payrollButtonApprove, this);
        }

        // If the activity is recreated, the fragment manager restores the fragments.
        if (savedInstanceState == null) {
            // The header and the preview details are both added to header_layout, in this order.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.header_layout, new HeaderFragment())
                    .add(R.id.header_layout, new PreviewDetailsFragment())
                    .add(R.id.checkDetailsFragmentPlaceholder, new EmpCtrListFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.payroll_button_approve) {
            // Marks work in flight for test idling; the failure path marks it idle again.
            IdlingResourceNotifier.getInstance().notifyIdle(false);
            // Any earlier dialog is closed first, so a second tap does not leave one open behind
            // the new one.
            dismissDialog(progressDialog);
            progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);
            PerformanceTracker.startTimer("approve paychecks");
            new Thread(new ApproveTask()).start();
        }
    }

    public final boolean isContractorPayment() {
        return getString(R.string.persontype_contractor).equals(personType);
    }

    /**
     * Approves every pending check and asks the server to send the approval emails.
     */
    public class ApproveTask implements Runnable {
        @Override
        public void run() {
            Paycheck[] checks = PayrollModel.instance().getPendPayChecks();
            // Ids keep the order of the pending checks; for example, checks with ids 7 and 9 give
            // {7, 9}.
            long[] checkIds = new long[checks.length];
            for (int i = 0; i < checks.length; i++) {
                checkIds[i] = checks[i].id;
            }
            try {
                if (isContractorPayment()) {
                    MobileManagerProxy.instance().approveContractorPayments(checkIds, false, true);
                    // Runs only after the server call returns; an exception thrown here also
                    // reaches the APPROVE_FAILED path.
                    clearContractorPay(checks);
                } else {
                    MobileManagerProxy.instance().approvePaychecks(checkIds, false, true);
                }
                handler.sendEmptyMessage(APPROVED);
            } catch (WebserviceException e) {
                // The exception travels in msg.obj so that handler can show it.
                handler.sendMessage(handler.obtainMessage(APPROVE_FAILED, e));
            }
        }
    }

    /**
     * Marks the contractors' checks approved and clears the pay entered for them, so the next
     * payment starts empty.
     */
    public final void clearContractorPay(Paycheck[] approvedChecks) throws WebserviceException {
        for (Paycheck pc : approvedChecks) {
            ContractorModel c = PayrollModel.instance().getContractor(pc.personId);
            // A contractor with no current check only has its entries cleared.
            if (c.getPaycheck(false) != null) {
                c.getPaycheck(false).isApproved = true;
            }
            c.memo = null;
            c.netPay = new BigDecimal(0);
            // Zeroing origQty as well and clearing isEdited leaves each wage as if nothing had
            // been entered.
            for (Paytype wage : c.activeWages) {
                wage.quantity = 0.0;
                wage.origQty = 0.0;
                wage.isEdited = false;
            }
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it binds to the main looper and its messages are handled there, where dialogs may be
     * touched.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog(progressDialog);
            if (msg.what == APPROVED) {
                launchApproveSuccess();
            } else if (msg.what == APPROVE_FAILED) {
                // On failure the screen stays open with its checks, so the user can tap approve
                // again.
                PerformanceTracker.stopTimer("approve paychecks");
                showErrorDialog((Exception) msg.obj);
                IdlingResourceNotifier.getInstance().notifyIdle(true);
            }
        }
    };

    /**
     * Opens the approval success screen with this screen's extras, the approved total and, when a
     * check is paid by direct deposit, its date for the deposit message.
     */
    public final void launchApproveSuccess() {
        Paycheck[] checks = PayrollModel.instance().getPendPayChecks();
        // Net amounts are summed as a float; for example, 100.50 and 200.00 give 300.5 before
        // formatting.
        float total = 0;
        Intent intent = new Intent();
        intent.setClass(this, ApproveSuccessMsgActivity.class);
        // The received extras are copied first, so the values put below win on any clash.
        intent.putExtras(getIntent().getExtras());
        for (Paycheck check : checks) {
            total += check.netAmount;
            // The match ignores case; with several direct-deposit checks, the date of the last one
            // is kept.
            if (check.getPayMethod().equalsIgnoreCase("Direct Deposit")) {
                intent.putExtra("settlementCal", check.checkDate);
            }
        }
        intent.putExtra("dollarAmount", Utility.getFormattedDollarValue(total));
        intent.putExtra("personType", personType);
        intent.putExtra("ApprovedPaycheck", true);
        startActivity(intent);
    }
}
