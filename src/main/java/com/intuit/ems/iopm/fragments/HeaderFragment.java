/*
 * Fills in the header of the payroll preview, approval and check-detail screens: status label and
 * icon, pay date, pay period, net amount and person name. onCreateView picks a branch from the
 * hosting activity's class name, the person-type extra and the history flag. It then reads data
 * from the PayrollModel singleton. The history branches run Runnable inner classes on worker
 * threads that write results into this fragment's public fields, and onCreateView joins those
 * threads before reading the fields. Contractor check history instead uses an AsyncTask that fills
 * the pay date and amount later and then dismisses the progress dialog. Net totals accumulate in
 * netAmountTotal through the helper methods.
 */
package com.intuit.ems.iopm.fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.ContractorPayInfoModel;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.QBPPermissionsManager;
import com.intuit.ems.iopm.util.QBPRequestedPermissionsWithCode;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * HeaderFragment class is used to display the header part of Approved/ Preview/ Check screen
 */
public class HeaderFragment extends Fragment
{
    public static final String PAY_SCHEDULE_ID = "payScheduleId";
    public static final String PAY_PERIOD_POSITION = "payPeriod";
    public static final String SELECTED_DATE = "selectedDate";
    public static final String PERSON_ID = "personId";
    public static final String IS_HISTORY = "isHistory";
    public static final String DOLLAR_AMOUNT = "dollarAmount";
    public static final String PAYCHECK_ID = "paycheckId";
    public static final String APPROVED_PAYCHECK = "ApprovedPaycheck";
    /**
     * payDateText and netValueText are fields rather than locals because
     * LoadContractorHistTask.onPostExecute writes to them after onCreateView has returned.
     */
    public TextView payDateText, netValueText;
    /**
     * Both ids come from the activity's intent extras in onCreateView; paycheckId defaults to 0
     * when the extra is absent.
     */
    public long payScheduleId = 0, paycheckId;
    public String approvedMessage;
    public PaySchedule paySchedule = null, approvedPaySchedule;
    public ArrayList<Employee> warnedEmployees = new ArrayList<>();
    public Paycheck[] previewPaychecks = null;
    public Paycheck[] pendPaychecks;
    /**
     * Running sum that helpers add to rather than reset, so it is only correct while each view is
     * built once per fragment instance.
     */
    public double netAmountTotal = 0;
    public Person person = null;
    public long personId, contractorId;
    public ContractorModel contractors[] = null;
    public List<ContractorModel> payableContractors = new ArrayList<>();
    public Paycheck selectedPaycheck = null;
    /**
     * Replaced wholesale by findPreviewPaycheck or the history threads; approvedPaychecks is
     * filled only by ThreadApproveChecks.
     */
    public List<Paycheck> paychecks = new ArrayList<>(), approvedPaychecks;
    /**
     * Stays -1 when no approved history paycheck matches paycheckId, and selectedPaycheck is then
     * left unset.
     */
    public int currentIndex = -1;
    public List<String> formattedDates = new ArrayList<>();
    public List<PayPeriod> payPeriods = null;
    public int payPeriodIndex = 0;
    public PayPeriod selectedPayPeriod = null;
    public Calendar settlementCal;
    public QBPProgressDialog progressDialog;

    private void showContactsRationale(){
        QBPPermissionsManager.showPermissionsRationaleMessageDialog(getContext(),
                getString(R.string.allow_contacts_permission),
                getString(R.string.contacts_permission_rationale_msg),
                QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION);
    }

