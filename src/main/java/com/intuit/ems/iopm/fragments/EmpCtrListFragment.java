/*
 * Shows a pay schedule's paychecks in one of three modes chosen from the hosting activity's intent
 * extras: the employee check history for one pay period, a preview of pending employee checks, or
 * pending contractor checks. Pending data is read from the payroll model singleton while the view
 * is built. History is fetched by a background task that runs two loader threads one after the
 * other. In every mode, direct-deposit checks are placed ahead of other checks in allPaychecks,
 * and the list is stretched to its full content height. Public fields carry state from the loaders
 * to the adapter and the row click handler, which opens the check details screen.
 */
package com.intuit.ems.iopm.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.CheckDetailsActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.adapter.ApproveAdapter;
import com.intuit.ems.iopm.adapter.ContractorHistoryAdapter;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.ContractorPayInfoModel;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayCheckWithPersonDetails;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This class is fragment which stands for Employee Contractor List. It lists
 * employees and contractors
 */
public class EmpCtrListFragment extends Fragment {
	public long payScheduleId;
	public boolean history;
	public ListView listView;
	/**
	 * Filled by the split methods and appended to, never cleared, so each split call must run at
	 * most once per fragment.
	 */
	public ArrayList<Paycheck> directDepositChecks = new ArrayList<>();
	public ArrayList<Paycheck> otherChecks = new ArrayList<>();
	/**
	 * Pending checks from the model; in employee preview mode its length sets the size of
	 * paycheckIds.
	 */
	public Paycheck[] pendingPaychecks = null;
	public PaySchedule paySchedule = null;
	public List<PayPeriod> payPeriods = null;
	public List<String> checkDates = new ArrayList<>();
	public int payPeriodPosition = 0;
	public PaySchedule historySchedule = null;
	/**
	 * Written by index in addPreviewValues, so it must hold at least as many slots as the array
	 * passed there.
	 */
	public long[] paycheckIds;
	public String personType = null;
	public PayPeriod payPeriod = null;
	public List<Paycheck> employeePaychecks = null;
	public Boolean approvedPaycheck = false;
	/**
	 * Running totals that are only ever added to; in contractor mode only totalNetPay is filled,
	 * from the payable contractors.
	 */
	public float totalNetPay = 0;
	public float totalTaxWithHold = 0;
	public float totalDeductions = 0;
	public float totalGross = 0;
	public ContractorModel[] contractors = null;
	public List<ContractorModel> payableContractors = new ArrayList<>();
	public ArrayList<ContractorPayInfoModel> contractorPayInfos = new ArrayList<>();
	public QBPProgressDialog progressDialog = null;
	public List<Paycheck> allPaychecks = new ArrayList<>();
	public Paycheck[] previewChecks = null;
	/**
	 * Extra pixels added on top of the measured row and divider heights when the list is resized.
	 */
	public int extraHeight = 150;

	/**
	 * Keys for the intent extras this fragment reads and puts on the intent that opens the details
	 * screen.
	 */
	public static final String PAYCHECK_ID = "paycheckId";
	public static final String PERSON_ID = "personId";
	public static final String PAY_PERIOD_POSITION = "payPeriod";
	public static final String IS_HISTORY = "isHistory";
	public static final String PAY_SCHEDULE_ID = "payScheduleId";
	public static final String PERSON_TYPE = "personType";
	public static final String SHOW_APPROVE = "showApprove";

