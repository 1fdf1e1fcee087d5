/*
 * Shows the company's pay schedules and sends a tap to the employee or contractor screens. It
 * serves either starting a pay run or browsing pay history, depending on the isHistory intent
 * extra. Network work runs on plain background threads that write into this activity's fields and
 * then post an integer code to messageHandler. The handler closes the progress dialog and does the
 * UI step. Codes 0, 2 and 3 build the list, start the employee flow and open the contractor
 * screen. Negative codes carry the exception in obj and show an error. The list stays invisible
 * until code 0 arrives.
 */
package com.intuit.ems.iopm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.adapter.BasicTextItemAdapter;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.PayrollTimer;
import com.intuit.ems.iopm.webservice.WebserviceException;

/**
 * List of pay schedules.
 */
public class PaySchedulesListActivity extends BaseMenuActivity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
	/**
	 * Written by ScheduleLoader on a background thread and read on the UI thread by
	 * buildScheduleList and onItemClick.
	 */
	public PaySchedule[] paySchedules = null;
	/**
	 * Copied from the "isHistory" intent extra in both onCreate and onResume; it picks the title,
	 * the analytics screen name and the next activity.
	 */
	public boolean isHistory;

	/**
	 * Created by the click handlers before background work starts, and dismissed by messageHandler
	 * for every code and again in onStop.
	 */
	public QBPProgressDialog progressDialog = null;

	/**
	 * Set to true before ScheduleLoader starts and to false when code 0 arrives, just before it is
	 * passed to the list adapter.
	 */
	public boolean dataLoaded = false;
	
	/**
	 * Stays null unless ScheduleLoader loaded contractors because the company has active
	 * contractors; buildScheduleList and ContractorsTrackingTask both treat null as none.
	 */
	public ContractorModel[] contractors=null;

	/**
	 * Display list of pay schedules.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedules);
		Bundle extras = getIntent().getExtras();
		isHistory = extras.getBoolean("isHistory");

		// This synchronous fetch decides whether the screen goes on: on failure the error is shown
		// and no loader starts, so the list stays hidden.
		try {
			paySchedules = PayrollModel.instance().getPaySchedules();
		} catch (WebserviceException e) {
			showErrorDialog(e);
			return;
		} catch (InterruptedException e) {
			return;
		}

		View scheduleListView = findViewById(R.id.schedules_list);
		// Hidden until messageHandler receives code 0 and buildScheduleList makes it visible.
		scheduleListView.setVisibility(View.INVISIBLE);
		if(isHistory)
			this.setTitle(getResources().getString(R.string.histscreen_personList));
		else
			this.setTitle(getResources().getString(R.string.payschedules));
		dataLoaded = true;
		Thread loadSchedulesThread = new Thread(new ScheduleLoader());
		loadSchedulesThread.start();

	}
	

	@Override
	public void onResume() {
		super.onResume();
		Bundle extras = getIntent().getExtras();
		// Read again here as well as in onCreate, so the screen name sent to analytics on every
		// resume follows the current intent.
		isHistory = extras.getBoolean("isHistory");

		if (isHistory)
			AnalyticsDelegator.getInstance().trackScreenView("PayHistoryMenu", "Workers", "MainApp");
		else
			AnalyticsDelegator.getInstance().trackScreenView("CreateChecksMenu", "Pay", "MainApp");
	}

	/*
	 * Handles the results of the background loaders.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			// Runs first for every code, so the dialog shown by a click handler closes on success
			// and on failure alike.
			dismissDialog(progressDialog);

			switch (message.what) {
			case 0:
				dataLoaded = false;
				buildScheduleList();
				break;
			case 2:
				startEmployeePayFlow();
				break;
			case 3:
				openContractorScreen();
				break;
			case -1:
				showErrorDialog((Exception) message.obj);
				AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.startRunPayroll, "PaySchedulesList-LoadPayschedulesListFailed");
				break;
			case -2:
				showErrorDialog((Exception) message.obj);
				AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.startRunPayroll, "PaySchedulesList-LoadEmployeesFailed");
				break;
			case -3:
				AnalyticsDelegator.getInstance().trackWorkflowStop(AnalyticsAppHelper.startRunPayroll, "PaySchedulesList-LoadContractorsFailed");
				showErrorDialog((Exception) message.obj);
				break;	
			}

		}
	};

	/*
	 * Load the pay schedule list and, if shown for this flavor, the deadline
	 * dates of the pay schedules.
	 */
	public class ScheduleLoader implements Runnable {
		public void run() {
			try {
				// The schedules are fetched again on this thread, replacing the array read in
				// onCreate.
				paySchedules = PayrollModel.instance().getPaySchedules();
				// Deadline dates are filled in per schedule only when the company's flavor says to
				// show them; otherwise the deadlineDate fields are left as they were.
				boolean isShowDeadlineDate = IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getDeadlineDate();
				if (isShowDeadlineDate) {
					for (PaySchedule payschedule : paySchedules) {
						payschedule.deadlineDate = payschedule.getDeadlineDate(payschedule.id);
					}
				}
				
				// Contractors are loaded on this thread too, so the list and the contractor button
				// appear together without blocking the UI thread.
				if (PayrollModel.instance().getCompModel().hasActiveContractors) {
					// Called directly rather than on a new thread. If the load fails it posts -3,
					// but this loader still posts 0 afterwards, so the list is built without the
					// contractor button.
					new SimpleLoadContractors().run();
				}

				messageHandler.sendEmptyMessage(0);
			} catch (WebserviceException e) {
				Message message = new Message();
				message.what = -1;
				message.obj = e;
				messageHandler.sendMessage(message);
			} catch (InterruptedException e) {
				// An interrupt ends the loader without posting anything, so no list is built.
				return;
			}
		}
	}
	
	/*
	 * Load the contractor list 
	 */
	public class SimpleLoadContractors implements Runnable {
		public void run() {
			try {
				// Success posts no message; buildScheduleList reads the contractors field once
				// ScheduleLoader posts 0.
				contractors = PayrollModel.instance().loadContractors();
			} catch (WebserviceException e) {
				Message message = new Message();
				message.what = -3;
				message.obj = e;
				messageHandler.sendMessage(message);
			}
		}
	}
	
	public class ContractorsTrackingTask implements Runnable {
		public void run() {
			// Report analytics
			QBPTrackingEvent event = new QBPTrackingEvent("CreateChecksLoadedContractors", "Pay", "MainApp", "CreateChecks-ContractorsMenu");
			// A contractors array left null by a skipped or failed load counts as zero.
			int employeeCount = (contractors == null) ? 0 : contractors.length;
			event.getArgs().put("NumberOfContractors", Integer.toString(employeeCount));
			AnalyticsDelegator.getInstance().trackAppEvent(event);
			
			// Code 3 makes messageHandler close the dialog and call openContractorScreen.
			messageHandler.sendEmptyMessage(3);
		}
	}
	
	/*
	 * Load list of employees for selected pay schedule.
	 */
	public class EmployeesLoader implements Runnable {
		public void run() {
			// Despite the getter's name, the value is the schedule id that onItemClick stored, and
			// it is looked up by id.
			long selectedPayScheduleId = PayrollModel.instance().getSelectedPayScheduleIndex();
			PaySchedule selectedPaySchedule;
			try {
				selectedPaySchedule = PayrollModel.instance().getPayScheduleById(selectedPayScheduleId);
				PayrollModel.instance().loadEmployeesForPaySched(selectedPaySchedule);
				
				// Report analytics
				QBPTrackingEvent event = new QBPTrackingEvent("CreateChecksLoadedEmployees", "Pay", "MainApp", "CreateChecks-EmployeesMenu");
				event.getArgs().put("NumberOfEmployees", Integer.toString(selectedPaySchedule.numberOfActiveEmployees));
				AnalyticsDelegator.getInstance().trackAppEvent(event);
				
				// Posted only after employees are loaded and the count is reported, so
				// startEmployeePayFlow sees the loaded employees.
				messageHandler.sendEmptyMessage(2);
			} catch (WebserviceException e) {
				Message message = new Message();
				message.what = -2;
				message.obj = e;
				messageHandler.sendMessage(message);
			} catch (InterruptedException e) {
				return;
			}
		}
	}


	/**
	 * Runs on the UI thread when code 0 arrives. It fills the list from paySchedules with a row
	 * layout chosen by the company's flavor and sets up the contractor button.
	 */
	public final void buildScheduleList() {
		View scheduleListView = findViewById(R.id.schedules_list);

		scheduleListView.setVisibility(View.VISIBLE);

		ListView listView = (ListView) scheduleListView;
		ListAdapter listAdapter;
		boolean isIFSP = IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getSubmissionStatusDisplay();
		if (isIFSP)
			listAdapter = new BasicTextItemAdapter(this, R.layout.ifsp_multi_schedule_adapter, paySchedules, dataLoaded, isHistory);
		else
			listAdapter = new BasicTextItemAdapter(this, R.layout.basic_text_item, paySchedules, dataLoaded, isHistory);
		listView.setAdapter(listAdapter);
		// Registers this activity as the item click listener through the instrumentation wrapper,
		// so taps reach onItemClick.
		InstrumentationCallbacks.setOnItemClickListenerCalled(listView, this);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.payContButton);

		// get Contractors for this company to set contractor pay button 
		if(PayrollModel.instance().getCompModel().hasActiveContractors){
		
			if (contractors != null && contractors.length > 0)
			{
				// display pay contractors button if there are contractors
				layout.setVisibility(View.VISIBLE);
				TextView cont_text = (TextView) findViewById(R.id.contractorText);
				InstrumentationCallbacks.setOnClickListenerCalled(cont_text, this);	
			}
		}
		else
			layout.setVisibility(View.GONE);
		
		// Pairs with notifyIdle(false) in onItemClick, marking the screen idle once the list is
		// built.
		IdlingResourceNotifier.getInstance().notifyIdle(true);
	}

	@Override
	public void onClick(View view) {
		// The dialog is shown before the switch for every view, including those passed on to the
		// base class.
		progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loading_dialog_message), false);
		
		int id = view.getId();
		switch (id){
		case R.id.contractorText:
			// report analytics and then open contractor screen
			Thread loadContractorsThread = new Thread(new ContractorsTrackingTask());
			loadContractorsThread.start();
			break;
		default:
			super.onClick(view);
			break;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IdlingResourceNotifier.getInstance().notifyIdle(false);
		PaySchedule payschedule;
		try {
			// The position indexes the model's current schedules array; any failure, such as a
			// position out of range, shows an error and ends the tap.
			payschedule = PayrollModel.instance().getPaySchedules()[position];
			PayrollModel.instance().setSelectedPayScheduleIndex(payschedule.id);
		}catch (Exception e) {
			showErrorDialog(e);
			return;
		}
		
		// true when all employees are already paid for this payschedule.
		boolean isCheckStatusDisplay = payschedule.isAllEmployeesPaid;
		// A schedule whose employees are all paid goes to the after-submit popup only outside
		// history and only when the flavor shows submission status. Every other tap loads that
		// schedule's employees in the background.
		if (!isHistory && isCheckStatusDisplay
				&& IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getSubmissionStatusDisplay()) {
			progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loading_dialog_message), false);
			showAfterSubmitPopup();
		}
		else {
			PayrollModel.instance().setSelectedPayScheduleIndex(paySchedules[position].id);
			progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loading_dialog_message), false);
			Thread loadEmployeesThread = new Thread(new EmployeesLoader());
			loadEmployeesThread.start();
		}
	}

	@Override
	public void onStop() {
		// Closes any dialog still showing when the activity leaves the screen.
		dismissDialog(progressDialog);
		super.onStop();
	}

	public final void startEmployeePayFlow() {
		// The stored value is a schedule id, passed straight to getPayScheduleById.
		long payscheduleid = PayrollModel.instance().getSelectedPayScheduleIndex();
		PaySchedule payschedule;
		try {
			payschedule = PayrollModel.instance().getPayScheduleById(payscheduleid);
			
			// An unknown id ends the flow without navigating or showing an error.
			if (payschedule == null)
				return;
			
		} catch (WebserviceException e) {
			currentContext.showErrorDialog(e);
			return;
		} catch (InterruptedException e) {
			return;
		}
		if (isHistory) {
			Intent intent = new Intent();
			intent.setClass(this, PayRunListActivity.class);
			intent.putExtra("isHistory", true);
			intent.putExtra("payScheduleId", payschedule.id);
			intent.putExtra("personType", this.getString(R.string.personType_employee));
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, PayEmployeesActivity.class);
			intent.putExtra("payScheduleId", payscheduleid);
			intent.putExtra("personType", this.getString(R.string.personType_employee));
			// A new PayrollTimer is stored on the model just before the pay screen opens, so each
			// pay run gets its own.
			PayrollModel.instance().payrollTimer = new PayrollTimer();
			startActivity(intent);
		}
	}
	
	public final void openContractorScreen(){
		// History mode opens the pay-run list for contractors without a schedule id, unlike the
		// employee history path.
		if (isHistory)	{
			Intent intent = new Intent();
			intent.setClass(this, PayRunListActivity.class);
			intent.putExtra("isHistory", true);
			intent.putExtra("personType", this.getString(R.string.persontype_contractor));
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("isHistory", isHistory);
			intent.putExtra("personType", this.getString(R.string.persontype_contractor));
			intent.setClass(this, PayContractorActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Present to satisfy DialogInterface.OnClickListener; dialog button clicks routed here do
	 * nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
