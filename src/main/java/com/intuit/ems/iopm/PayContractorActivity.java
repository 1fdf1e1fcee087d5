/*
 * Shows the contractors of a payroll run, either for creating payments or for browsing pay
 * history, as chosen by the "isHistory" intent extra. Contractors come from the shared
 * PayrollModel singleton. They are loaded synchronously in onCreate and again on a worker thread,
 * which then binds the pay date and fills the list on the UI thread; onResume reloads them unless
 * suppressReload is set. In create mode, the preview button starts PaymentCreationTask, which
 * reports through the handler (1 on success, -1 on failure) so the UI thread opens PreviewActivity
 * or an error dialog. The pay date lives in PayrollModel.selectedDateContractor and is changed
 * through CalendarViewActivity using request code 1.
 */
package com.intuit.ems.iopm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.adapter.ContractorLineItemAdapter;
import com.intuit.ems.iopm.logger.QBPLogger;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.ContractorPayInfoModel;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PayContractorActivity
		extends PaycheckCalcActivity
		implements AdapterView.OnItemClickListener {

	public TextView totalView;
	/**
	 * Sum of the contractors' net pay as a double, rebuilt by sumNetPay and onResume; it feeds
	 * totalView and the dollar amount passed to the approve-success screen.
	 */
	public double totalAmount;
	public ContractorModel[] contractors = null;
	/**
	 * Set true in onCreate so the onResume that follows creation skips a second reload; the
	 * preview click, a list item click and every handler message clear it, so returning to this
	 * screen reloads.
	 */
	public boolean suppressReload = false;
	public QBPProgressDialog progressDialog = null;
	public int checkCount = 0;
	public int directDepositCount = 0;
	public TextView payDateView;
	public boolean historyMode;
	/**
	 * Built by collectPayInfos; onClick reads only its size, and PaymentCreationTask builds its
	 * own list with amounts.
	 */
	public ArrayList<ContractorPayInfoModel> payInfos = null;

	public ContractorLineItemAdapter contractorAdapter;

	public Paycheck[] paychecks = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set custom action bar
		setContentView(R.layout.pay_contractor);

		LayoutInflater inflator = (LayoutInflater) this.getLayoutInflater();
		View actionbarView = inflator.inflate(R.layout.actionbar_payroll, null);

		final ActionBar.LayoutParams layoutParams =
				new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
						Gravity.CENTER_VERTICAL | Gravity.END);


		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(actionbarView, layoutParams);
			InstrumentationCallbacks.setOnClickListenerCalled(actionBar.getCustomView().findViewById(R.id.payroll_button_preview), this);
		}
		// Without this, onResume would reload the contractors and rebuild the list right after
		// onCreate has loaded them.
		suppressReload = true;
		View rl = findViewById(R.id.payContractors);

		// Mode
		historyMode = getIntent().getExtras().getBoolean("isHistory");
		// The analytics screen tag passed with the contacts permission request depends on the
		// mode; requestContactsPermission is the rationale callback.
		QBPPermissionsManager.handlePermissionsRequest(QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION, this::requestContactsPermission,
				historyMode ?
						"PayHistory-ContractorsMenu" :
						"CreateChecks-ContractorsMenu");

		try {
			// The worker started here also assigns contractors and later binds the pay date and
			// list on the UI thread; the synchronous load below is what the counts and totals in
			// this method use.
			startLoadingContractors();
			contractors = PayrollModel.instance().loadContractors();

         if (historyMode) {
            setTitle(R.string.histscreen_personList);
            rl.setVisibility(View.GONE);
				QBPTrackingEvent trackerEvent = new QBPTrackingEvent("PayHistoryContractorsLoaded", "Workers", "MainApp",
						"PayHistory-ContractorsMenu");
				// Counts all loaded contractors, not only those with pay entered.
				trackerEvent.getArgs().put("NumberOfContractors", Integer.toString(contractors.length));
				AnalyticsDelegator.getInstance().trackAppEvent(trackerEvent);

         } else {
				setTitle(R.string.payroll);
				rl.setVisibility(View.VISIBLE);

				// The preview button is hidden when no contractor has positive net pay and active
				// wages.
				if (!collectPayInfos()) {
					setPreviewButtonVisible(false);
				}
				totalView = (TextView) findViewById(R.id.total);
				// Must run before the text is set, because it recomputes totalAmount from the
				// current contractors.
				sumNetPay();
				totalView.setText(String.format("$%s", Utility.getFormattedDecimal(totalAmount)));
			}

		} catch (WebserviceException wse) {
			showErrorDialog(wse);
		}

	}

	/**
	 * Find First UnApproved Paycheck Date
	 * 
	 * @param contractors
	 *            contractors
	 * @return Calendar
	 */
	public static Calendar findFirstUnapprovedCheckDate(ContractorModel[] contractors) {

		// Loop through all Contractors for the first un-approved paycheck
		// checkDate
		if (null == contractors || contractors.length <= 0) {
			// Null or empty input falls back to the current time, as does the case where no
			// unapproved dated check exists.
			return Calendar.getInstance();
		}
		for (ContractorModel contractor : contractors) {
			if (null == contractor.checks) {
				continue;
			}
			for (Paycheck paycheck : contractor.checks) {
				// Scans contractors in array order, then each one's checks in order; for example,
				// with contractor A holding [approved, unapproved dated D], the result is D even
				// if later contractors have earlier dates.
				if (paycheck.isApproved || null == paycheck.checkDate) {
					continue;
				}
				return paycheck.checkDate;
			}
		}
		return Calendar.getInstance();
	}

	/**
	 * binds the selected pay date to the Pay Date field
	 */
	public final void bindPayDateView() {
		// Fills the shared date only when it is unset, so a date chosen earlier survives later
		// visits through the singleton.
		if (null == PayrollModel.instance().selectedDateContractor) {
			PayrollModel.instance().selectedDateContractor = findFirstUnapprovedCheckDate(contractors);
		}
		payDateView = (TextView) findViewById(R.id.payContractor_paydate);
		payDateView.setText(Utility.formatDateWithYear(PayrollModel.instance().selectedDateContractor.getTime()));

		// Opens the calendar preset to the current date; the chosen date returns through
		// onActivityResult with request code 1.
		InstrumentationCallbacks.setOnClickListenerCalled(payDateView, new View.OnClickListener() {
			public void onClick(View view1) {
				AnalyticsDelegator.getInstance().trackScreenView("CheckPayDatePicker-Contractors", "Pay", "MainApp");
				Intent intent = new Intent(PayContractorActivity.this, CalendarViewActivity.class);
				intent.putExtra("title", PayContractorActivity.this.getString(R.string.paydate));
				intent.putExtra("selectedDate", Utility.getDateFormatInYearMonthDay(PayrollModel.instance().selectedDateContractor.getTime()));
				startActivityForResult(intent, 1);
			}
		});
		// Tells the idling-resource notifier the screen is idle once the pay date is shown;
		// onClick and onItemClick mark it busy again.
		IdlingResourceNotifier.getInstance().notifyIdle(true);
	}

	public final boolean collectPayInfos() {
		// Rebuilt from scratch on each call, so repeated calls from onResume do not duplicate
		// entries.
		payInfos = new ArrayList<ContractorPayInfoModel>();
		for (ContractorModel contractorModel : contractors) {
			ContractorPayInfoModel payInfo = new ContractorPayInfoModel();
			// A contractor that has checks but is neither ready for pay nor has paychecks from the
			// web is left out.
			boolean isNotReadyForPayroll = (contractorModel.checks != null && contractorModel.isReadyForPay == false && contractorModel.isPcsFromWebExist == false);
			// Blocks until netPay is recalculated and marks the contractor edited, so the
			// comparison below sees fresh pay.
			calculateNetPay2(contractorModel);
			// compareTo yields -1, 0 or 1, so any net pay of zero or less is skipped; for example,
			// 0.00 gives 0 and the contractor is dropped, and a contractor with no active wages is
			// dropped too.
			if (isNotReadyForPayroll ||
					(contractorModel.activeWages.size() <= 0) || 1 != contractorModel.netPay.compareTo(BigDecimal.ZERO)
					) {

				continue;
			}
			payInfo.contractorId = contractorModel.id;
			payInfo.memo = contractorModel.memo;
			payInfos.add(payInfo);
		}
		// True when at least one contractor qualifies; the entries carry only id and memo.
		return payInfos.size() > 0;
	}

	/**
	 * Refresh the list with the current list of contractors
	 */
	public final void populateContractorList() {
		final ListView simpleStubList = (ListView) findViewById(R.id.preview_contractorList);
		// The adapter receives a fixed-size list view of the current array; onItemClick relies on
		// its positions matching the model's order.
		List<ContractorModel> personList = Arrays.asList(contractors);
		contractorAdapter = new ContractorLineItemAdapter(this, R.layout.emppayline, personList, historyMode);
		simpleStubList.setAdapter(contractorAdapter);
		InstrumentationCallbacks.setOnItemClickListenerCalled(simpleStubList, this);
	}


	public final void setPreviewButtonVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the custom action bar view gives up the button's space.
		final int visibleParam = (visible) ? View.VISIBLE : View.GONE;
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.getCustomView().findViewById(R.id.payroll_button_preview).setVisibility(visibleParam);
		}
	}

	/**
	 * Worker Thread that loads contractors in the background
	 */
	public class ContractorLoadTask implements Runnable {
		/**
		 * Only used to reach runOnUiThread; contractors and the bind methods resolve to the
		 * enclosing activity.
		 */
		public PayContractorActivity activity;

		public ContractorLoadTask(PayContractorActivity a) {
			activity = a;
		}

		public void run() {
			try {
				contractors = PayrollModel.instance().loadContractors();
				// Binding the date and filling the list touch views, so they are posted to the UI
				// thread after the load finishes.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						bindPayDateView();
						populateContractorList();
					}
				});
			} catch (WebserviceException wse) {
				showErrorDialog(wse);
			}
		}
	}

	/**
	 * starts a new worker to load contractors in the background
	 */
	public final void startLoadingContractors() {
		ContractorLoadTask loader = new ContractorLoadTask(this);
		new Thread(loader).start();
	}

	/**
	 * preview the paycheck details by loading a new activity
	 */
	public final void launchPreview() {
		// Cleared before the preview opens; checkCount and directDepositCount are passed along as
		// they stand.
		PayrollModel.instance().refreshData = false;

		Intent intent = new Intent(this, PreviewActivity.class);
		intent.putExtra("isHistory", false);
		intent.putExtra("numChecks", checkCount);
		intent.putExtra("numDDs", directDepositCount);
		intent.putExtra("personType", this.getString(R.string.persontype_contractor));

		startActivity(intent);
	}

	/**
	 * approve success message Activity started with intent
	 */
	public final void launchApproveSuccess() {
		Intent intent = new Intent();
		// Starts from the shared current context rather than this activity; the amount is
		// formatted from totalAmount.
		intent.setClass(BaseIOPMActivity.currentContext, ApproveSuccessMsgActivity.class);
		intent.putExtra("dollarAmount", Utility.getFormattedDollarValue(totalAmount));
		intent.putExtra("numChecks", checkCount);
		intent.putExtra("numDDs", directDepositCount);
		intent.putExtra("personType", this.getString(R.string.persontype_contractor));
		startActivity(intent);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the calendar launched from bindPayDateView; a cancelled picker
		// leaves the date unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			final String selectedDate = data.getStringExtra("selectedDate");
			if (!TextUtils.isEmpty(selectedDate)) {
				AnalyticsDelegator.getInstance().trackUserEvent("ChangedPayDate-Contractors", "Pay", "MainApp",
						"CheckPayDatePicker-Contractors");
				// The returned string is parsed as year-month-day with a US locale, so parsing
				// does not depend on the device's locale.
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

				try {
					final Date date = dateFormat.parse(selectedDate);
					// A new calendar replaces the shared date; on a parse failure the previous
					// date is kept and shown again below.
					PayrollModel.instance().selectedDateContractor = new GregorianCalendar();
					PayrollModel.instance().selectedDateContractor.setTime(date);
				} catch (final ParseException e) {
					showErrorDialog(e);
				}
				payDateView = (TextView) findViewById(R.id.payContractor_paydate);
				payDateView.setText(Utility.formatDateWithYear(PayrollModel.instance().selectedDateContractor.getTime()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.payroll_button_preview: {
				// Nothing happens when no contractor qualified, so no empty payment request is
				// sent.
				if (!(payInfos.size() > 0)) {
					break;
				}
				IdlingResourceNotifier.getInstance().notifyIdle(false);
				suppressReload = false;
				// Any earlier progress dialog is dismissed first, so only one is ever shown.
				dismissDialog(progressDialog);
				progressDialog = QBPProgressDialog.Companion.createAndShow(PayContractorActivity.this, getString(R.string.creating_checks_message), false);
				// Stopped by the handler for message 1 or -1.
				PerformanceTracker.startTimer("preview paychecks");
				PaymentCreationTask pcreate = new PaymentCreationTask();
				// The payment request is a blocking web call, so it runs on its own thread while
				// the dialog is shown.
				new Thread(pcreate).start();
				break;
			}
		}
	}

	/**
	 * Worker that creates the contractor payments in the background
	 */
	public class PaymentCreationTask implements java.lang.Runnable {

		public void run() {
			try {
				// This local list shadows the field and is built from the current contractors with
				// the amounts filled in.
				ArrayList<ContractorPayInfoModel> payInfos = new ArrayList<ContractorPayInfoModel>();
				for (ContractorModel contractorModel : getContractors(PayContractorActivity.this)) {
					// Contractors with zero or negative net pay get no payment.
					if (contractorModel.netPay.compareTo(new BigDecimal(0)) <= 0) {
						continue;
					}
					ContractorPayInfoModel payInfo = new ContractorPayInfoModel();
					payInfo.contractorId = contractorModel.id;
					for (Paytype paytype : contractorModel.activeWages) {
						// Amount comes from the positive CONTRACTOR_PAYMENTS wage and
						// reimbursement from the positive REIMBURSEMENT wage; if two wages share
						// an id, the later one wins.
						if (paytype.quantity > 0.0 && paytype.wageItemId.equals("CONTRACTOR_PAYMENTS")) {
							payInfo.amount = paytype.quantity;
						} else if (paytype.quantity > 0.0 && paytype.wageItemId.equals("REIMBURSEMENT")) {
							payInfo.reimbursement = paytype.quantity;
						}
					}
					payInfo.memo = contractorModel.memo;
					payInfos.add(payInfo);
				}

				// Blocking web call using the shared pay date; it returns the created paychecks.
				paychecks = MobileManagerProxy.instance().createContractorPayments(PaydayUtil.getDateModel(
						PayrollModel.instance().selectedDateContractor), payInfos.toArray(new ContractorPayInfoModel[payInfos.size()]));

				// Warnings are cleared and refilled from this response only, and warnings for a
				// sample company are not kept.
				PayrollModel.instance().getWarning().clear();
				for (Paycheck paycheck : paychecks) {

					if (paycheck.warning != null) {
						if (!PayrollModel.instance().getCompModel().isSample) {
							PayrollModel.instance().getWarning().addAll(paycheck.warning);
						}
					}
				}

				// Stored as pending paychecks for the preview screen; message 1 then runs the
				// success path on the handler's thread.
				PayrollModel.instance().setPendPayChecks(paychecks);
				getHandler(PayContractorActivity.this).sendEmptyMessage(1);

			} catch (WebserviceException e) {
				// Sign-in errors are not tracked as preview errors
				if (e.getMessage() == null || !e.getMessage().contains(getResources().getString(R.string.signInMsg))) {
					AnalyticsDelegator.getInstance().trackScreenView("Alert-PreviewPaymentsError", "Pay", "MainApp");
				}
				// Called before the exception is posted, so the handler shows the formatted
				// message.
				formatPaycheckErrorMessage(e);
				Message msg = new Message();
				// -1 marks a preview failure; the exception goes in obj for the handler's error
				// dialog.
				msg.what = -1;
				msg.obj = e;
				getHandler(PayContractorActivity.this).sendMessage(msg);
			}
		}
	}

	/**
	 * Handles the results of creating and approving the payments
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any result re-enables the reload in onResume.
			suppressReload = false;

			switch (msg.what) {
				case 1: {
					PerformanceTracker.stopTimer("preview paychecks");
					// One analytics event is sent however many warning popups were shown.
					boolean isTracked = false;
					for (String warningMessage : PayrollModel.instance().getWarning()) {
						try {
							showPopupWindow(warningMessage);
							isTracked = true;
						} catch (Exception e) {
							// If a popup cannot be shown, a generic error appears and the
							// remaining warnings are still tried.
							showErrorDialog(new Exception(getResources().getString(R.string.errorLastReq)));
						}
					}
					if (isTracked) {
						AnalyticsDelegator.getInstance().trackScreenView("Alert-PaycheckWarning", "Pay", "MainApp");
					}
					dismissDialog(progressDialog);
					// The dialog is dismissed first so it does not stay over the preview screen.
					openPreview(PayContractorActivity.this);
					break;
				}

				case 2: {
					// Mark the approved paychecks and clear the pay entered for their contractors
					Paycheck[] approvedPaychecks = PayrollModel.instance().getPendPayChecks();
					for (Paycheck pc : approvedPaychecks) {
						long contractorId = pc.personId;
						ContractorModel c;
						try {
							// A failed lookup stops the loop, so contractors processed earlier
							// stay reset and the rest keep their pay.
							c = PayrollModel.instance().getContractor(contractorId);
						} catch (WebserviceException e) {
							showErrorDialog(e);
							return;
						}
						if (c.getPaycheck(false) != null) {
							c.getPaycheck(false).isApproved = true;
						}
						c.memo = null;
						// Zeroing pay and wages means these contractors no longer count toward the
						// total or qualify for preview.
						c.netPay = new BigDecimal(0);
						for (Paytype wage : c.activeWages) {
							wage.quantity = 0.0;
							wage.origQty = 0.0;
							wage.isEdited = false;
						}
					}
					PerformanceTracker.stopTimer("approve paychecks");
					openApproveSuccess(PayContractorActivity.this);
					QBPTrackingEvent trackerEvent = new QBPTrackingEvent("ChecksCreatedContractors", "Pay", "MainApp",
							"ProcessChecks-Contractors");
					trackerEvent.getArgs().put("NumberOfDirectDeposits", Integer.toString(directDepositCount));
					trackerEvent.getArgs().put("NumberOfWrittenChecks", Integer.toString(checkCount));
					AnalyticsDelegator.getInstance().trackAppEvent(trackerEvent);
					break;
				}
				case -1:
					PerformanceTracker.stopTimer("preview paychecks");
					dismissDialog(progressDialog);
					showErrorDialog((Exception) msg.obj);
					break;

				case -2:
					// Same as -1, but stops the approval timer instead.
					PerformanceTracker.stopTimer("approve paychecks");
					dismissDialog(progressDialog);
					showErrorDialog((Exception) msg.obj);
					break;

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		IdlingResourceNotifier.getInstance().notifyIdle(false);
		suppressReload = false;

		// Get Selected Contractor from the List
		Person p = null;
		try {
			// Reloads from the model and indexes by position; this assumes the model's order
			// matches the adapter built from contractors.
			p = (PayrollModel.instance().loadContractors())[position];
		} catch (Exception e) {
			BaseIOPMActivity.currentContext.showErrorDialog(e);
			return;
		}
		Intent intent = new Intent();

		// Stored in the singleton so the next screen can read the contractor.
		PayrollModel.instance().setSelectedContractor((ContractorModel) p);

		if (!historyMode) {
			intent.setClass(this, ContractorWageDetailsActivity.class);
		} else {
			intent.setClass(this, CheckDetailsActivity.class);
			intent.putExtra("isHistory", true);
			intent.putExtra("showApprove", true);
			intent.putExtra("personType", getString(R.string.persontype_contractor));
			intent.putExtra("personId", p.id);
			// In history mode the details screen receives the paycheck from getPaycheck(true).
			intent.putExtra("paycheckId", p.getPaycheck(true).id);
		}
		startActivity(intent);
	}

	/**
	 * These static wrappers give the inner tasks and the handler access to the activity's members
	 * through an explicit instance.
	 */
	public static void openApproveSuccess(PayContractorActivity pca) {
		pca.launchApproveSuccess();
	}

	public static void openPreview(PayContractorActivity pca) {
		pca.launchPreview();
	}

	public static void showContractorList(PayContractorActivity pca) {
		pca.populateContractorList();
	}

	public static void updatePayDate(PayContractorActivity pca) {
		pca.bindPayDateView();
	}

	public static QBPProgressDialog getProgressDialog(PayContractorActivity pca) {
		return pca.progressDialog;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static boolean setSuppressReload(PayContractorActivity pca, boolean OldSuppressReLoadValue) {
		pca.suppressReload = OldSuppressReLoadValue;
		return pca.suppressReload;
	}

	public static Handler getHandler(PayContractorActivity pca) {
		return pca.handler;
	}

	public static ContractorModel[] setContractors(PayContractorActivity pca, ContractorModel[] cM) {
		pca.contractors = cM;
		return pca.contractors;
	}

	public static ContractorModel[] getContractors(PayContractorActivity pca) {
		return pca.contractors;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In create mode the up arrow is enabled and no menu is added; history mode defers to the
		// superclass.
		if (!historyMode && getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public void showPopupWindow(String message) {
		showPopupWindow(message, null, null, "contractors");
	}

	@Override
	public void onStop() {
		// The progress dialog is dismissed before stopping so it does not outlive the visible
		// activity.
		this.dismissDialog(progressDialog);
		super.onStop();
	}

	@Override
	public void onResume() {
		// Reload contractors
		super.onResume();
		try {
			// Skipped once right after onCreate; otherwise the list reflects changes made on
			// detail screens.
			if (!suppressReload) {
				contractors = PayrollModel.instance().loadContractors();
				populateContractorList();
				if (!historyMode) {
					// Hidden first, then shown again if any contractor has nonzero net pay.
					setPreviewButtonVisible(false);
					totalAmount = 0.0;
					for (Person con : contractors) {
						if (con.netPay.compareTo(new BigDecimal(0)) != 0) {
							totalAmount += Double.parseDouble((con).netPay.toString());
							// Runs once per nonzero contractor and rebuilds the same list each
							// time; for net pays 100, 0 and 50, the total is 150, it runs twice,
							// and the button is shown.
							collectPayInfos();
							setPreviewButtonVisible(true);
						}
					}
					// totalView is found only in create-mode onCreate, hence the null check.
					if(totalView != null)
						totalView.setText(String.format("$%s", Utility.getFormattedDecimal(totalAmount)));
				}
			}
		} catch (WebserviceException wse) {
			showErrorDialog(wse);
		}
		
		// Mode
		historyMode = getIntent().getExtras().getBoolean("isHistory");
      if (historyMode) {
         AnalyticsDelegator.getInstance().trackScreenView("PayHistory-ContractorsMenu", "Workers", "MainApp");
      } else {
			AnalyticsDelegator.getInstance().trackScreenView("CreateChecks-ContractorsMenu", "Pay", "MainApp");
		}

	}

	public final void calculateNetPay2(ContractorModel contractor) {
		// Marking the contractor edited makes sumNetPay leave its netPay alone instead of copying
		// it from the paycheck.
		contractor.isEdited = true;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				contractor.netPay = calcNetPayForContractorParam(contractor);
			}
		});
		// join blocks the caller until netPay is set; if the wait is interrupted, the trace is
		// printed and netPay may still be the old value.
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final void sumNetPay() {
		totalAmount = 0.0;
		for (ContractorModel contractor : contractors) {

			Paycheck paycheck = contractor.getPaycheck(false);
			// Only contractors not yet marked edited take this branch: a missing memo and a zero
			// net pay are copied from their existing paycheck.
			if (!contractor.isEdited && paycheck != null) {
				if (StringUtils.isEmpty(contractor.memo)) {
					contractor.memo = paycheck.memo;
				}
				if (contractor.netPay.compareTo(new BigDecimal(0)) == 0) {
					contractor.netPay = new BigDecimal(paycheck.netAmount);
				}
			}

			if (contractor.netPay.compareTo(new BigDecimal(0)) != 0) {
				// Summed as doubles parsed from the decimal text; for example, 12.50 and 7.25 give
				// 19.75, and zero amounts are skipped.
				totalAmount += Double.parseDouble(contractor.netPay.toString());
			}
		}
	}


	private void requestContactsPermission() {
		// Shows the rationale dialog for the contacts permission; onCreate passes this method as
		// the callback.
		QBPPermissionsManager.showPermissionsRationaleMessageDialog(this, this.getString(R.string.allow_contacts_permission),
				this.getString(R.string.contacts_permission_rationale_msg), QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only a granted contacts request is handled here; everything else goes to the superclass.
		if (requestCode == QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION.getRequestCode() &&
				QBPPermissionsManager.isPermissionsGranted(requestCode,permissions,grantResults, historyMode ?
						"PayHistory-ContractorsMenu" :
						"CreateChecks-ContractorsMenu")) {
			try {
				// Loads contact photos into the model, then refreshes the adapter if the list has
				// been built, so the photos appear.
				PayrollModel.instance().setContractorPhoto();
				if (contractorAdapter != null) {
					contractorAdapter.notifyDataSetChanged();
				}
			} catch (WebserviceException e) {
				QBPLogger.e("Error setting the contact image", e.getMessage());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