	/**
	 * called when the fragment is created to initialize fragment
	 * 
	 * @param inflater
	 *            - object used to inflate layout
	 * @param container
	 *            - parent view the fragment's layout is attached to
	 * @param savedInstanceState
	 *            - bundle inside this fragment saves its state
	 * @return the view which is fragment which gets returned after view created
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.employee_list_fragment, container, false);

		// Every mode reads the host activity's intent, so that intent must carry extras.
		Bundle extras = getActivity().getIntent().getExtras();
		history = extras.getBoolean(IS_HISTORY, false);
		personType = extras.getString(getString(R.string.persontype));

		approvedPaycheck = extras.getBoolean("ApprovedPaycheck", false);

		listView = view.findViewById(R.id.deposit_list);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the list from scrolling itself; because the list is
				// sized to show every row, the enclosing layout does the scrolling.
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						return true;
				}
				return false;
			}
		});
		// History mode loads asynchronously: the dialog shown here is dismissed in onPostExecute,
		// or in onStop if the fragment stops first.
		if (history) {
			payScheduleId = getActivity().getIntent().getExtras().getLong(PAY_SCHEDULE_ID);
			listView.addFooterView(new View(getActivity()));

			payPeriodPosition = getActivity().getIntent().getExtras().getInt(PAY_PERIOD_POSITION, 0);
			progressDialog = QBPProgressDialog.Companion.createAndShow(getActivity(),
					getString(R.string.loading_dialog_message), false);
			new PaycheckLoadTask(getActivity()).execute("");
		} else {
			listView.addFooterView(new View(getActivity().getApplicationContext()));

			// Any person type other than the employee string takes the contractor branch.
			if (personType.equals(getString(R.string.personType_employee))) {
				payScheduleId = getActivity().getIntent().getExtras().getLong(PAY_SCHEDULE_ID);
				pendingPaychecks = PayrollModel.instance().getPendPayChecks();

				// Allocated before addPreviewValues, which fills it one id per pending check.
				paycheckIds = new long[pendingPaychecks.length];

				PayrollModel.instance().getWarning().clear();
				addPreviewValues(pendingPaychecks);

				try {
					paySchedule = PayrollModel.instance().getPayScheduleById(payScheduleId);
				} catch (WebserviceException e) {
					BaseIOPMActivity.currentContext.showErrorDialog(e);
					// On a load failure the view is returned without an adapter, so the list stays
					// empty.
					return view;
				} catch (InterruptedException e) {
					return view;
				}

				splitChecksPreview(pendingPaychecks);
				// Checks whose person details are null are dropped here, so the adapter can get
				// fewer rows than allPaychecks holds.
				List<PayCheckWithPersonDetails> paychecks = toPersonDetails(allPaychecks, payScheduleId);
				ApproveAdapter approveAdapter = new ApproveAdapter(getActivity(), R.layout.list_item, paychecks,
						directDepositChecks.size(), false);

				listView.setAdapter(approveAdapter);
				setListViewHeightBasedOnChildren();
			} else {
				try {
					contractors = PayrollModel.instance().loadContractors();
				} catch (WebserviceException e) {
					BaseIOPMActivity.currentContext.showErrorDialog(e);
					return view;
				}

				// Also fills payableContractors, whose recalculated net pay is summed into
				// totalNetPay, e.g. two contractors with net pay 3 and 4.5 give 7.5.
				if (collectPayableContractors()) {
					for (ContractorModel contractorModel : payableContractors) {
						totalNetPay += contractorModel.netPay.floatValue();
					}

				}

				previewChecks = PayrollModel.instance().getPendPayChecks();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
				// Only unapproved checks are listed; approved ones are skipped before grouping and
				// before their date is recorded.
				for (Paycheck pc : previewChecks) {
					if (!pc.isApproved) {

						if (pc.getPayMethod().equalsIgnoreCase("Direct Deposit"))
							directDepositChecks.add(pc);
						else
							otherChecks.add(pc);

						// One date string per unapproved check, in the order of previewChecks,
						// formatted with the full month name, a two-digit day and a four-digit
						// year.
						checkDates.add(dateFormat.format(pc.checkDate.getTime()));
					}
				}

				allPaychecks.addAll(directDepositChecks);
				allPaychecks.addAll(otherChecks);

				ContractorHistoryAdapter historyAdapter = new ContractorHistoryAdapter(BaseIOPMActivity.currentContext,
						R.layout.list_item, checkDates, allPaychecks, directDepositChecks.size(), history);

				listView.setAdapter(historyAdapter);
				setListViewHeightBasedOnChildren();
			}
		}

		return view;
	}

	@Override
	public void onStop() {
		// Keeps the loading dialog from staying up after the fragment stops while the history task
		// is still running.
		dismissDialog(progressDialog);
		super.onStop();
	}

	/**
	 * Called immedietly after onCreateView() returns; but not guaranteed
	 * 
	 * @param view
	 *            - the view which was returned from onCreateView
	 * @param savedInstanceState
	 *            - bundle used to restore fragment state
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		InstrumentationCallbacks.setOnItemClickListenerCalled(listView, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the app busy for test idling; every return path below marks it idle again.
				IdlingResourceNotifier.getInstance().notifyIdle(false);
				Intent intento = new Intent();
				if (!history) {
					// Employee rows come from the adapter, because its list has been filtered;
					// contractor rows index allPaychecks directly, the same list the contractor
					// adapter was given.
					Paycheck selectedCheck = personType.equals(getString(R.string.personType_employee))
							? ((PayCheckWithPersonDetails) parent.getAdapter().getItem(position)).getPaycheck()
							: allPaychecks.get(position);
					if (personType.equals(getString(R.string.personType_employee))) {
						Employee employee;
						try {
							employee = PayrollModel.instance()
									.getEmployeeOnPaySchedule(selectedCheck.personId, paySchedule);
							PayrollModel.instance().setSelectedEmployee(employee);
						} catch (WebserviceException e) {
							BaseIOPMActivity.currentContext.showErrorDialog(e);
							IdlingResourceNotifier.getInstance().notifyIdle(true);
							return;
						} catch (InterruptedException e) {
							IdlingResourceNotifier.getInstance().notifyIdle(true);
							return;
						}

						intento.putExtra(PAY_SCHEDULE_ID, payScheduleId);
						intento.putExtra(PERSON_TYPE, getString(R.string.personType_employee));
					} else {
						ContractorModel contractor;
						try {
							contractor = PayrollModel.instance().getContractor(allPaychecks.get(position).personId);
						} catch (Exception e) {
							// display error
							BaseIOPMActivity.currentContext.showErrorDialog(e);
							IdlingResourceNotifier.getInstance().notifyIdle(true);
							return;
						}

						intento.putExtra(PERSON_TYPE, getString(R.string.persontype_contractor));
						PayrollModel.instance().setSelectedContractor(contractor);
					}

					intento.putExtra(PAYCHECK_ID, selectedCheck.id);
					intento.putExtra(PERSON_ID, selectedCheck.personId);
					intento.putExtra(IS_HISTORY, false);
					intento.putExtra(SHOW_APPROVE, false);
				} else {
					// History rows are always employee checks built by toPersonDetails in
					// onPostExecute.
					PayCheckWithPersonDetails payCheckWithPersonDetails = (PayCheckWithPersonDetails) parent.getAdapter()
							.getItem(position);

					Paycheck paycheck = payCheckWithPersonDetails.getPaycheck();
					try {
						Employee employee = PayrollModel.instance().getEmployeeOnPaySchedule(paycheck.personId,
								historySchedule);

						PayrollModel.instance().setSelectedEmployee(employee);
					} catch (WebserviceException e) {
						BaseIOPMActivity.currentContext.showErrorDialog(e);
						IdlingResourceNotifier.getInstance().notifyIdle(true);
						return;
					} catch (InterruptedException e) {
						IdlingResourceNotifier.getInstance().notifyIdle(true);
						return;
					}

					intento.putExtra(PAYCHECK_ID, paycheck.id);
					intento.putExtra(IS_HISTORY, true);
					// The row position is passed under the pay-period key.
					intento.putExtra(PAY_PERIOD_POSITION, position);
					intento.putExtra(SHOW_APPROVE, true);
					intento.putExtra(PERSON_TYPE, getString(R.string.personType_employee));
				}
				intento.putExtra("ApprovedPaycheck", approvedPaycheck);
				intento.setClass(getActivity().getApplicationContext(), CheckDetailsActivity.class);
				// FLAG_ACTIVITY_SINGLE_TOP reuses the details activity if it is already at the top
				// of the task instead of stacking a second copy.
				intento.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intento);

				IdlingResourceNotifier.getInstance().notifyIdle(true);
			}
		});
	}

	/**
	 * Adds the amounts of the given paychecks to the preview totals and records
	 * their ids.
	 * 
	 * @param pc
	 *            - paychecks to be added
	 */

