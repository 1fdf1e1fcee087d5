/*
 * Shows the employees of one pay schedule for a chosen pay period, works out their net pay, lets
 * the user change the period and pay date, creates paychecks, and can delete existing checks from
 * a bottom sheet. Background Runnables do the webservice work and post integer codes to uiHandler,
 * which does all view work on the main thread. They share mutable fields: employees,
 * currentPayPeriods, selectedPeriodIndex, employeePayInfo and the initialLoad and
 * createChecksPending flags. onCreate builds the preview and starts net-pay calculation (code 2).
 * onResume fetches periods (code 3). Picking a period loads its employees (code 4), which
 * recalculates net pay (code 2 again).
 */
package com.intuit.ems.iopm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.intuit.ems.iopm.adapter.EmployeeLineItemAdapter;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.logger.QBPLogger;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.EmployeePayInfoModelLite;
import com.intuit.ems.iopm.model.PayCheckWagesModelLite;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.QBPHybridBSComponent;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PerformanceTracker;
import com.intuit.ems.iopm.util.QBPPermissionsManager;
import com.intuit.ems.iopm.util.QBPRequestedPermissionsWithCode;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own Runnable. When createChecksPending is set, run() creates paychecks;
 * otherwise, during the initial load, it starts net-pay calculation. It is started from onCreate
 * and from the preview button.
 */