    /**
     * inflate view for preview, details , check and approved screens.
     * check for approved or pending condition.
     * according to that sets the labels, icons, dates and amounts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.header_fragment, container, false);
        // The activity's class name is compared against string resources to decide which screen
        // this header is on.
        String className = getActivity().getLocalClassName();
        Bundle bundle = getActivity().getIntent().getExtras();
        // Missing person type falls back to the employee value, so only an explicit contractor
        // type reaches the contractor branches.
        String personType = bundle.getString(getString(R.string.persontype),getString(R.string.personType_employee));
        boolean isHistory = bundle.getBoolean(IS_HISTORY, false);
        paycheckId = bundle.getLong(PAYCHECK_ID, 0);
        payScheduleId = bundle.getLong(PAY_SCHEDULE_ID);
        bundle.getString(SELECTED_DATE);
        // Only its presence matters here: non-null selects the first approval message string
        // below, null selects the other.
        settlementCal = (Calendar) bundle.get("settlementCal");
        LinearLayout layoutName = (LinearLayout) view.findViewById(R.id.name_layout);
        LinearLayout layoutMessage = (LinearLayout) view.findViewById(R.id.message_layout);
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        previewPaychecks = PayrollModel.instance().getPendPayChecks();

        // The lambda runs the rationale dialog when the permission manager decides one is needed.
        QBPPermissionsManager.handlePermissionsRequest(QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION,
                ()->{
                    showContactsRationale();
                }, "CanBeAnyView");

        TextView pcsLabel = (TextView) view.findViewById(R.id.preview_payperiod_label);
        payDateText = (TextView) view.findViewById(R.id.appPcsPaydate);
        TextView payPeriodText = (TextView) view.findViewById(R.id.appPcsPayperiod);
        netValueText = (TextView) view.findViewById(R.id.appPcsNetValue);
        TextView approveLabel = (TextView) view.findViewById(R.id.approved_label);
        ImageView approveIcon = (ImageView) view.findViewById(R.id.pending_icon);

        try
        {
            // Loaded before any branch because the employee branches read its period dates and
            // next pay day; on failure the bare inflated view is returned with no text set.
            paySchedule = PayrollModel.instance().getPayScheduleById(payScheduleId);
        }
        catch (WebserviceException e)
        {
            BaseIOPMActivity.currentContext.showErrorDialog(e);
            return view;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return view;
        }


        // A standalone if, not part of the else-if chain below, so the chain is still evaluated
        // afterwards.
        if (className.equals(getContext().getString(R.string.ApproveSuccessMsgActivity)))
        {
            approveLabel.setText(getString(R.string.approved));
            layoutName.setVisibility(View.GONE);
            approveIcon.setImageResource(R.drawable.approved_icon);
            if (personType.equals(getString(R.string.personType_employee)))
            {
                payPeriodText.setText(paySchedule.getFormattedDatePeriod() + ", " + paySchedule.periodEndDate.get(Calendar.YEAR));
                payDateText.setText(Utility.formatDateWithYear(paySchedule.nextPayDay.getTime()));
            }
            else
            {
                pcsLabel.setVisibility(View.INVISIBLE);
                payPeriodText.setVisibility(View.INVISIBLE);
                pendPaychecks = PayrollModel.instance().getPendPayChecks();
                // Expects at least one pending paycheck; the first one's check date stands in for
                // the contractor pay date.
                payDateText.setText(format.format(pendPaychecks[0].checkDate.getTime()));
            }
            // The amount arrives already formatted as an extra and is shown as is.
            netValueText.setText(bundle.getString(DOLLAR_AMOUNT));
            layoutMessage.setVisibility(View.VISIBLE);
            TextView msgText = (TextView) view.findViewById(R.id.approvemessage);
            if(settlementCal != null)
            {
                // Both message strings take the pay date text set just above, so the pay date must
                // be filled in before this line.
                approvedMessage = String.format(getString(R.string.approvedmessage) , payDateText.getText());
            }
            else
            {
                approvedMessage = String.format(getString(R.string.approvedmessage_non_dd),payDateText.getText());
            }
            msgText.setText(approvedMessage);
            msgText.setVisibility(View.VISIBLE);
            ImageView iconCheck = (ImageView) view.findViewById(R.id.approvecheck_icon);
            iconCheck.setImageResource(R.drawable.approved_green_icon);
            iconCheck.setVisibility(View.VISIBLE);
        }
        if (className.equals(getContext().getString(R.string.PreviewActivity)) && !isHistory)
        {
            layoutName.setVisibility(View.GONE);
            layoutMessage.setVisibility(View.GONE);
            approveLabel.setText(R.string.pending);
            // The shared warning list is emptied so getNetAmountPreview can refill it from the
            // current pending checks.
            PayrollModel.instance().getWarning().clear();
            if (personType.equals(getString(R.string.personType_employee)))
            {
                getNetAmountPreview(previewPaychecks);
                netValueText.setText(Utility.getFormattedDollarValue(netAmountTotal));
                payPeriodText.setText(paySchedule.getFormattedDatePeriod() + ", " + paySchedule.periodEndDate.get(Calendar.YEAR));
                payDateText.setText(Utility.formatDateWithYear(paySchedule.nextPayDay.getTime()));
            }
            else
            {
                pendPaychecks = PayrollModel.instance().getPendPayChecks();
                try {
                    contractors = PayrollModel.instance().loadContractors();
                } catch (WebserviceException e) {
                    BaseIOPMActivity.currentContext.showErrorDialog(e);
                    return view;
                }
                // Adds the net pay of each payable contractor, for example 100.00 and 250.50 give
                // a total of 350.5.
                if(loadPayableContractors()) {
                    for (ContractorModel contractor : payableContractors) {
                        netAmountTotal +=  contractor.netPay.doubleValue();
                    }
                }
                payDateText.setText(format.format(pendPaychecks[0].checkDate.getTime()));
                pcsLabel.setVisibility(View.INVISIBLE);
                payPeriodText.setVisibility(View.INVISIBLE);
                netValueText.setText(Utility.getFormattedDollarValue(netAmountTotal));
            }
        }
        else if (personType.equals(getString(R.string.personType_employee)) && (className.equals(getContext().getString(R.string.PreviewActivity)) && isHistory))
        {
            layoutName.setVisibility(View.GONE);
            layoutMessage.setVisibility(View.GONE);
            approveLabel.setText(R.string.approved);
            approveIcon.setImageResource(R.drawable.approved_icon);
            // Read here because the selected period is looked up by this position after the list
            // is reversed.
            payPeriodIndex = getActivity().getIntent().getExtras().getInt(PAY_PERIOD_POSITION);
            Thread payPeriodThread = new Thread(new ThreadPayPeriod());
            payPeriodThread.start();
            try {
                // Joining blocks until ThreadPayPeriod finishes, so payPeriods holds its final
                // value when checked below.
                payPeriodThread.join();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // Still null when the load threw, since ThreadPayPeriod only reports the error.
            if (payPeriods == null) {
                return view;
            }
            // The position counts from the reversed list: with three periods loaded, index 0 picks
            // the one loaded last.
            Collections.reverse(payPeriods);
            selectedPayPeriod = payPeriods.get(payPeriodIndex);
            payPeriodText.setText(selectedPayPeriod.toString());
            payDateText.setText(Utility.formatDateWithYear(selectedPayPeriod.payDate.getTime()));
            // Needs selectedPayPeriod set first, because ThreadApproveChecks loads the paychecks
            // for that period.
            Thread approvedChecksThread = new Thread(new ThreadApproveChecks());
            approvedChecksThread.start();
            try {
                approvedChecksThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Null-safe: if the approved checks failed to load, the total stays at its current
            // value.
            getNetAmountHistory(approvedPaychecks);
            netValueText.setText(Utility.getFormattedDollarValue(netAmountTotal));
        }
        else if (!isHistory && className.equals(getContext().getString(R.string.CheckDetailsActivity)))
        {
            if (bundle.getBoolean(APPROVED_PAYCHECK, false))
            {
                approveLabel.setText(R.string.approved);
                approveIcon.setImageResource(R.drawable.approved_icon);
            }
            else
            {
                approveLabel.setText(R.string.pending);
            }
            if (personType.equals(getString(R.string.personType_employee)))
            {
                // Must run before the next lines, which read selectedPaycheck; a pending paycheck
                // with the requested id has to exist.
                findPreviewPaycheck();
                person = PayrollModel.instance().getSelectedEmployee();
                netValueText.setText(Utility.getFormattedDollarValue(selectedPaycheck.netAmount));
                payPeriodText.setText(paySchedule.getFormattedDatePeriod() + ", " + paySchedule.periodEndDate.get(Calendar.YEAR));
                payDateText.setText(Utility.formatDateWithYear(paySchedule.nextPayDay.getTime()));
            }
            else
            {
                pendPaychecks = PayrollModel.instance().getPendPayChecks();
                Bundle bundleC = getActivity().getIntent().getExtras();
                personId = bundleC.getLong(PERSON_ID, 0);
                contractorId = personId;
                try {
                    person = PayrollModel.instance().getContractor(contractorId);
                } catch (WebserviceException e) {
                    BaseIOPMActivity.currentContext.showErrorDialog(e);
                    return view;
                }
                try {
                    contractors = PayrollModel.instance().loadContractors();
                } catch (WebserviceException e) {
                    BaseIOPMActivity.currentContext.showErrorDialog(e);
                    return view;
                }
                // Assigns rather than adds, and recomputes the contractor's netPay from its active
                // wages before reading it.
                netAmountTotal = calcNetPayForContractorParam((ContractorModel)person).doubleValue();
                payDateText.setText(format.format(pendPaychecks[0].checkDate.getTime()));
                pcsLabel.setVisibility(View.INVISIBLE);
                payPeriodText.setVisibility(View.INVISIBLE);
                netValueText.setText(Utility.getFormattedDollarValue(netAmountTotal));
            }
            TextView nameField = (TextView) view.findViewById(R.id.person_name);
            // Both contractor and employee paths set person above, so the name is available here.
            nameField.setText(person.getNameFirstLastOrder());
        }
        else if (isHistory && className.equals(getContext().getString(R.string.CheckDetailsActivity)))
        {
            approveLabel.setText(R.string.approved);
            approveIcon.setImageResource(R.drawable.approved_icon);
            if (personType.equals(getString(R.string.personType_employee)))
            {
                person = PayrollModel.instance().getSelectedEmployee();
                // Joined immediately, so selectedPaycheck and formattedDates are complete before
                // the check below.
                Thread myThread = new Thread(new EmployeesHistPcsThread());
                myThread.start();
                try {
                    myThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Empty dates means no approved paychecks were found; a null selection means none
                // matched paycheckId.
                if (formattedDates.isEmpty() || selectedPaycheck == null) {
                    return view;
                }
                payDateText.setText(format.format(selectedPaycheck.checkDate.getTime()));
                payPeriodText.setText(Utility.formatCal(selectedPaycheck.periodStartDate) + " - " + Utility.formatDateWithYear(selectedPaycheck.periodEndDate.getTime()));
                netValueText.setText(Utility.getFormattedDollarValue(selectedPaycheck.netAmount));
            }
            else
            {
                pcsLabel.setVisibility(View.INVISIBLE);
                Bundle bundleC = getActivity().getIntent().getExtras();
                personId = bundleC.getLong(PERSON_ID, 0);
                contractorId = personId;
                // Created before the task starts because onPostExecute dismisses it through
                // getProgressDialog.
                progressDialog = QBPProgressDialog.Companion.createAndShow(getActivity(),
                        getString(R.string.loading_dialog_message), false);
                // Runs asynchronously; the pay date and amount are filled in later by
                // onPostExecute while this method carries on.
                new LoadContractorHistTask().execute("");
                try {
                    // Fetched here as well as in ContractorHistThread so the name line below has a
                    // person without waiting for the task.
                    person = (ContractorModel) PayrollModel.instance().getContractor(personId);
                } catch (WebserviceException e) {
                    BaseIOPMActivity.currentContext.showErrorDialog(e);
                    return view;
                }

            }
            TextView nameField = (TextView) view.findViewById(R.id.person_name);
            nameField.setText(person.getNameFirstLastOrder());
        }
        return view;
    }

    /**
     * Adds every check's net amount to netAmountTotal. For checks with warnings, outside a sample
     * company, it also copies the warnings to the shared list, and records in warnedEmployees the
     * first scheduled employee whose id matches a check whose warnings contain the PTO name
     * string.
     */
    public void getNetAmountPreview(Paycheck[] selectedPaychecks)
    {
        for (Paycheck check : selectedPaychecks)
        {
            if( check.warning != null && PayrollModel.instance().getCompModel().isSample == false )
            {
                PayrollModel.instance().getWarning().addAll(check.warning);
                if(check.warning.contains(getResources().getString(R.string.ptoName))) {
                    for (Employee employee : paySchedule.empsToBePaid) {
                        if (check.personId == employee.id) {
                            warnedEmployees.add(employee);
                            break;
                        }
                    }
                }
            }
            netAmountTotal = netAmountTotal + check.netAmount;
        }
    }