	public void addPreviewValues(Paycheck[] pc) {
		// Index into paycheckIds, which stays in step with the loop over pc.
		int i = 0;

		for (Paycheck aPC : pc) {
			totalTaxWithHold += aPC.taxWithHold;
			totalDeductions += aPC.deductionsWH;
			// Example: two checks with net amounts 100 and 250 raise totalNetPay by 350.
			totalNetPay += aPC.netAmount;
			paycheckIds[i] = aPC.id;
			totalGross += aPC.grossAmount;
			i++;
		}
	}

	/**
	 * Calculates the contractor's net pay as the sum of the positive quantities
	 * of its active wages.
	 * 
	 * @param c
	 *            - contractor object to be calculated
	 */
	public BigDecimal calcNetPayForContractorParam(ContractorModel c) {
		// Overwrites the stored value, so repeated calls recompute from scratch rather than adding
		// up.
		c.netPay = new BigDecimal(0);
		for (Paytype active : c.activeWages) {
			// Only positive quantities count: quantities 2.5, 0 and -1 give a net pay of 2.5.
			if (active.quantity > 0) {
				// Building the BigDecimal from the number's text keeps its decimal digits instead
				// of a binary expansion.
				c.netPay = c.netPay.add(new BigDecimal(String.valueOf(active.quantity)));
			}
		}
		return c.netPay;
	}