public class PayEmployeesActivity extends PaycheckCalcActivity
		implements AdapterView.OnItemClickListener, Runnable, QBPHybridBSComponent.ExpandedBSBackActionHandler {

	/**
	 * These named codes sit beside the bare literals 1, 2, 4, -1, -2, -4 that the worker tasks
	 * post, so any new code must differ from all of them.
	 */
	public static final int PAY_PERIOD_PASS = 3;
	public static final int PAY_PERIOD_FAIL = -3;
	public static final int DELETE_UNAPPROVED_CHECKS_SUCCESS = 5;
	public static final int DELETE_UNAPPROVED_CHECKS_FAIL = -5;

	/**
	 * Set by the preview button just before run() is started on a thread, which makes run() create
	 * paychecks. It is cleared when uiHandler receives code 1 or -1.
	 */
	private boolean createChecksPending= false;
	/**
	 * True from onCreate until the first worker result reaches uiHandler. While it is set,
	 * onResume skips refreshEmployeeView and run() calculates net pay instead of creating checks.
	 */
	private boolean initialLoad = false;

	private QBPHybridBSComponent bottomSheet;
	/**
	 * Written both by worker threads (LoadEmployeesTask) and on the main thread
	 * (setupPayDatePreview, filterEmployeesWithoutPaycheck). The list adapter and onItemClick
	 * index into it by position.
	 */
	public List<Employee> employees = null;
	/**
	 * Rebuilt by prepareEmployeePayInfo. It holds only employees with at least one wage entry, and
	 * its contents are what run() sends to createPaychecks.
	 */
	private ArrayList<EmployeePayInfoModelLite> employeePayInfo= null;
	/**
	 * Filled by PeriodThread and indexed by selectedPeriodIndex.
	 */
	public List<PayPeriod> currentPayPeriods;
	private TextView payDateView;
	/**
	 * Position in currentPayPeriods. setupPayPeriodSpinner sets it to the period matching the
	 * schedule's unique key, and the spinner's selection listener sets it to the user's choice. It
	 * starts at 0.
	 */
	private int selectedPeriodIndex;
	/**
	 * There are two dialogs so period loading and employee loading can each dismiss only their
	 * own. loadPayPeriodList skips showing the period dialog while the employees dialog is up.
	 */
	private QBPProgressDialog periodProgressDialog = null;
	private QBPProgressDialog employeesProgressDialog = null;
	private EmployeeLineItemAdapter employeeAdapter;
	/**
	 * Mirrors the "showDeleteUADescriptionMessageCount" preference. It is re-read from preferences
	 * before each use.
	 */
	private static int descriptionMessageCount = 0;

	/**
	 * Each constant carries the argument value logged as what expanded or dismissed the delete
	 * sheet.
	 */
	private enum DeleteUATrigger {
		ARG_BACK_ACTION("ArgDeleteUAChecksBackAction"),
		ARG_SWIPE_DOWN("ArgDeleteUAChecksSwipedDown"),
		ARG_OVERLAY_TAP("ArgPayEmployeesOverlayTapped"),
		ARG_SWIPE_UP("ArgDeleteUAChecksSwipedUp"),
		ARG_SPINNER_TAP("ArgDeleteUAChecksSpinnerTapped"),
		ARG_TITLE_TAP("ArgDeleteUAChecksTitleTapped");

		private final String val;

		/**
		 * Stores the tracker argument string for the constant.
		 */
		DeleteUATrigger(String val) {
			this.val = val;
		}

		public String getTrackerArgValue() {
			return val;
		}
	}

	// This handler will handle all the task initiated by this activity
    private Handler uiHandler = new Handler() {
        // The handler is created with the activity on the main thread, so handleMessage runs
        // there. Workers pass only a code in what and, on failure, the exception in obj.
        @Override
        public void handleMessage(Message msg) {
        	// Any result from a worker ends the initial load, and onResume starts refreshing the
        	// list. The create-checks flag is cleared only by the create-checks result.
        	initialLoad= false;

        	// Normal load chain: 3 builds the spinner. 4 (employees loaded for a picked period)
        	// makes that period the schedule's default and recalculates net pay. 2 rebuilds the
        	// list and pay date. 1 opens the preview screen.
        	switch (msg.what) {
				case PAY_PERIOD_PASS:
					setupPayPeriodSpinner();
					dismissDialog(periodProgressDialog);
					break;
				case PAY_PERIOD_FAIL:
					dismissDialog(periodProgressDialog);
					AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.startRunPayroll,
							"PayEmployees-LoadPayPeriodFailed");
					// Each failure code carries its exception in obj, set by the worker that
					// posted it.
					showErrorDialog((Exception) msg.obj);
					break;
				// This case gets call back whenever employees are call based on pay period.
				case 4:
					// setup new next payday to employee view.
					paySchedule.setDefaultPayPeriod(currentPayPeriods.get(selectedPeriodIndex));
					// The recalculation posts code 2, which rebuilds the list for the new period.
					calculateNetPay();
					break;
				case 2:
					setupPayDatePreview();
					dismissDialog(employeesProgressDialog);
					// The past-period sheet is offered only when the feature flag is on and the
					// schedule still reports checks from login outside the default period.
					if(LDFeatureFlagManager.unblockUsersFromUAChecksInPastPPBlockerMessage()
                            && needsUAChecksPastPeriodWarning()) {
						showUAChecksInPastPPSheet();
					}
					try {
						// Only in test runs, this waits one second on the main thread, then
						// reports idle to IdlingResourceNotifier.
						if(PaydayUtil.isInTesting()) {
							Thread.sleep(1000);
							IdlingResourceNotifier.getInstance().notifyIdle(true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case 1:
					// Clearing the flag means a later run() will not create checks again unless
					// the preview button sets it anew.
					createChecksPending= false;
					dismissDialog(employeesProgressDialog);
					// Paychecks were stored in PayrollModel by run() before code 1 was posted, so
					// PreviewActivity finds them there.
					openPreviewActivity();
					break;
				case -1:
					createChecksPending= false;
					dismissDialog(employeesProgressDialog);
					AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.startRunPayroll,
							"PayEmployees-ChecksCreatedFailed");
					showErrorDialog((Exception)msg.obj);
					IdlingResourceNotifier.getInstance().notifyIdle(true);
					break;
				case -2:
					dismissDialog(employeesProgressDialog);
					AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.startRunPayroll,
							"PayEmployees-CalcNetPayForEmployeeFailed");
					showErrorDialog((Exception)msg.obj);
					break;
				case -4:
					dismissDialog(employeesProgressDialog);
					AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.startRunPayroll,
							"PayEmployees-LoadEmployeeFailed");
					showErrorDialog((Exception)msg.obj);
					break;
				case DELETE_UNAPPROVED_CHECKS_SUCCESS:
					// Rebuilds the preview and hides the sheet; see onDeleteUAChecksSucceeded.
					onDeleteUAChecksSucceeded();
					break;
				case DELETE_UNAPPROVED_CHECKS_FAIL:
					// msg.arg1 may be 6, set by DeleteUAChecksTask when refreshing employee data
					// failed.
					handleDeleteError(msg);
					break;
				default:
					break;
			}
        }
    };

	/**
	 * Fetches the schedule's pay periods on a worker thread, stores them in currentPayPeriods,
	 * then posts PAY_PERIOD_PASS. A webservice error is posted as PAY_PERIOD_FAIL with the
	 * exception.
	 */
	public class PeriodThread implements Runnable{

		@Override
		public void run() {
			try{
				PayrollModel model = PayrollModel.instance();
				currentPayPeriods = model.getPayPeriodsForPaySchedule(paySchedule.id);
				uiHandler.sendEmptyMessage(PAY_PERIOD_PASS);
			}catch(WebserviceException wse) {
				Message msg = new Message();
				msg.obj = wse;
				msg.what = PAY_PERIOD_FAIL;
				uiHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Loads employees for the period at selectedPeriodIndex. It sets that period on a new
	 * PaySchedule built from paySchedule, and the shared schedule's default period is set only
	 * when code 4 is handled on the main thread.
	 */
	private class LoadEmployeesTask implements Runnable{

		@Override
		public void run() {
			try{
				//need to setup the paySchedule for the pay period
				PaySchedule payPer = new PaySchedule(paySchedule);
				payPer.setDefaultPayPeriod(currentPayPeriods.get(selectedPeriodIndex));
				employees  = PayrollModel.instance().getEmployeesForPaySched(payPer);
				// Records how many employees the selected period returned.
				QBPTrackingEvent event = new QBPTrackingEvent(
						"CreateChecksLoadedEmployees", "Pay", "MainApp",
						"CreateChecks-EmployeesMenu");
				Map<String, String> args = event.getArgs();
				args.put("NumberOfEmployees", Integer.toString(employees.size()));
				AnalyticsDelegator.getInstance().trackAppEvent(event);
				// Code 4 carries no data; the handler reads employees and selectedPeriodIndex
				// directly.
				uiHandler.sendEmptyMessage(4);
			} catch(WebserviceException wse) {
				Message msg = new Message();
				msg.what = -4;
				msg.obj = wse;
				uiHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Called from the period spinner. Any dialog already held in the field is dismissed before the
	 * field is overwritten with a new one.
	 */
	public void loadEmployeesForPeriod(){

		dismissDialog(employeesProgressDialog); // coming from period drop down.
		employeesProgressDialog = QBPProgressDialog.Companion.createAndShow(this,getString(R.string.loadProg), false);
		new Thread(new LoadEmployeesTask()).start();
	}

	/**
	 * Runs on every onResume and after a successful delete.
	 */
	public void loadPayPeriodList() {
		dismissDialog(periodProgressDialog);
		// This avoids stacking a second progress dialog over the employees dialog during the first
		// load.
		if(employeesProgressDialog == null || !employeesProgressDialog.isShowing()) {
			periodProgressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);
		}
		new Thread(new PeriodThread()).start();
	}

	/**
	 * Request code 1 is the pay date picker started in setupPayDatePreview. It is sent the current
	 * date as yyyy-MM-dd and returns the chosen one under "selectedDate".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			// pay date picker
			case 1:
				if(resultCode == RESULT_OK) {
					String dateStr = data.getStringExtra("selectedDate");
					if (!TextUtils.isEmpty(dateStr)) {
						AnalyticsDelegator.getInstance().trackUserEvent("ChangedPayDate-Employees", "Pay", "MainApp","CheckPayDatePicker-Employees");
						// The fixed pattern and Locale.US match the format
						// Utility.getDateFormatInYearMonthDay sends to the picker.
						SimpleDateFormat sdfNoTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						try {
							if (dateStr != null) {
								Date date = sdfNoTime.parse(dateStr);
								if (date != null) {
									// A fresh calendar is set to the parsed date, which
									// SimpleDateFormat gives at midnight in the default time zone.
									paySchedule.nextPayDay = new GregorianCalendar();
									paySchedule.nextPayDay.setTime(date);
								}
							}
						} catch (ParseException e) {
							showErrorDialog(e);
						}
						// If parsing failed, the previous nextPayDay is kept and shown again.
						payDateView.setText(Utility.formatDateWithYear(paySchedule.nextPayDay.getTime()));
						try {
							// Hands the schedule, now carrying the new pay date, to PayrollModel.
							PayrollModel.instance().setSelectedDateForUAChecks(paySchedule);
						} catch (WebserviceException e) {
							showErrorDialog(e);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
                }
        }

	/**
	 * Setup order: look up the schedule, wire the delete sheet, track the screen, ask for
	 * contacts, build the preview from cached data, then start run() on a thread to calculate net
	 * pay.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payemployees);
		setTitle(R.string.payroll);

		//Build custom ActionBar
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_payroll, null);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) { //Keep the title and add the custom view
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(actionBarView, layoutParams);
		}

		// This must be set before the worker starts, because run() checks it to choose net-pay
		// calculation.
		initialLoad = true;
		createChecksPending= false;
		Bundle bundle  = getIntent().getExtras();
		// Bundle.getLong returns 0 when "payScheduleId" is absent. If the lookup then gives null,
		// onCreate returns early and onResume returns as well, so nothing loads.
		Long paySchedId = bundle.getLong("payScheduleId");

		try {
			PayrollModel model = PayrollModel.instance();
			paySchedule = model.getPayScheduleById(paySchedId);
			if(paySchedule == null) {
				return;
			}
		} catch (WebserviceException e) {
			showErrorDialog(e);
			return;
		} catch (InterruptedException e) {
			return;
		}

		// With the flag off, bottomSheet stays null, and openDeleteUAChecksBottomSheet and
		// onBackPressed treat the sheet as absent.
		if(LDFeatureFlagManager.isEnableDeleteUAChecksFeature()) {
			setupDeleteUAChecksSheet();
		}

		AnalyticsDelegator.getInstance().trackScreenView("CreateChecks-EmployeesMenu",
				"Pay","MainApp");
		// The lambda shows the contacts rationale dialog when the manager asks for it.
		QBPPermissionsManager.handlePermissionsRequest(QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION,
				() -> showContactsPermissionRationale(), "CreateChecks-EmployeesMenu");

		// Runs on the main thread and fills the list before any net pay has been computed.
		setupPayDatePreview();

		employeesProgressDialog = QBPProgressDialog.Companion.createAndShow(this,getString(R.string.loadProg), false);
		// With initialLoad true and createChecksPending false, run() calls calculateNetPay, whose
		// result (code 2) rebuilds the preview.
		new Thread(this).start();
	}

	/**
	 * Adds no menu items; it only turns on the up arrow. Returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		return true;
	}

	/**
	 * The position maps straight into employees because populateEmployeeList builds the adapter
	 * over that same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> v, View view, int index, long id) {

		Intent intent = new Intent();
        intent.setClass(this, EmployeeWageDetailsActivity.class);
        intent.putExtra(getResources().getString(R.string.empId),
        		employees.get(index).id);
        intent.putExtra("payScheduleId", paySchedule.id);
        startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only a granted contacts request is handled here; everything else goes to the parent.
		if(requestCode == QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION.getRequestCode()
				&& QBPPermissionsManager.isPermissionsGranted(requestCode, permissions, grantResults, "CreateChecks-EmployeesMenu")) {
			try {
				// Reloads employee photos and redraws the list if an adapter already exists.
				PayrollModel.instance().setEmployeePhoto();
				if(employeeAdapter != null) {
					employeeAdapter.notifyDataSetChanged();
				}
			} catch (WebserviceException | InterruptedException e) {
				QBPLogger.e("Error setting the contact image", e.getMessage());
			}
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	/**
	 * Each resume re-fetches pay periods. After the initial load, it also rebuilds the list and
	 * pay info from the current employees, for example after returning from wage details.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(paySchedule == null) {
			return;
		}
		loadPayPeriodList();
		if(!initialLoad) {
			refreshEmployeeView();
	     }
    }

	@Override
	public void onStop() {
		// Dismissing before super.onStop keeps dialogs from outliving the visible activity.
		dismissDialog(employeesProgressDialog);
		dismissDialog(periodProgressDialog);
		super.onStop();
	}

	/**
	 * Two modes, chosen by the flags: create paychecks for employeePayInfo, or start net-pay
	 * calculation during the initial load. Any other call does nothing.
	 */
	@Override
	public void run() {
		if(createChecksPending) {
			try {
				MobileManagerProxy proxy = MobileManagerProxy.instance();
				// The period bounds and pay date are each converted to the JSON date model the
				// proxy expects.
				JSONObject periodStart = PaydayUtil.getDateModel(paySchedule.periodStartDate);
				JSONObject periodEnd = PaydayUtil.getDateModel(paySchedule.periodEndDate);
				JSONObject payDate = PaydayUtil.getDateModel(paySchedule.nextPayDay);
				// Sends only the employees gathered by prepareEmployeePayInfo, as an array sized
				// to the list.
				Paycheck[] paychecks = proxy.createPaychecks(periodStart, periodEnd, payDate,
						employeePayInfo.toArray(new EmployeePayInfoModelLite[employeePayInfo.size()]));
				// PreviewActivity reads these pending checks after code 1 opens it.
				PayrollModel.instance().setPendPayChecks(paychecks);
				uiHandler.sendEmptyMessage(1);
			} catch (WebserviceException wse) {
				// The error screen view is tracked unless the message contains the sign-in text. A
				// null message is tracked too.
				if(wse.getMessage() == null || !wse.getMessage().contains(getResources().getString(R.string.signInMsg))) {
					AnalyticsDelegator.getInstance().trackScreenView("Alert-PreviewPaychecksError", "Pay", "MainApp");
				}
				formatPaycheckErrorMessage(wse);
				Message msg = new Message();
				msg.what = -1;
				msg.obj = wse;
				uiHandler.sendMessage(msg);
			}
		} else if(initialLoad) {
			calculateNetPay();
		}
	}

	/**
	 * Each call starts a new thread; results come back as code 2 or -2.
	 */
	public void calculateNetPay() {
		Thread calcNetPay = new Thread(new CalcNetPayTask());
		calcNetPay.start();
	}

	/**
	 * Fetches time-tracking hours for the whole list first, then computes each employee's net pay
	 * with calcNetPayForEmployee and stores it on the employee before posting code 2. A null list
	 * posts -2 with obj left null.
	 */
	private class CalcNetPayTask implements Runnable {

		@Override
		public void run() {

			if(employees == null) {
				uiHandler.sendEmptyMessage(-2);
				return;
			}
			try {
				getTimeTrackingHours(employees);
				for (Employee employee:employees){
					double netPay = calcNetPayForEmployee(employee);
					// BigDecimal.valueOf uses the double's shortest string form, so 1234.5 becomes
					// exactly 1234.5 rather than its binary expansion.
					employee.netPay = BigDecimal.valueOf(netPay);
				}
				uiHandler.sendEmptyMessage(2);
			} catch(WebserviceException wse) {
				Message msg = new Message();
				msg.what = -2;
				msg.obj = wse;
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Deletes each employee's existing paycheck on its own thread, waits for all of them, then
	 * posts one combined result and logs counts. In employeeResults, the key is the employee id as
	 * text; a null value means success and a Message means failure.
	 */
	private class DeleteUAChecksTask implements Runnable {

		/**
		 * Incremented by the per-employee threads; reported only in the final analytics event.
		 */
		private int deletePaycheckFailures;
		private int updateEmployeeFailures;
		/**
		 * Delete threads write entries concurrently. HashMap accepts the null values used to mark
		 * success.
		 */
		private final Map<String,Message> employeeResults = Collections.synchronizedMap(new HashMap<String, Message>());
		/**
		 * Null marks a success. Success and failure are told apart by comparison with this
		 * reference.
		 */
		private final Message emptyResult = null;

		/**
		 * Deletes one paycheck and then refreshes that employee's data. A failed delete returns
		 * before the refresh, so each thread raises at most one of the two counters.
		 */
		private class PaycheckDeleteTask implements Runnable {

			private final Long paycheckId;
			private final Long employeeId;

			public PaycheckDeleteTask(Long employeeId, Long paycheckId) {
				this.employeeId = employeeId;
				this.paycheckId = paycheckId;
			}

			/**
			 * Replaces the employee's null success entry with a failure message.
			 */
			private void recordError(Exception ex) {
				Message errorMsg = new Message();
				errorMsg.what = DELETE_UNAPPROVED_CHECKS_FAIL;
				errorMsg.obj = ex;
				employeeResults.put(Long.toString(employeeId), errorMsg);
			}

			@Override
			public void run() {
				try {
					PayrollModel.instance().deletePaycheck(employeeId , paycheckId);
				} catch (WebserviceException ex) {
					recordError(ex);
					deletePaycheckFailures++;
					return;
				}
				try {
					PayrollModel.instance().updateEmployeeData(paySchedule, employeeId);
				} catch (WebserviceException ex) {
					recordError(ex);
					updateEmployeeFailures++;
				}
			}

		}

		/**
		 * Any stored Message, whatever its contents, counts as a failure.
		 */
		private boolean isFailure(Message msg) {
			return (msg != emptyResult);
		}

		private boolean isSuccess(Message msg) {
			return (msg == emptyResult);
		}

		private boolean isFailureMessage(Message msg) {
			return (msg != emptyResult);
		}

		/**
		 * Builds the same failure shape as recordError, for errors outside a per-employee thread.
		 */
		private Message createErrorMessage(Exception ex) {
			Message errorMsg = new Message();
			errorMsg.what = DELETE_UNAPPROVED_CHECKS_FAIL;
			errorMsg.obj = ex;
			return errorMsg;
		}

		/**
		 * For example, with 3 deletes started and 1 recorded error, countFailed gives 1 and
		 * countSucceeded gives 2.
		 */
		private int countFailed() {
			return (int) employeeResults.values().stream().filter(msg -> isFailure(msg)).count();
		}

		private int countSucceeded() {
			return (int) employeeResults.values().stream().filter(msg -> isSuccess(msg)).count();
		}

		/**
		 * The null entry is put in before the thread starts, so the map size counts every started
		 * delete. The thread is named by employee id so an interrupted join can key its error by
		 * op.getName().
		 */
		private void startDeleteForEmployee(ArrayList<Thread> delThreads, Employee employee) {
			employeeResults.put(Long.toString(employee.id), emptyResult);
			Thread delThread = new Thread(
					new PaycheckDeleteTask(employee.id, employee.getPaycheck(false).id), Long.toString(employee.id));
			delThreads.add(delThread);
			delThread.start();
		}

		@Override
		public void run() {

			ArrayList<Thread> delThreads = new ArrayList<Thread>();
			boolean lookupFailed = false;

			try {
				// Fetches the schedule's employees again and starts a delete only for those that
				// have a paycheck.
				PayrollModel.instance().getEmployeesForPaySched(paySchedule).stream()
						.filter(employee -> employee.getPaycheck(false) != null)
						.forEach(employee -> startDeleteForEmployee(delThreads, employee));
			} catch (Exception ex) {
				// A failure here posts an error at once and sets lookupFailed, which stops the
				// success message posted when nothing was started.
				lookupFailed = true;
				uiHandler.sendMessage(createErrorMessage(ex));
			}

			// The combined result is posted when at least one delete was started. With none
			// started, success is posted unless the lookup failed.
			if (employeeResults.size() > 0) {

				for (Thread op: delThreads) {
					try {
						// Waits for every delete thread so the counts and map are final before the
						// result is posted.
						op.join();
					} catch (InterruptedException ex) {
						employeeResults.put(op.getName(), createErrorMessage(ex));
					}
				}

				if (countFailed() > 0) {
					//Attempt to detect the failure during updating pp on employee call. In absence of
					//detecting this failure mark it as generic failure during deleting pp checks.
					Message msg = employeeResults.values().stream().filter(resultMsg -> isFailureMessage(resultMsg))
							.findFirst().orElse(createErrorMessage(
											new WebserviceException("Delete Unapproved call failed. Unable to detect the failure cause")));
					if (updateEmployeeFailures > 0) {
						// arg1 6 tells handleDeleteError to finish with the retry error text.
						msg.arg1 = 6;
					}
					uiHandler.sendMessage(msg);
				} else {
					uiHandler.sendEmptyMessage(DELETE_UNAPPROVED_CHECKS_SUCCESS);
				}
			} else if (!lookupFailed) {
				// No employee had a paycheck, which counts as success and hides the sheet.
				uiHandler.sendEmptyMessage(DELETE_UNAPPROVED_CHECKS_SUCCESS);
			}

			// Stops the timer started by the delete button.
			PerformanceTracker.stopTimer("DeleteUAChecks");
			// Example: 4 deletes started, one delete call and one refresh failed: initiated 4,
			// successful 2, failed 2, delete failures 1, update failures 1.
			AnalyticsDelegator.getInstance().trackAppEvent(createDeleteUAEvent("DeleteUAChecksOperation")
					.decorateEventWithArg("NumberOfEmployeesDeleteUAChecksInitiated", Integer.toString(employeeResults.size()))
					.decorateEventWithArg("NumberOfEmployeesDeleteUACheckSuccessful", Integer.toString(countSucceeded()))
					.decorateEventWithArg("NumberOfEmployeesDeleteUAChecksFailed", Integer.toString(countFailed()))
					.decorateEventWithArg("DeletePaycheckOperationFailedCount", Integer.toString(deletePaycheckFailures))
					.decorateEventWithArg("UpdateEmployeeDataOperationFailedCount", Integer.toString(updateEmployeeFailures)));
		}

	}

	/**
	 * super runs first for the parent's click handling. The preview button acts only when at least
	 * one employee has pay info.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.payroll_button_preview) {
			if(employeePayInfo.size() > 0) {
				IdlingResourceNotifier.getInstance().notifyIdle(false);
				// setupPayPeriodSpinner reads this flag when it next builds the spinner, and then
				// installs the blocking touch listener.
				paySchedule.isPeriodEditable= false; //Disable the period drop down
				createChecksPending = true;
				// Clearing initialLoad makes onResume refresh the list again after returning from
				// preview.
				initialLoad= false;
				dismissDialog(employeesProgressDialog);
				// The loading dialog is replaced so code 1 or -1 dismisses the creating-checks
				// dialog.
				employeesProgressDialog = QBPProgressDialog.Companion.createAndShow(this,getString(R.string.creating_checks_message), false);
				new Thread(this).start();
			}
		}
	}

	/**
	 * Shown when the period is locked and the delete-checks feature is off.
	 */
	private void showPayPeriodChangeAlert() {
		String message = String.format(getString(R.string.pay_period_change_message), paySchedule.getFormattedDatePeriod());
		showAlertBox(getResources().getString(R.string.pay_period_change_title), message);
	}

	/**
	 * Runs on the main thread. It reloads employees, sets photos, resets the pay date to the model
	 * default, wires the date view and preview button, and rebuilds pay info and the list. It
	 * returns early on any webservice error.
	 */
	private void setupPayDatePreview() {
		PayrollModel model = PayrollModel.instance();
		try {
			IOPMFlavorBuilder iopmFlavorBuilder = IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel());
			// When the flavor cannot create a second check, only active or paid-leave employees
			// without a check are listed.
			if(!iopmFlavorBuilder.canCreateSecondCheck()) {
				filterEmployeesWithoutPaycheck();
			} else {
				employees = model.getEmployeesForPaySched(paySchedule);
			}
			model.setEmployeePhoto(paySchedule);
		} catch (WebserviceException e) {
			showErrorDialog(e);
			return;
		} catch (InterruptedException e) {
			return;
		}
		// The displayed list also becomes the schedule's list of employees to pay.
		paySchedule.empsToBePaid= employees;
		try {
			// Each call replaces any date picked earlier, including after code 2 and after a
			// successful delete.
			paySchedule.nextPayDay = model.getDefaultNextPayDate(paySchedule);
		} catch (WebserviceException e) {
			showErrorDialog(e);
			e.printStackTrace();
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}

		payDateView = (TextView) findViewById(R.id.preview_paydate);
		payDateView.setText(Utility.formatDateWithYear(paySchedule.nextPayDay.getTime()));

		IOPMFlavorBuilder iopmFlavorBuilder = IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel());
		// The date picker is reachable only when the flavor allows editing the pay date.
		if(iopmFlavorBuilder.payDateEditable()) {
			payDateView.setEnabled(true);
			payDateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Obtain the selected date and launch the date picker with that date
					AnalyticsDelegator.getInstance().trackScreenView("CheckPayDatePicker-Employees", "Pay", "MainApp");
					Intent intent = new Intent(PayEmployeesActivity.this, CalendarViewActivity.class);
					intent.putExtra("title", getString(R.string.paydate));
					String selDate= Utility.getDateFormatInYearMonthDay(paySchedule.nextPayDay.getTime());
					intent.putExtra("selectedDate", selDate);
					// Request code 1 is handled in onActivityResult.
					startActivityForResult(intent, 1);
				}

			});
		} else {
			payDateView.setEnabled(false);
		}

		// The preview button lives in the custom action bar view inflated in onCreate.
		if(getSupportActionBar() != null) {
			View previewButton = getSupportActionBar().getCustomView().findViewById(R.id.payroll_button_preview);
			previewButton.setOnClickListener(this);
		}

		if(!prepareEmployeePayInfo()) {
			setPreviewButtonVisible(false);
		}

		refreshEmployeeView();
	}

	/**
	 * Returns false when the schedule has no current period.
	 */
	private boolean isCurrentPeriodDefault() {
		return paySchedule.getCurrentPayPeriod() != null
				&& paySchedule.getCurrentPayPeriod().equals(paySchedule.getDefaultPayPeriod());
	}

	/**
	 * Keeps active and paid-leave employees whose getPaycheck(true) is null. On error, employees
	 * is left unchanged and the dialog is shown through BaseIOPMActivity.currentContext.
	 */
	private void filterEmployeesWithoutPaycheck() {

		List<Employee> empsWithoutPaychecks = new ArrayList<>();
		try {
			List<Employee> empsForPayperiod = PayrollModel.instance().getEmployeesForPaySched(paySchedule);
			for(Employee emp : empsForPayperiod){
				if((emp.empStatus == Employee.EmploymentStatus.Active || emp.empStatus == Employee.EmploymentStatus.PaidLeave)) {
					if((emp.getPaycheck(true) == null)){
						empsWithoutPaychecks.add(emp);
					}
				}
			}
		} catch (WebserviceException e) {
			BaseIOPMActivity.currentContext.showErrorDialog(e);
			return;
		} catch (InterruptedException e) {
			return;
		}
		employees = empsWithoutPaychecks;
	}

	/**
	 * Returns whether any employee can be paid. Example: an employee with checks, 2 wages, not
	 * ready, isPcsFromWebExist false is skipped; with isPcsFromWebExist true, they are added with
	 * 2 wage entries. Null checks with 0 wages is not skipped at 698 but is dropped at 703.
	 */
	private boolean prepareEmployeePayInfo() {
		employeePayInfo = new ArrayList<EmployeePayInfoModelLite>();
		for(Employee employee : employees) {
			EmployeePayInfoModelLite empPayInfo= new EmployeePayInfoModelLite();
			ArrayList<PayCheckWagesModelLite> wageArr = getWagesForEmp(employee);
			boolean hasPcspending = employee.checks != null && (wageArr.size() == 0 || !employee.isReadyForPay)
					&& !employee.isPcsFromWebExist;
			if(hasPcspending) {
                continue; //Skip employees whose checks are not ready for pay
            }
			if(wageArr.size() > 0) {
				empPayInfo.employeeId = employee.id;
				empPayInfo.payDayValues = new PayCheckWagesModelLite[wageArr.size()];
				// The toArray result replaces the array allocated on the line above.
				empPayInfo.payDayValues = wageArr.toArray(new PayCheckWagesModelLite[wageArr.size()]);
				employeePayInfo.add(empPayInfo);
			}
		}

		return (employeePayInfo.size() > 0);
	}

	/**
	 * A new adapter over the shared employees list is created on each call.
	 */
	private void populateEmployeeList() {
		ListView empListView = (ListView)findViewById(R.id.preview_empList);
		employeeAdapter = new EmployeeLineItemAdapter(this, R.layout.emppayline, employees);
		empListView.setAdapter(employeeAdapter);
		empListView.setOnItemClickListener(this);
	}

	/**
	 * GONE removes the button from the action bar layout, not only from view.
	 */
	private void setPreviewButtonVisible(boolean visible) {
		int visElem =  visible ? View.VISIBLE : View.GONE;
		if(getSupportActionBar() != null) {
			getSupportActionBar().getCustomView().findViewById(R.id.payroll_button_preview).setVisibility(visElem);
		}
	}

	/**
	 * Returns without changes when no periods have been fetched yet.
	 */
	private void setupPayPeriodSpinner() {
		if(this.currentPayPeriods == null) {
			return;
		}
		Spinner periodSpinner = (Spinner)findViewById(R.id.preview_period);

		ArrayAdapter<PayPeriod> periodsAdapter = new ArrayAdapter<PayPeriod>(this,
	    		android.R.layout.simple_spinner_item,
	    		currentPayPeriods) {
		    	// Colours the row at selectedPeriodIndex in the open drop-down list.
		    	@Override
				public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

					AppCompatCheckedTextView payPeriod = (AppCompatCheckedTextView) super.getDropDownView(position, convertView, parent);
					if (position == selectedPeriodIndex && payPeriod != null) {
						payPeriod.setTextColor(getColor(R.color.qbp_assent));
					}
					return payPeriod;
    		}
    	};
    	periodSpinner.setEnabled(true);
    	periodsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	periodSpinner.setAdapter(periodsAdapter);
    	// A period matches when its string plus the schedule id equals paySchedule.getUniqueKey().
    	// The first match wins; with no match, the previous index is kept.
    	for(int i=0;i< currentPayPeriods.size();i++) {
    		String paySchedKey = paySchedule.getUniqueKey();
        	String payPeriod =  currentPayPeriods.get(i).toString()+ Long.toString(paySchedule.id);
        	if(paySchedKey.equals(payPeriod)) {
        		selectedPeriodIndex = i;
        		break;
        	}
    	 }

		// The selection is set before the listener is attached, and the check at 764 ignores
		// callbacks for the already selected position, so rebuilding does not reload employees.
		periodSpinner.setSelection(selectedPeriodIndex);
    	periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> adapter, View v, int position, long lng) {

				if(selectedPeriodIndex != position) {
			    	selectedPeriodIndex = position;
					loadEmployeesForPeriod();
					AnalyticsDelegator.getInstance().trackUserEvent("PayPeriodSelected", "Pay", "MainApp", "SelectPayPeriod");
			    }
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

		IOPMFlavorBuilder iopmFlavorBuilder = IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel());
		// Three cases: flavor forbids editing (disabled), period editable (touches only tracked),
		// or period locked (touch blocked and an alert or delete sheet shown).
		if(iopmFlavorBuilder.isPeriodEditable()) {
			if(paySchedule.isPeriodEditable) {
				periodSpinner.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							//widgets tracking
							AnalyticsDelegator.getInstance().trackUserEvent("ChoosePayPeriod", "Pay", "MainApp", "CreateChecks-EmployeesMenu");
							//screen tracking
							AnalyticsDelegator.getInstance().trackScreenView("SelectPayPeriod", "Pay", "MainApp");
						}
						// Returning false lets the spinner handle the touch and open.
						return false;
					}
				});
			} else {
				periodSpinner.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							AnalyticsDelegator.getInstance().trackScreenView("SelectPeriodNotAllowed", "Pay", "MainApp");
							if(!LDFeatureFlagManager.isEnableDeleteUAChecksFeature()) {
								showPayPeriodChangeAlert();
							} else {
                                openDeleteUAChecksBottomSheet(false);
                            }
						}
						// Returning true consumes the touch, so the spinner does not open.
						return true;
					}
				});
			}
		} else {
			periodSpinner.setEnabled(false);
		}
	}

	/**
	 * Also updates the preview button's visibility from freshly built pay info.
	 */
	private void refreshEmployeeView() {
		populateEmployeeList();
		if(!prepareEmployeePayInfo()) {
			setPreviewButtonVisible(false);
		} else {
			setPreviewButtonVisible(true);
		}
		// During the initial load, idle is signalled from the code 2 handler instead.
		if(!initialLoad) {
			IdlingResourceNotifier.getInstance().notifyIdle(true);
		}
	}

	/**
	 * refreshData stays false while preview is open; onBackPressed sets it back to true when this
	 * screen is left.
	 */
	private void openPreviewActivity() {
		PayrollModel.instance().refreshData = false;
		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("payScheduleId", paySchedule.id);
		intent.putExtra("personType", getString(R.string.personType_employee));
		startActivity(intent);
	}

	/**
	 * Set when a drag starts and cleared once the sheet settles expanded or collapsed, so only
	 * state changes that follow a drag are logged as swipes.
	 */
	private boolean isSheetDragging = false;

	// These listeners will emit tracker events for all the scenarios where user interact with delete ua sheet
	private void setupDeleteUAChecksSheet() {

		bottomSheet = findViewById(R.id.delete_ua_checks_bottom_sheet);

		// Logs the state the tap moves the sheet to, the opposite of its current state.
		bottomSheet.setTitleLayoutClickListener(view -> {
			if (bottomSheet.getBottomSheetBehavior() != null) {
				if (bottomSheet.getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_COLLAPSED) {
					trackDeleteUASheetState(DeleteUATrigger.ARG_TITLE_TAP, BottomSheetBehavior.STATE_EXPANDED);
				} else if (bottomSheet.getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
					trackDeleteUASheetState(DeleteUATrigger.ARG_TITLE_TAP, BottomSheetBehavior.STATE_COLLAPSED);
				}
			}
		});

		bottomSheet.setOverlayViewClickListener(view -> {
			trackDeleteUASheetState(DeleteUATrigger.ARG_OVERLAY_TAP, BottomSheetBehavior.STATE_COLLAPSED);
		});

		bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View view, int state) {
				if (state == BottomSheetBehavior.STATE_DRAGGING) {
					isSheetDragging = true;
				} else if (isSheetDragging) {
					if (state == BottomSheetBehavior.STATE_EXPANDED) {
						trackDeleteUASheetState(DeleteUATrigger.ARG_SWIPE_UP, state);
						isSheetDragging = false;
					} else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
						trackDeleteUASheetState(DeleteUATrigger.ARG_SWIPE_DOWN, state);
						isSheetDragging = false;
					}
				}
			}

			@Override
			public void onSlide(@NonNull View v, float slideOffset) {
			}
		});

		// Collapses the sheet, shows progress, starts the timer, then runs DeleteUAChecksTask. The
		// task's result arrives as DELETE_UNAPPROVED_CHECKS_SUCCESS or _FAIL.
		findViewById(R.id.delete_ua_checks_button).setOnClickListener(view -> {
			if (bottomSheet.getBottomSheetBehavior() != null) {
				bottomSheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
			employeesProgressDialog = QBPProgressDialog.Companion.createAndShow(BaseIOPMActivity.currentContext,
					getString(R.string.delete_ua_checks_progress_dialog_text), false);
			PerformanceTracker.startTimer("DeleteUAChecks");
			new Thread(new DeleteUAChecksTask()).start();
			trackDeleteUAEvent("DeleteUAChecksTapped");
		});

	}

	/**
	 * True only when checks existed at login, the current period is not the default, and the model
	 * allows the warning for this schedule.
	 */
	private boolean needsUAChecksPastPeriodWarning() {
		return paySchedule.doUAChecksExistUponLogin &&
				!isCurrentPeriodDefault() &&
				PayrollModel.instance().shouldShowWarningMessageForPaySchedule(paySchedule.id);
	}

	private void showUAChecksInPastPPSheet() {
		openDeleteUAChecksBottomSheet(true);
		AnalyticsDelegator.getInstance().trackAppEvent(createDeleteUAEvent("UAChecksInPastPPMessage"));
	}

	/**
	 * The first open fills the text, shows the sheet and starts the workflow. Later calls on a
	 * visible sheet only log a spinner-tap expansion. Both paths expand the sheet.
	 */
	private void openDeleteUAChecksBottomSheet(boolean inPastPP) {
		if(bottomSheet == null) return;
		if(bottomSheet.getVisibility() == View.INVISIBLE) {
			String message = getDeleteUAMessage(inPastPP);
			TextView bsDescription = findViewById(R.id.delete_ua_checks_bs_body);
			bsDescription.setText(message);
			bottomSheet.setVisibility(View.VISIBLE);
			trackDeleteUAEvent("EventDeleteUAChecksViewVisible");
			AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.deleteUAChecks);
		} else {
			trackDeleteUASheetState(DeleteUATrigger.ARG_SPINNER_TAP, BottomSheetBehavior.STATE_EXPANDED);
		}

		if (bottomSheet.getBottomSheetBehavior() != null) {
			bottomSheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	/**
	 * Only expanded and collapsed states produce an event; other states log nothing.
	 */
	private void trackDeleteUASheetState(DeleteUATrigger trigger, int sheetState) {

		if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
			AnalyticsDelegator.getInstance().trackUserEvent(createDeleteUAEvent("DeleteUAChecksExpanded")
					.decorateEventWithArg("DeleteUAChecksExpandedBy", trigger.getTrackerArgValue()));
		} else if (sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
			AnalyticsDelegator.getInstance().trackUserEvent(createDeleteUAEvent("DeleteUAChecksDismissed")
					.decorateEventWithArg("DeleteUAChecksDismissedBy", trigger.getTrackerArgValue()));
		}

	}

	private void trackDeleteUAEvent(String eventName){
		AnalyticsDelegator.getInstance().trackUserEvent(eventName, "Pay", "MainApp", "DeleteUAChecks");
	}

	/**
	 * Always reports the back press as handled after logging the collapse.
	 */
	@Override
	public boolean onHybridBSBackActionExtension() {
		trackDeleteUASheetState(DeleteUATrigger.ARG_BACK_ACTION, BottomSheetBehavior.STATE_COLLAPSED);
		return true;
	}

	@Override
	public void onBackPressed() {

		// The sheet gets the back press first. refreshData is reset to true only when the screen
		// is actually left.
		boolean consumeEvent = bottomSheet != null
				&& bottomSheet.hybridBSOnBackAction(this::onHybridBSBackActionExtension);
		if (!consumeEvent) {
			super.onBackPressed();
			PayrollModel.instance().refreshData = true;
		}
	}

	/**
	 * Picks one of three texts: past period, first-time (counter 0 or 1), or regular (counter 2 or
	 * more). It also logs which one was chosen.
	 */
	private String getDeleteUAMessage(boolean inPastPP) {

		String message;
		QBPTrackingEvent event = createDeleteUAEvent("DeleteUAChecksDescriptionMessageClassification");
		if (inPastPP) {
			message = String.format(getString(R.string.ua_checks_in_past_pp), paySchedule.getFormattedDatePeriod());
			event.decorateEventWithArg("ArgDescriptionClassification","UAChecksInPastPP");
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			descriptionMessageCount = preferences.getInt("showDeleteUADescriptionMessageCount", 0);
			if (descriptionMessageCount < 2) {
				message = String.format(getString(R.string.delete_ua_checks_FTU_description_message), paySchedule.getFormattedDatePeriod());
				event.decorateEventWithArg("ArgDescriptionClassification","FTU");
			} else {
				message = String.format(getString(R.string.delete_ua_checks_description_message), paySchedule.getFormattedDatePeriod());
				event.decorateEventWithArg("ArgDescriptionClassification", "REGULAR");
			}
		}
		AnalyticsDelegator.getInstance().trackUserEvent(event);
		return message;
	}

	private QBPTrackingEvent createDeleteUAEvent(@NonNull String eventName){
		return new QBPTrackingEvent(eventName, "Pay", "MainApp", "DeleteUAChecks");
	}

	private void showContactsPermissionRationale() {
		QBPPermissionsManager
				.showPermissionsRationaleMessageDialog(this, getString(R.string.allow_contacts_permission),
						getString(R.string.contacts_permission_rationale_msg), QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION);
	}

	/**
	 * Dismisses progress, shows the error, and defers the outcome to finishWithDeleteResult when
	 * the dialog button is pressed.
	 */
	private void handleDeleteError(Message msg) {
		dismissDialog(employeesProgressDialog);
		boolean showDeleteRetryErrorMsg = msg.arg1 == 6;
		Exception error = (Exception) msg.obj;
		showErrorDialog(error, (dialogInterface, i) -> {
					finishWithDeleteResult(error, showDeleteRetryErrorMsg, dialogInterface, i);
				});
		AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.deleteUAChecks, error.toString());
	}

	/**
	 * Connectivity failures leave the activity open. Any other error finishes it with result code
	 * -210, carrying the retry text when that flag is set and null otherwise.
	 */
	private void finishWithDeleteResult(Exception error, boolean deleteResultRetry, DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		if(!(error instanceof WebserviceException)
				|| !((WebserviceException)error).isConnectivityFailed) {
			String msg = deleteResultRetry ? getString(R.string.delete_ua_checks_error_message) : null;
			setResult(-210, new Intent().putExtra("ErrorMessageKey", msg));
			finish();
		}
	}

	/**
	 * Rebuilds the preview, recalculates net pay and reloads periods, then hides the sheet and
	 * raises the description counter.
	 */
	private void onDeleteUAChecksSucceeded() {
		setupPayDatePreview();
		calculateNetPay();
		loadPayPeriodList();
		paySchedule.doUAChecksExistUponLogin = false;
		bottomSheet.setVisibility(View.INVISIBLE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		descriptionMessageCount = prefs.getInt("showDeleteUADescriptionMessageCount", 0);
		// Pre-increment stores the new value. For example, stored 1 becomes 2, and
		// getDeleteUAMessage then switches to the regular text.
		prefs.edit().putInt("showDeleteUADescriptionMessageCount", ++descriptionMessageCount).apply();
		AnalyticsDelegator.getInstance().trackAppEvent(createDeleteUAEvent("EventDeleteUAChecksViewHidden"));
		AnalyticsDelegator.getInstance().trackWorkflowDone(AnalyticsAppHelper.deleteUAChecks);
	}
}