    /**
     * Static accessor used by the nested AsyncTask to reach the dialog created in onCreateView.
     */
    public static QBPProgressDialog getProgressDialog(HeaderFragment headerFragment) {
        return headerFragment.progressDialog;
    }

    /**
     * doInBackground waits on a ContractorHistThread; onPostExecute then shows the selected
     * payment's check date and gross amount on the UI thread.
     */
    public class LoadContractorHistTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strs) {
            Thread contractorThread = new Thread(new ContractorHistThread());
            contractorThread.start();
            try {
                // Joining keeps doInBackground from finishing, and so onPostExecute from running,
                // until the payment data is loaded.
                contractorThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(String str) {
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            // When no payment matched, the fields keep whatever onCreateView set, but the dialog
            // is still dismissed.
            if (selectedPaycheck != null) {
                payDateText.setText(format.format(selectedPaycheck.checkDate.getTime()));
                netValueText.setText(Utility.getFormattedDollarValue(selectedPaycheck.grossAmount));
            }
            getProgressDialog(HeaderFragment.this).dismiss();
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }


    }

    /**
     * Loads the contractor and its payments, then selects the payment whose id equals paycheckId.
     */
    public class ContractorHistThread implements Runnable {
        @Override
        public void run() {
            try {
                long[] paymentIds = PayrollModel.instance().loadPaymentIdsForContractor(contractorId);
                person = PayrollModel.instance().getContractor(contractorId);
                // With no payment ids, selectedPaycheck stays null and onPostExecute skips the
                // text update.
                if (paymentIds == null || paymentIds.length == 0) {
                    return;
                }
                paychecks = PayrollModel.instance().loadCtrPaymentsForIds(paymentIds);
                for(Paycheck check : paychecks)
                {
                    // No break, so if several payments share the id the last one wins.
                    if(check.id == paycheckId)
                    {
                        selectedPaycheck = check;
                    }
                }
            } catch (WebserviceException e) {
                BaseIOPMActivity.currentContext.showErrorDialog(e);
            }
        }
    }

    /**
     * Loads the selected employee's paychecks from a date range built by
     * Utility.getYearEarlierDate and PaydayUtil. It collects display dates for the approved ones
     * and selects the one matching paycheckId.
     */
    public class EmployeesHistPcsThread implements Runnable {
        @Override
        public void run() {
            try {
                JSONObject dateModel = PaydayUtil.getDateModel(Utility.getYearEarlierDate());
                long[] paymentIds = MobileManagerProxy.instance().getPaidDatesByEmployee(person.id, dateModel);
                if (paymentIds == null || paymentIds.length == 0) {
                    return;
                }
                paychecks = PayrollModel.instance().loadEmpPaychecksForIds(paymentIds);
                // currentIndex indexes the full paychecks list while formattedDates holds approved
                // checks only, e.g. unapproved A then matching approved B gives index 1 with one
                // date.
                for(int k =0 ;k < paychecks.size(); k++) {
                    Paycheck paycheckToBe = paychecks.get(k);
                    if(paycheckToBe.isApproved) {
                        if (paycheckId  == paycheckToBe.id) {
                            currentIndex = k;
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        formattedDates.add(sdf.format(paycheckToBe.checkDate.getTime()));
                    }
                }
                if (currentIndex >= 0) {
                    selectedPaycheck = paychecks.get(currentIndex);
                }
            } catch (WebserviceException e) {
                BaseIOPMActivity.currentContext.showErrorDialog(e);
            }
        }
    }

    /**
     * Fills payPeriods for the fragment's pay schedule; on a web service error it leaves the field
     * null.
     */
    public class ThreadPayPeriod implements Runnable {
        @Override
        public void run() {
            try {
                payPeriods = PayrollModel.instance().loadPayPeriodById(getPayScheduleId(HeaderFragment.this));
            } catch (WebserviceException e) {
                BaseIOPMActivity.currentContext.showErrorDialog(e);
            }
        }
    }

    /**
     * Requires selectedPayPeriod to be set before it runs, since the paychecks are loaded for that
     * period.
     */
    public class ThreadApproveChecks implements Runnable {
        @Override
        public void run() {
            try {
                approvedPaychecks = PayrollModel.instance().loadEmployeePaychecks(selectedPayPeriod);
                approvedPaySchedule = PayrollModel.instance().getPayScheduleById(getPayScheduleId(HeaderFragment.this));
            } catch (WebserviceException e) {
                BaseIOPMActivity.currentContext.showErrorDialog(e);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public static long getContractorId(HeaderFragment headerFragment) {
        return headerFragment.contractorId;
    }

    public static long getPayScheduleId(HeaderFragment headerFragment) {
        return headerFragment.payScheduleId;
    }

    /**
     * Returns the paycheck it stored, so a caller can assign and use it in one expression.
     */
    public static Paycheck setSelectedPaycheck(HeaderFragment headerFragment, Paycheck check) {
        headerFragment.selectedPaycheck = check;
        return check;
    }

    public static Paycheck getSelectedPaycheck(HeaderFragment headerFragment) {
        return headerFragment.selectedPaycheck;
    }

    public static List getFormattedDates(HeaderFragment headerFragment) {
        return headerFragment.formattedDates;
    }

    public static long getPaycheckId(HeaderFragment headerFragment) {
        return headerFragment.paycheckId;
    }

    /**
     * Like setSelectedPaycheck, hands back the stored person for chaining.
     */
    public static Person setPerson(HeaderFragment headerFragment, Person person) {
        headerFragment.person = person;
        return person;
    }

    public static Person getPerson(HeaderFragment headerFragment) {
        return headerFragment.person;
    }

    /**
     * Adds each check's net amount to the running total; a null list adds nothing.
     */
    public void getNetAmountHistory(List<Paycheck> selectedPaychecks) {
        if (selectedPaychecks != null) {
            for (Paycheck check : selectedPaychecks) {
                netAmountTotal = netAmountTotal + check.netAmount;
            }
        }
    }

    /**
     * Resets netPay to zero and adds the quantity of each active wage whose quantity is positive,
     * e.g. quantities 2.5, 0, -1 and 3 give 5.5. String.valueOf keeps the decimal text of the
     * double exact in the BigDecimal.
     */
    public BigDecimal calcNetPayForContractorParam(ContractorModel contractor) {
        contractor.netPay = new BigDecimal(0);
        for (Paytype paytype : contractor.activeWages) {
            if (paytype.quantity > 0)
                contractor.netPay = contractor.netPay.add(new BigDecimal(String.valueOf(paytype.quantity)));
        }
        return contractor.netPay;
    }

    public final void computeNetPayInThread(ContractorModel contractor)
    {
        // Marks the contractor as edited before recomputing its netPay.
        contractor.isEdited = true;
        Thread netPayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                contractor.netPay = calcNetPayForContractorParam(contractor);
            }
        });
        netPayThread.start();
        try
        {
            // Joining makes the call synchronous, so netPay is already updated when this method
            // returns.
            netPayThread.join();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * collects the contractors with a positive net pay into payableContractors
     */
    public final boolean loadPayableContractors() {
        boolean foundPayableContractors = false;
        // Appends to payableContractors without clearing it, so calling this twice would add the
        // same contractors again.
        for (ContractorModel contractor : contractors) {
            ContractorPayInfoModel contractorPayInfo = new ContractorPayInfoModel();

            boolean shouldSkipContractor = false;
            if (contractor.checks != null) {
                // Only contractors that already have checks can be skipped: those neither ready
                // for pay nor having paychecks from the web.
                boolean modifiedOutsideApp = !contractor.isReadyForPay && !contractor.isPcsFromWebExist;
                shouldSkipContractor = modifiedOutsideApp;
            }

           // Runs for every contractor, skipped or not, so each netPay is current before the
           // comparison below.
           computeNetPayInThread(contractor);

            if (!shouldSkipContractor && contractor.activeWages.size() > 0) {
                //***calculate the net pay payment amount depending on the entered values in active wages
                int negativePayment = BigDecimal.ZERO.compareTo(contractor.netPay);
                if (negativePayment == -1) {
                    computeNetPayInThread(contractor);
                    contractorPayInfo.contractorId = contractor.id;
                    contractorPayInfo.memo = contractor.memo;
                    payableContractors.add(contractor);

                }
            }
        }

        if (payableContractors.size() > 0) {
            foundPayableContractors = true;
        }
        return foundPayableContractors;
    }


    /**
     * dismiss the dialog display
     */
    public void dismissDialog(Dialog dialog)
    {
        // A null dialog or one that is not showing is left alone.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public void findPreviewPaycheck()
    {
        // Arrays.asList wraps the pending array in a fixed-size list; the loop stops at the first
        // id match and leaves selectedPaycheck unchanged when none matches.
        paychecks = Arrays.asList(PayrollModel.instance().getPendPayChecks());
        for(Paycheck check : paychecks)
        {
            if(check.id == paycheckId)
            {
                selectedPaycheck = check;
                break;
            }
        }
    }

	/**
	 * Only defers to the superclass; all view setup happens in onCreateView.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
