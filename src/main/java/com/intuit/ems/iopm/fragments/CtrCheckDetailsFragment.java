/*
 * Shows one contractor payment: gross amount, reimbursement, memo and the significant-difference
 * text. onCreateView reads the history flag and paycheck ID from the activity's intent and the
 * contractor ID from PayrollModel. In history mode a background thread loads the contractor's
 * payments, picks one and posts finishLoading to the UI thread, which dismisses the progress
 * dialog and renders it. Otherwise the paycheck is taken from the pending paychecks and rendered
 * at once. selectedPaycheck, paychecks and currentIndex are written on the worker thread and read
 * on the UI thread.
 */
package com.intuit.ems.iopm.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.databinding.CtrCheckDetailsFragmentBinding;
import com.intuit.ems.iopm.model.ContractorPayInfoModel;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollItem;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

public class CtrCheckDetailsFragment extends Fragment {

	public boolean				historyMode;

	public long					contractorId;
	public long					paycheckId;

    public ContractorPayInfoModel contractorPayInfo;

    public CtrCheckDetailsFragmentBinding binding;

	public QBPProgressDialog		progressDialog;
	
	public Paycheck				selectedPaycheck			= null;

	/** index in paychecks */
	public int						currentIndex				= -1;

	/** History list **/
	public List<Paycheck>			paychecks					= new ArrayList<Paycheck>();

	/** index in paychecks */
	public int						payDatePosition				= 0;
	
	public Paycheck[]				pendingPaychecks				= null;
	
	
	public static final String		PAY_DATE_POSITION			= "payDate";
	public static final String 		IS_HISTORY					= "isHistory";

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		binding = CtrCheckDetailsFragmentBinding.inflate(getLayoutInflater());
        
		Bundle extras = getActivity().getIntent().getExtras();
		// The activity's intent must carry extras, since getExtras is used without a null check.
		historyMode = extras.getBoolean(IS_HISTORY, false);

		// Defaults to 0 when absent; in history mode it is matched against each loaded payment's
		// id.
		paycheckId = getActivity().getIntent().getExtras().getLong("paycheckId", 0);

		contractorId = PayrollModel.instance().getSelectedContractor().id;

		contractorPayInfo = new ContractorPayInfoModel();

		// Marks the app busy for idling-resource listeners until the matching notifyIdle(true)
		// below.
		IdlingResourceNotifier.getInstance().notifyIdle(false);