	/**
	 * clears progress dialog on activity onStop
	 *
	 * @param dialogToDismiss
	 *            - dialog to dismiss if it is showing
	 */
	public void dismissDialog(Dialog dialogToDismiss) {
		if (null != dialogToDismiss && dialogToDismiss.isShowing()) {
			dialogToDismiss.dismiss();
		}
	}

	/**
	 * Marks the contractor as edited and recomputes its net pay on a separate thread; the join
	 * makes the caller wait until netPay is set.
	 */
	public final void updateContractorNetPay(ContractorModel contractor) {
		contractor.isEdited = true;

		Thread calcNetPayThread = new Thread(new Runnable() {
			@Override
			public void run() {
				contractor.netPay = calcNetPayForContractorParam(contractor);
			}
		});

		calcNetPayThread.start();
		try {
			calcNetPayThread.join();
		} catch (InterruptedException e) {
			// If interrupted, the caller continues with whatever netPay the worker has stored so
			// far.
			e.printStackTrace();
		}

	}

	/**
	 * Wraps each check with the schedule id and keeps, in input order, only those whose person
	 * details are not null; an empty input gives an empty list.
	 */
	public final List<PayCheckWithPersonDetails> toPersonDetails(List<Paycheck> paychecks, long payScheduleId) {
		List<PayCheckWithPersonDetails> paycheckWithDetails = new ArrayList<>();
		for (Paycheck paycheck : paychecks) {
			paycheckWithDetails.add(new PayCheckWithPersonDetails(paycheck, payScheduleId));
		}

		List<PayCheckWithPersonDetails> filteredNoDetails = new ArrayList<>();
		for (PayCheckWithPersonDetails payCheckWithPersonDetails : paycheckWithDetails) {
			if (payCheckWithPersonDetails.getPersonDetails() != null) {
				filteredNoDetails.add(payCheckWithPersonDetails);
			}
		}
		return filteredNoDetails;
	}

	/**
	 * Collects the payable amount of contractors if exist.
	 */
	public final boolean collectPayableContractors() {
		// contractorPayInfos is rebuilt on each call, while payableContractors keeps adding, so a
		// second call would list contractors twice.
		contractorPayInfos = new ArrayList<>();
		boolean hasContractorToPay = false;

		ContractorModel[] contractorArray = contractors;
		int length = contractorArray.length;

		for (int i = 0; i < length; i++) {
			ContractorModel contractor = contractorArray[i];
			ContractorPayInfoModel contractorPayInfo = new ContractorPayInfoModel();

			// True unless the contractor has checks, is not ready for pay and has no checks from
			// the web all at once; any one of those failing keeps the contractor eligible.
			Boolean isWebContractorAndIsUpdateUnreadyPcs = !(contractor.checks != null && !contractor.isReadyForPay
					&& !contractor.isPcsFromWebExist);

			// Must run before the test below, which reads the netPay it sets.
			updateContractorNetPay(contractor);

			if (isWebContractorAndIsUpdateUnreadyPcs && contractor.activeWages.size() > 0
					&& contractor.netPay.compareTo(BigDecimal.ZERO) == 1) {
				contractorPayInfo.contractorId = contractor.id;
				contractorPayInfo.memo = contractor.memo;

				contractorPayInfos.add(contractorPayInfo);
				payableContractors.add(contractor);
			}
		}

		// Returns true only if at least one contractor was added in this call.
		if (contractorPayInfos.size() > 0) {
			hasContractorToPay = true;
		}

		return hasContractorToPay;
	}

