/*
 * Shows a payment history list for one pay schedule. For employees there is one row per pay period
 * with its summed net pay; for contractors there is one row per approved payment across all
 * contractors. onCreate runs run() on a worker thread and joins it, so payPeriods or contractors
 * are loaded before it picks a task. The first task loads the first ten periods or contractors and
 * installs the adapter; when there are more than ten, a second task is queued at once and appends
 * the rest to the same shared lists. Reaching the bottom of the list posts scrollLoader to reveal
 * more rows, and tapping a row opens a detail screen.
 */
package com.intuit.ems.iopm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.adapter.ContractorHistoryAdapter;
import com.intuit.ems.iopm.adapter.EmployeeHistoryAdapter;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PayRunListActivity extends BaseMenuActivity implements
        Runnable, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Message code that run() sends through resultHandler when loadPayPeriodById returns null;
     * handleMessage then shows the no-history alert.
     */
    public static final int NO_HISTORY = 1;
    public ListView payPeriodList;
    public EmployeeHistoryAdapter employeeHistoryAdapter;
    public ContractorHistoryAdapter contractorHistoryAdapter;
    /**
     * Set by run(), in the reverse of the order the loader returns. It stays null when there is no
     * history or the load failed, and then no task is started.
     */
    public List<PayPeriod> payPeriods = null;
    public List<String> checkDates = new ArrayList<>();
    public long payScheduleId = 0;
    public PaySchedule paySchedule = null;
    public QBPProgressDialog progressDialog = null;
    /**
     * Scratch slot written by ThreadGetChecks and by MoreEmployeeChecksTask. It is read right
     * after the writing thread is joined and appended to checksByPeriod, and it is null after a
     * failed load.
     */
    public List<Paycheck> paychecks = null;

    public ContractorModel[] contractors = null;
    /**
     * For employees this holds one list per pay period, at the same index as payPeriods, with a
     * null entry when that period failed to load. For contractors it holds one list per contractor
     * that has payments, so its indexes do not line up with contractors.
     */
    public List<List<Paycheck>> checksByPeriod = new ArrayList<>();
    /**
     * Reassigned while each contractor loads, then rebuilt by loadAllChecks as one flat list of
     * approved checks and sorted in place by orderChecks.
     */
    public List<Paycheck> checks = new ArrayList<>(); //aggregated histories for all ctrs
    /**
     * Taps read this list so that positions match the list the current adapter was built with,
     * even while a later task rebuilds checks.
     */
    private List<Paycheck> shownChecks = new ArrayList<>(); // checks the contractor list is showing
    public float runningTotal = (float) 0.00;
    /**
     * Index i holds the summed net pay of payPeriods[i]. An entry stays null when that period's
     * list is null or has not been loaded yet.
     */
    public Float[] netTotals; //array of netpay totals by pay period

    public ProgressBar progressBar;
    /**
     * Keeps onScroll from posting a second scrollLoader before the first has run; scrollLoader
     * clears it.
     */
    public boolean isLoading;
    public String personType;
    public long contractorId;
    public boolean isHistory;

    /**
     * Appends one formatted date (full month name, two-digit day, four-digit year) for each
     * approved check in checks, in list order. It runs after loadAllChecks, which keeps only
     * approved checks, and after orderChecks, so checkDates[i] belongs to checks[i]. It never
     * clears checkDates, so callers that rebuild must empty it first.
     */
    public void getCheckDates() {

        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        for (int i = 0; i < checks.size(); i++) {
            Paycheck pay = checks.get(i);
            if (pay.isApproved) {
                checkDates.add(formatter.format(pay.checkDate.getTime()));
            }
        }
    }

    /**
     * Replaces checks with a new flat list of the approved paychecks from every inner list, in
     * checksByPeriod order. Because it builds a new list, a list already handed to an adapter is
     * left untouched.
     */
    public void loadAllChecks() {

        checks = new ArrayList<>();
        for (List<Paycheck> paycheckList : checksByPeriod) {
            for (Paycheck paycheck : paycheckList) {
                if (paycheck.isApproved) {
                    checks.add(paycheck);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_run_list);
        // Marks the screen busy until a task's onPostExecute reports idle again.
        IdlingResourceNotifier.getInstance().notifyIdle(false);
        Bundle bundle = this.getIntent().getExtras();
        // The extras must carry the person type, because personType is later compared with equals
        // and a null value would throw there.
        personType = bundle.getString(this.getString(R.string.persontype));
        isHistory = bundle.getBoolean("isHistory", false);
        payScheduleId = bundle.getLong("payScheduleId");
        setTitle(getString(R.string.histscreen_personList));

        TextView tv = (TextView) this.findViewById(R.id.payrun_label);
        payPeriodList = (ListView) this.findViewById(R.id.pay_period_list);
        // empty header and footer views around the list
        payPeriodList.addFooterView(new View(this));
        payPeriodList.addHeaderView(new View(this));

        // join blocks onCreate until run() returns, so the null checks on payPeriods and
        // contractors below see the loaded values.
        Thread paySchedulesThread = new Thread(this, "payperiodsThread");
        paySchedulesThread.start();
        try {
            paySchedulesThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (personType.equals(this.getString(R.string.personType_employee))) {
            tv.setText(R.string.pay_runs_allcaps);
            if (payPeriods != null) {
                progressDialog = QBPProgressDialog.Companion.createAndShow(this,
                        this.getString(R.string.loading_pay_periods_dialog_message), false);
                new EmployeeChecksTask().execute();
                // With more than ten periods a second task loads the rest. For example, 25 periods
                // means the first task loads indexes 0 to 9 and the second loads 10 to 24.
                if (payPeriods.size() > 10) {
                    new MoreEmployeeChecksTask().execute();
                }
            }
        } else {
            tv.setText(R.string.ctr_payments);
            if (contractors != null) {
                progressDialog = QBPProgressDialog.Companion.createAndShow(this,
                        this.getString(R.string.loading_contractors_dialog_message), false);
                new ContractorChecksTask().execute("");
                if (contractors.length > 10) {
                    new MoreContractorChecksTask().execute();
                }
            }
        }
        /*view added at the bottom of the employee list*/
        View footerView = getLayoutInflater().inflate(R.layout.progress_bar_footer, null);
        payPeriodList.addFooterView(footerView);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        InstrumentationCallbacks.setOnItemClickListenerCalled(payPeriodList, this);
    }


    /**
     * The clicked position counts the empty header, so arg2 - 1 is the data index; tapping the
     * first data row gives 1 - 1 = 0. Employees pass that pay period index on. Contractors look up
     * the contractor of that check in shownChecks, store it as the selected contractor, and pass
     * the check id and person id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int arg2, long arg3) {

        if (personType.equals(this.getString(R.string.personType_employee))) {
            Intent intent = new Intent();
            intent.setClass(PayRunListActivity.this, PreviewActivity.class);
            intent.putExtra("payPeriod", arg2 - 1);
            intent.putExtra("isHistory", true);
            intent.putExtra("personType", this.getString(R.string.personType_employee));
            intent.putExtra("payScheduleId", payScheduleId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        } else {

            ContractorModel contractor = null;
            try {
                // If the lookup fails, an error dialog is shown and no screen is opened.
                contractor = PayrollModel.instance().getContractor(shownChecks.get(arg2 - 1).personId);
            } catch (Exception e) {
                BaseIOPMActivity.currentContext.showErrorDialog(e);
                return;
            }
            PayrollModel.instance().setSelectedContractor(contractor);
            contractorId = contractor.id;

            Intent intent = new Intent();
            intent.putExtra("paycheckId", shownChecks.get(arg2 - 1).id);
            intent.setClass(PayRunListActivity.this, CheckDetailsActivity.class);
            intent.putExtra("isHistory", true);
            intent.putExtra("personType", this.getString(R.string.persontype_contractor));
            intent.putExtra("payDate", arg2 - 1);
            intent.putExtra("personId", shownChecks.get(arg2 - 1).personId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Created during construction on the main thread without an explicit looper, so its messages
     * and the delayed scrollLoader runs are handled on the main thread.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog(progressDialog);
            // The alert names the schedule's description, and its OK button goes through
            // dismissListener, which closes the screen.
            if (msg.what == NO_HISTORY) { // Processing pay period result
                showAlertBox(getString(R.string.no_hist_title),
                        String.format(getString(R.string.no_hist), paySchedule.description),
                        dismissListener);
            }
        }
    };

    public DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int arg1) {

            dialogInterface.dismiss();
            // Finishes whichever activity BaseIOPMActivity.currentContext refers to at click time.
            BaseIOPMActivity.currentContext.finish();
        }
    };

    @Override
    public void run() {
        if (personType.equals(this.getString(R.string.personType_employee))) {
            try {
                paySchedule = PayrollModel.instance()
                        .getPayScheduleById(payScheduleId);
            } catch (WebserviceException e) {
                showErrorDialog(e);
                return;
            } catch (InterruptedException e) {
                return;
            }
            try {
                payPeriods = PayrollModel.instance().loadPayPeriodById(
                        payScheduleId);
                if (payPeriods == null) {
                    // View changes must run on the main thread. Because the main thread is blocked
                    // in join, this posted runnable only runs after onCreate returns.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.noHistory)
                                    .setVisibility(View.VISIBLE);
                            resultHandler
                                    .sendEmptyMessage(PayRunListActivity.NO_HISTORY);
                        }
                    });
                } else {
                    // Reverses the loaded order; later code reads this list by index, so the first
                    // ten after reversal are loaded first.
                    Collections.reverse(payPeriods);
                }
            } catch (WebserviceException e) {
                showErrorDialog(e);
                return;
            }
        } else {// contractors
            try {
                contractors = PayrollModel.instance().loadContractors();
            } catch (WebserviceException e) {
                showErrorDialog(e);
            }
        }
    }

    public AlertDialog.Builder showAlertBox(String title, String message,
                                            DialogInterface.OnClickListener onClickListener) {
        // Builds and shows the dialog immediately, and returns the builder to the caller.
        AlertDialog.Builder TSAlert = new MessageDialog(this);
        TSAlert.setTitle(title);
        TSAlert.setMessage(message);
        TSAlert.setNeutralButton(android.R.string.ok, onClickListener);
        TSAlert.show();
        return TSAlert;
    }

    /**
     * Loads paychecks for the first ten pay periods, or all of them when there are ten or fewer,
     * one period at a time. Each ThreadGetChecks is joined before paychecks is read, so the value
     * appended belongs to that period. A null is appended on failure to keep indexes aligned with
     * payPeriods.
     */
    public class EmployeeChecksTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... urls) {
            if (payPeriods.size() <= 10) {
                for (int i = 0; i < payPeriods.size(); i++) {
                    PayPeriod payPeriod = payPeriods.get(i);
                    Thread thread1 = new Thread(new ThreadGetChecks(payPeriod));
                    thread1.start();
                    try {
                        thread1.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    checksByPeriod.add(paychecks);
                }
            } else {
                for (int i = 0; i < 10; i++) {
                    PayPeriod payPeriod = payPeriods.get(i);
                    Thread thread1 = new Thread(new ThreadGetChecks(payPeriod), "LoadPaychecksForPP-" + i);
                    thread1.start();
                    try {
                        thread1.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    checksByPeriod.add(paychecks);
                }
            }

            return "execute";
        }

        @Override
        public void onPostExecute(String result) {

            // Sized for every period so that MoreEmployeeChecksTask can fill indexes 10 and up
            // later. Periods whose list is null keep a null total.
            netTotals = new Float[payPeriods.size()];
            for (int i = 0; i < checksByPeriod.size(); i++) {
                runningTotal = (float) 0.00;
                List<Paycheck> list = checksByPeriod.get(i);
                if (list != null) {
                    for (Paycheck check : list) {
                        runningTotal += check.netAmount;
                    }
                    netTotals[i] = runningTotal;
                }
            }
            progressDialog.dismiss();

            employeeHistoryAdapter = new EmployeeHistoryAdapter(
                    BaseIOPMActivity.currentContext,
                    R.layout.pay_run_list_item, payPeriods, netTotals, 10, 5);
            payPeriodList.setAdapter(employeeHistoryAdapter);
            // The bar shows only when rows remain beyond the first ten. For example, 12 periods
            // shows it and 8 hides it.
            progressBar.setVisibility((10 < netTotals.length) ? View.VISIBLE : View.GONE);

            payPeriodList.setOnScrollListener(PayRunListActivity.this);
            IdlingResourceNotifier.getInstance().notifyIdle(true);
        }
    }

    /**
     * Loads periods 10 onward directly in the background thread and appends each result, or null
     * on failure. The default AsyncTask executor runs tasks one after another, so this starts
     * after EmployeeChecksTask's background work has added the first ten entries, keeping
     * checksByPeriod indexes equal to payPeriods indexes.
     */
    public class MoreEmployeeChecksTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... urls) {
            for (int i = 10; i < payPeriods.size(); i++) {
                PayPeriod payPeriod = payPeriods.get(i);
                try {
                    paychecks = PayrollModel.instance().loadEmployeePaychecks(payPeriod);
                    checksByPeriod.add(paychecks);
                } catch (WebserviceException e) {
                    showErrorDialog(e);
                    checksByPeriod.add(null);
                }
            }
            return "execute";
        }

        @Override
        public void onPostExecute(String result) {
            // Starts at index 10 because the totals for the first ten were filled by
            // EmployeeChecksTask.
            for (int i = 10; i < checksByPeriod.size(); i++) {
                if (checksByPeriod.get(i) == null) {
                    continue;
                }
                runningTotal = 0.00f;
                for (Paycheck paycheck : checksByPeriod.get(i)) {
                    runningTotal += paycheck.netAmount;
                }
                netTotals[i] = runningTotal;
            }
        }
    }

    /**
     * For the first ten contractors, or all of them when there are ten or fewer, it fetches
     * payment ids and then the payments. A contractor with no ids adds nothing. Afterwards it
     * flattens, sorts and dates the checks so the adapter can use checks and checkDates side by
     * side.
     */
    public class ContractorChecksTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... urls) {
            if (contractors.length <= 10) {
                for (Person ctr : contractors) {
                    checks = new ArrayList<>();
                    // The anonymous runnable reads the contractor through this field. Joining the
                    // thread before the next iteration keeps the id from changing while the thread
                    // still needs it.
                    contractorId = ctr.id;

                    Thread thread1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long[] ids = PayrollModel.instance().loadPaymentIdsForContractor(contractorId);

                                if (ids == null || ids.length == 0) {
                                    return;
                                }

                                checks = PayrollModel.instance().loadCtrPaymentsForIds(ids);
                                checksByPeriod.add(checks);
                            } catch (WebserviceException e) {
                                showErrorDialog(e);
                            }
                        }
                    });
                    thread1.start();
                    try {
                        thread1.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                for (int i = 0; i < 10; i++) {
                    Person ctr = contractors[i];
                    checks = new ArrayList<>();
                    contractorId = ctr.id;
                    Thread thread1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long[] ids = PayrollModel.instance().loadPaymentIdsForContractor(contractorId);

                                if (ids == null || ids.length == 0) {
                                    return;
                                }

                                checks = PayrollModel.instance().loadCtrPaymentsForIds(ids);
                                checksByPeriod.add(checks);
                            } catch (WebserviceException e) {
                                showErrorDialog(e);
                            }
                        }
                    });
                    thread1.start();
                    try {
                        thread1.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Order matters: flattening first builds checks, sorting reorders it, and only then
            // are dates built, so each date lines up with its sorted check.
            loadAllChecks();
            orderChecks();
            getCheckDates();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            progressBar.setVisibility((10 < contractors.length) ? View.VISIBLE : View.GONE);
            // shownChecks now refers to the same list as checks. Later rebuilds assign new lists
            // to checks, so this one is not changed under the adapter.
            shownChecks = checks;
            contractorHistoryAdapter = new ContractorHistoryAdapter(BaseIOPMActivity.currentContext, R.layout.pay_run_list_item, checkDates, shownChecks, isHistory, 10, 5);
            payPeriodList.setAdapter(contractorHistoryAdapter);
            payPeriodList.setOnScrollListener(PayRunListActivity.this);
            IdlingResourceNotifier.getInstance().notifyIdle(true);
        }
    }

    /**
     * Loads contractors 10 onward and appends their lists after the first ten's lists in
     * checksByPeriod, then rebuilds the full flat, sorted list. checkDates is emptied first
     * because getCheckDates appends. onPostExecute replaces the adapter with one built from the
     * complete data.
     */
    public class MoreContractorChecksTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... urls) {
            for (int i = 10; i < contractors.length; i++) {
                Person ctr = contractors[i];
                checks = new ArrayList<>();
                contractorId = ctr.id;
                Thread thread1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long[] ids = PayrollModel.instance().loadPaymentIdsForContractor(contractorId);
                            if (ids == null || ids.length == 0) {
                                return;
                            }
                            checks = PayrollModel.instance().loadCtrPaymentsForIds(ids);
                            checksByPeriod.add(checks);
                        } catch (WebserviceException e) {
                            showErrorDialog(e);
                        }
                    }
                });
                thread1.start();
                try {
                    thread1.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            loadAllChecks();
            orderChecks();
            checkDates = new ArrayList<>();
            getCheckDates();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            shownChecks = checks;
            contractorHistoryAdapter = new ContractorHistoryAdapter(BaseIOPMActivity.currentContext, R.layout.pay_run_list_item, checkDates, shownChecks, isHistory, 10, 5);
            payPeriodList.setAdapter(contractorHistoryAdapter);
            IdlingResourceNotifier.getInstance().notifyIdle(true);
        }
    }

    /**
     * Stores its result in the activity's shared paychecks field rather than returning it, so the
     * caller must join the thread before reading that field.
     */
    public class ThreadGetChecks implements Runnable {
        public PayPeriod payPeriod;

        public ThreadGetChecks(PayPeriod payPeriod) {

            this.payPeriod = payPeriod;
        }

        @Override
        public void run() {
            try {
                paychecks = PayrollModel.instance().loadEmployeePaychecks(payPeriod);
            } catch (WebserviceException e) {
                paychecks = null;
                showErrorDialog(e);
            }
        }
    }

    /**
     * Triggers when the last visible position reaches the total count, which includes header and
     * footers, while the adapter still has rows to reveal and nothing is pending. For example,
     * first 5 + visible 8 = total 13 posts scrollLoader to run after 2000 ms.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (personType.equals(this.getString(R.string.personType_employee))) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount)
                    && !employeeHistoryAdapter.endReached() && !isLoading) {
                resultHandler.postDelayed(scrollLoader, 2000);
                isLoading = true;
            }
        } else if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && !contractorHistoryAdapter.endReached() && !isLoading) {
            resultHandler.postDelayed(scrollLoader, 2000);
            isLoading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onStop() {

        // Dismisses the progress dialog so it does not stay up after the screen stops.
        dismissDialog(progressDialog);
        super.onStop();
    }

    /**
     * Runs on the main thread through resultHandler. It asks the current adapter to show more rows
     * and hides the bar when showMore reports true.
     */
    public Runnable scrollLoader = new Runnable() {
        @Override
        public void run() {
            if (personType.equals(getString(R.string.personType_employee))) {
                boolean ended = employeeHistoryAdapter.showMore();
                progressBar.setVisibility(ended ? View.GONE : View.VISIBLE);
                isLoading = false;// restart loading view
            } else {
                boolean ended = contractorHistoryAdapter.showMore();
                progressBar.setVisibility(ended ? View.GONE : View.VISIBLE);
                isLoading = false;// restart loading view
            }
        }
    };

    /**
     * sort checks by date, newest first, and by name when they have the same date
     */
    public void orderChecks() {
        // Bubble sort over checks: each pass swaps neighbours that are out of order, and after
        // pass i the last i items are in their final place. Checks on the same formatted day are
        // ordered by the contractor's first-last name string; otherwise the later timestamp goes
        // first. If a contractor lookup fails, that pair is left unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        int n = checks.size();
        for (int i = 0; i < n; i++) {
            for (int j = 1; j < (n - i); j++) {
                Paycheck payCheck = checks.get(j - 1);
                Paycheck payCheck2 = checks.get(j);
                // The comparison is on the formatted day, so two checks with different times on
                // the same calendar day count as equal dates and fall through to the name
                // comparison.
                if (formatter.format(payCheck.checkDate.getTime()).equals(formatter.format(payCheck2.checkDate.getTime()))) {
                    Person person1;
                    Person person2;
                    try {
                        person1 = PayrollModel.instance().getContractor(payCheck.personId);
                        person2 = PayrollModel.instance().getContractor(payCheck2.personId);
                    } catch (WebserviceException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // A positive compareTo means the first name sorts after the second. For
                    // example, a name starting with M before one starting with C is swapped,
                    // putting C first.
                    if (person1.getNameFirstLastOrder().compareTo(person2.getNameFirstLastOrder()) > 0) {
                        checks.set(j - 1, payCheck2);
                        checks.set(j, payCheck);
                    }
                } else if (payCheck.checkDate.getTimeInMillis() < payCheck2.checkDate.getTimeInMillis()) { //order by checkdate
                    checks.set(j - 1, payCheck2);
                    checks.set(j, payCheck);
                }
            }
        }
    }
}