		if (historyMode) {
			// The dialog is dismissed either in finishLoading or in the error handler of the
			// history thread.
			progressDialog = QBPProgressDialog.Companion.createAndShow(getActivity(),getString(R.string.loading_dialog_message),false);
			new Thread(new ContractorHistChecksThread(), "Contractors History Thread").start();

		}else {
			pendingPaychecks= PayrollModel.instance().getPendPayChecks();
			// The loop does not break, so the last pending paycheck for this contractor wins; if
			// none match, selectedPaycheck stays null and showPaycheckDetails only records an
			// analytics event.
			for (Paycheck paycheck : pendingPaychecks){
			    if (paycheck.personId == contractorId){
			        selectedPaycheck = paycheck;
                }
            }
			showPaycheckDetails(selectedPaycheck);
		}
		IdlingResourceNotifier.getInstance().notifyIdle(true);
		return binding.getRoot();
	}

	/**
	 * Loads the paycheck history of the contractor
	 */
	public class ContractorHistChecksThread implements Runnable {
		@Override
		public void run() {
			try {
				// Both loads run off the UI thread; a WebserviceException from either goes to the
				// catch below.
				long[] ids = PayrollModel.instance().loadPaymentIdsForContractor(contractorId);
				paychecks = PayrollModel.instance().loadCtrPaymentsForIds(ids);
				if (paychecks != null && !paychecks.isEmpty()) {
					// Falls back to index payDatePosition (0 unless already changed), then
					// overrides it with the payment whose id equals paycheckId; for three payments
					// where only the third matches, the third is shown, and with no match the
					// first is.
					selectedPaycheck = paychecks.get(payDatePosition);
					for (Paycheck p : paychecks) {
						if (p.id == paycheckId) {
							selectedPaycheck = p;
						}
					}
					currentIndex = payDatePosition;
				}
				// getActivity is null once the fragment is detached, and then the result is not
				// shown.
				Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(this::finishLoading);
				}
			} catch (WebserviceException e) {
				Activity activity = getActivity();
				if (activity != null) {
					// Dialog dismissal and the error dialog must run on the UI thread, hence the
					// post.
					activity.runOnUiThread(() -> {
						progressDialog.dismiss();
						BaseIOPMActivity.currentContext.showErrorDialog(e);
					});
				}
			}
		}

		private void finishLoading() {
			// currentIndex stays -1 only when the history load returned null or an empty list, so the memo area is
			// hidden.
			if (currentIndex == -1) {
                binding.paycheckMemoLayout.setVisibility(View.GONE);
            }
			payDatePosition = getActivity().getIntent().getExtras().getInt(CtrCheckDetailsFragment.PAY_DATE_POSITION);
			progressDialog.dismiss();
			showPaycheckDetails(selectedPaycheck);
		}
	}

	/**
	 * Null dialogs and dialogs not showing are left alone.
	 */
	public void dismissDialog(Dialog dialog) {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * copy line item amount and reimbursement
	 * @param paycheck paycheck to read the line items from
	 * @param contractorPayInfoModel model that will be modified
	 */
	public final void copyContractorAmounts(@NonNull Paycheck paycheck, @NonNull ContractorPayInfoModel contractorPayInfoModel) {
		// Only the two wage item IDs are read; a later matching item overwrites an earlier one,
		// and each wageItemId must be non-null for equals to be called.
		for (final PayrollItem payItem : paycheck.payItems) {
			if (payItem.wageItemId.equals("CONTRACTOR_PAYMENTS")) {
				contractorPayInfoModel.amount = payItem.wageAmount;
			} else if (payItem.wageItemId.equals("REIMBURSEMENT")) {
				contractorPayInfoModel.reimbursement = payItem.wageAmount;
			}
		}
	}

	public final void showMemo(@NonNull Paycheck selectedPaycheck) {
        // Display paycheck memo only if available
        if (!TextUtils.isEmpty(selectedPaycheck.memo)) {
            binding.paycheckMemoLayout.setVisibility(View.VISIBLE);
            binding.memoVal.setText(selectedPaycheck.memo);
        } else {
            binding.paycheckMemoLayout.setVisibility(View.GONE);
        }
    }

	public final void showPaycheckDetails(@NonNull Paycheck paycheck) {
		// Null still reaches here when no paycheck matched, despite the annotation, so this check
		// keeps the rendering code below from dereferencing it.
		if (paycheck == null) {
			AnalyticsDelegator.getInstance().trackAppEvent("ContractorPaycheckNotLoaded", "PayHistory-Contractor","Workers","MainApp");
			return;
		}
		// copy line item amounts
		copyContractorAmounts(paycheck,contractorPayInfo);
        showMemo(paycheck);
		binding.grossPayAmount.setText(Utility.getFormattedDollarValue(contractorPayInfo.amount));
		binding.reimbVal.setText(Utility.getFormattedDollarValue(contractorPayInfo.reimbursement));

		// The container is looked up at runtime and filled through EmpCheckDetailsFragment's
		// static helper only when the layout contains it.
		LinearLayout sigDiffContentContainer = binding.getRoot().findViewById(R.id.sig_diff_text_content_container);
		if (sigDiffContentContainer != null && paycheck != null) {
			EmpCheckDetailsFragment.setSignificantDifferenceInfoText(sigDiffContentContainer, paycheck);
		}
	}
}