	public void setListViewHeightBasedOnChildren() {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		// Measuring with an unspecified height gives each row its natural height.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// One view is reused as the convert view for every row, since only its measured height
			// is needed.
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds a divider for each gap between rows plus extraHeight: three rows of 100 px with 2
		// px dividers give 300 + 4 + 150 = 454.
		totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1) + extraHeight;
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Groups history checks by pay method, matched case-insensitively, then appends direct-deposit
	 * checks ahead of the rest in allPaychecks.
	 */
	public void splitChecksHistory(List<Paycheck> paycheckHistory) {
		for (Paycheck pc : paycheckHistory) {
			if (pc.getPayMethod().equalsIgnoreCase("Direct Deposit"))
				directDepositChecks.add(pc);
			else
				otherChecks.add(pc);
		}

		allPaychecks.addAll(directDepositChecks);
		allPaychecks.addAll(otherChecks);
	}

	/**
	 * Same grouping as splitChecksHistory, applied to the pending preview array.
	 */
	public void splitChecksPreview(Paycheck[] pendingPaychecks) {
		for (Paycheck pc : pendingPaychecks) {
			if (pc.getPayMethod().equalsIgnoreCase("Direct Deposit"))
				directDepositChecks.add(pc);
			else
				otherChecks.add(pc);
		}

		allPaychecks.addAll(directDepositChecks);
		allPaychecks.addAll(otherChecks);
	}

	public class ThreadPayPeriod implements Runnable {
		@Override
		public void run() {

			try {
				// If the load fails, payPeriods keeps its previous value, null on first use, and
				// PaycheckLoadTask then skips loading checks.
				payPeriods = PayrollModel.instance().loadPayPeriodById(payScheduleId);
			} catch (WebserviceException e) {
				BaseIOPMActivity.currentContext.showErrorDialog(e);
			}

		}
	}

	public class PaycheckLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Held weakly so the task does not keep a finished activity in memory.
		 */
		public WeakReference<Activity> activityRef;

		public PaycheckLoadTask(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public String doInBackground(String... urls) {

			// The two loaders run one after the other and each is joined, so payPeriod is set
			// before ThreadApproveChecks reads it.
			Thread payThread = new Thread(new ThreadPayPeriod());

			payThread.start();
			try {
				payThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (payPeriods != null) {
				// Reversed in place before indexing, so payPeriodPosition counts from the end of
				// the order the model returned.
				Collections.reverse(payPeriods);
				payPeriod = payPeriods.get(payPeriodPosition);
				Thread thread = new Thread(new ThreadApproveChecks());
				thread.start();

				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return "Executed";
		}

		@Override
		public void onPostExecute(String aResult) {

			// Stays false when no checks were loaded, so no incomplete-history notice is shown
			// then.
			Boolean doesChecksMissDetails = false;
			if (employeePaychecks != null) {

				splitChecksHistory(employeePaychecks);
				List<PayCheckWithPersonDetails> paychecks = toPersonDetails(allPaychecks, payScheduleId);
				// Example: five history checks of which four have person details, so the notice
				// below is shown.
				doesChecksMissDetails = allPaychecks.size() != paychecks.size();

				// The adapter is attached only while the activity is alive and not finishing; the
				// dialog is still dismissed either way.
				if (activityRef.get() != null && !activityRef.get().isFinishing()) {
					ApproveAdapter approveAdapter = new ApproveAdapter(getActivity(), R.layout.list_item,
							paychecks, directDepositChecks.size(), false);
					listView.setAdapter(approveAdapter);
					setListViewHeightBasedOnChildren();
				}
			}
			progressDialog.dismiss();
			if (doesChecksMissDetails) {
				BaseIOPMActivity.currentContext
						.showInfoDialog(BaseIOPMActivity.currentContext.getResources().getString(R.string.incompletePayhistoryError));
			}
		}
	}

	public class ThreadApproveChecks implements Runnable {

		@Override
		public void run() {
			try {
				// Checks load first; if that throws, historySchedule is not loaded, and
				// employeePaychecks is not set either.
				employeePaychecks = PayrollModel.instance().loadEmployeePaychecks(payPeriod);
				historySchedule = PayrollModel.instance().getPayScheduleById(payScheduleId);
			} catch (WebserviceException e) {
				BaseIOPMActivity.currentContext.showErrorDialog(e);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
