/*
 * Shows one employee paycheck's gross pay, taxes, deductions, pay items and tax items, and may
 * offer the check as a PDF. onCreateView reads isHistory and paycheckId from the host intent. A
 * pending check is picked from the model right away, while a history check is found by loading a
 * year of the employee's paychecks on a background thread and then rendering on the UI thread.
 * renderPaycheck fills the binding and ends in maybeShowPdf, which shows either a plain PDF link
 * or a first-time-use bottom sheet. The sheet's answers are kept in default SharedPreferences as a
 * boolean choice and an ignore count, and each sheet interaction sends an analytics event.
 */
package com.intuit.ems.iopm.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.CheckDetailsActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.databinding.EmpCheckDetailsFragmentBinding;
import com.intuit.ems.iopm.inflater.PaycheckPayItemViewInflater;
import com.intuit.ems.iopm.inflater.PaycheckTaxesInflater;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollDelta;
import com.intuit.ems.iopm.model.PayrollItem;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.model.TaxItem;
import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.QBPHybridBSComponent;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IHandleStartPDFActivityCallback;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.PDFType;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.QBPFeatureManager;
import com.intuit.ems.iopm.util.QBPPDFErrorHandlingUtil;
import com.intuit.ems.iopm.util.QBPPDFHelper;
import com.intuit.ems.iopm.util.QBPPDFUtil;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import org.json.JSONObject;

public class EmpCheckDetailsFragment extends Fragment {
  public static final boolean USER_AGREED_USING_FEATURE = true;
  public static final boolean USER_DENIED_OR_IGNORED_USING_FEATURE = false;
  public static final String IS_HISTORY = "isHistory";
  /**
   * Once the stored ignore count reaches this value, the sheet's negative button is relabelled
   * with the "never" text; it is public and mutable, so other code can move the cut-off.
   */
  public static int neverShowThreshold = 2;

  /**
   * Static and based on ContextHolder's context, so it can be read without an attached fragment;
   * it returns 0 until the first increment.
   */
  public static int getViewPaycheckPDFFeatureIgnoreCount()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
    return prefs.getInt("viewPaycheckPDFFTUIgnoreCount", 0);
  }


  /**
   * Accepting starts the download, hides the sheet, swaps in the regular PDF link and stores true,
   * so later renders skip the sheet and go straight to showPdfView.
   */
  private void onPositiveButtonClicked(@NonNull String paycheckApiId, @NonNull CheckDetailsActivity hostActivity, View view)
  {
    downloadPaycheckPdf(paycheckApiId);

    // The behavior can be absent, so collapse only when there is one; hiding the view below
    // happens either way.
    if (this.bottomSheet.getBottomSheetBehavior() != null)
    {
      this.bottomSheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
    this.bottomSheet.setVisibility(View.GONE);

    showPdfView(hostActivity, paycheckApiId);

    saveFeatureUsageChoice(USER_AGREED_USING_FEATURE);
    trackUserSelection("YesButtonTapped");
  }

  /**
   * Declining stores false, which hasFeatureUsageChoice reads the same as no entry, so only the
   * session flag keeps the sheet from reappearing until the next session.
   */
  private void onNegativeButtonClicked(View view)
  {
    if (this.bottomSheet.getBottomSheetBehavior() != null)
    {
      this.bottomSheet.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
    this.bottomSheet.setVisibility(View.GONE);

    saveFeatureUsageChoice(USER_DENIED_OR_IGNORED_USING_FEATURE);
    incrementIgnoreCount();
    PaydayUtil.VIEW_PAYCHECK_PDF_FTU_SHOWN_IN_THIS_SESSION = true;

    trackUserSelection("NegativeButtonTapped");
  }

  private void onOverlayTapped(View view)
  {
    trackSheetDismissal("OverlayTapped");
  }

  /**
   * The title tap is logged by the sheet's current state: collapsed counts as an expansion,
   * expanded as a dismissal, and any other state such as dragging or settling logs nothing.
   */
  private void onTitleTapped(View view)
  {
    if (this.bottomSheet.getBottomSheetBehavior() != null)
    {
      if (this.bottomSheet.getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_COLLAPSED)
      {
        trackSheetExpansion("TitleTap");
      }
      else if (this.bottomSheet.getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED)
      {
        trackSheetDismissal("TitleTap");
      }
    }
  }

  private void onViewPdfClicked(@NonNull String paycheckApiId, View view)
  {
    downloadPaycheckPdf(paycheckApiId);
    AnalyticsDelegator.getInstance().trackUserEvent(createTrackingEvent("ViewPaycheckPDFButtonTapped"));
  }

  public final void saveFeatureUsageChoice(boolean userSelectedYes)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    prefs.edit().putBoolean("viewPaycheckPDFFeatureUsageChoice", userSelectedYes).apply();
  }

  /**
   * Only a stored true counts as a choice; a stored false and a missing key both return false.
   */
  public final boolean hasFeatureUsageChoice()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    return prefs.getBoolean("viewPaycheckPDFFeatureUsageChoice", false);
  }

  /**
   * Read-then-write on the shared count: a stored 1 becomes 2, which meets the default threshold
   * of 2. apply updates the in-memory preferences at once, so a second call right after sees the
   * new value.
   */
  public final void incrementIgnoreCount()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    prefs.edit().putInt("viewPaycheckPDFFTUIgnoreCount", getViewPaycheckPDFFeatureIgnoreCount() + 1).apply();
  }

  /**
   * Taken from the intent's "isHistory" extra; it picks the loading path in onCreateView and gates
   * maybeShowPdf.
   */
  public boolean isHistory;
  public Person employee = null;
  public Paycheck selectedPaycheck = null;
  public List<Paycheck> paychecks = new ArrayList<>();
  /**
   * Index of the selected check within paychecks; -1 means the history load found no match.
   */
  public int currentIndex = -1;
  public QBPProgressDialog progressDialog;
  /**
   * Taken from the intent's "paycheckId" extra, defaulting to 0, and matched against Paycheck.id
   * in both loading paths.
   */
  public long paycheckId;

  public EmpCheckDetailsFragmentBinding binding;

  /**
   * Stays null until showBottomSheetFtu finds the view; handleBackPressed treats null as no sheet.
   */
  public QBPHybridBSComponent bottomSheet = null;
  /**
   * Set when a drag starts so that only a settled state reached after a user drag is logged as a
   * swipe.
   */
  public boolean sheetInteracted = false;

  /**
   * Every event from this screen shares the same feature, area and app labels; only the event name
   * varies.
   */
  public final QBPTrackingEvent createTrackingEvent(String eventName)
  {
    return new QBPTrackingEvent(eventName, "ViewPaycheckPDF", "Workers", "MainApp");
  }

  /**
   * Looks up the sheet in the host activity, makes it visible, picks the negative button label and
   * wires click, overlay, title and state callbacks; if the view is absent it only logs an event.
   */
  public final void showBottomSheetFtu(@NonNull CheckDetailsActivity hostActivity, @NonNull String paycheckApiId)
  {
    this.bottomSheet = hostActivity.findViewById(R.id.view_paycheck_pdf_ftu);
    if (this.bottomSheet == null)
    {
      AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("ViewPaycheckPDFUIComponentMissing"));
      return;
    }

    this.bottomSheet.setVisibility(View.VISIBLE);

    trackViewVisible("FTUView");

    // With the default threshold, a count of 0 or 1 keeps the "No" label, and a count of 2 or more
    // switches it to "never".
    if (getViewPaycheckPDFFeatureIgnoreCount() >= EmpCheckDetailsFragment.neverShowThreshold)
    {
      TextView negative = hostActivity.findViewById(R.id.negative_button);
      negative.setText(R.string.view_paycheck_pdf_bottom_never_button);
      trackNegativeButtonShown("NeverButton");
    }
    else
    {
      trackNegativeButtonShown("NoButton");
    }

    InstrumentationCallbacks.setOnClickListenerCalled(this.bottomSheet.findViewById(R.id.positive_button), (view1) -> {
      onPositiveButtonClicked(paycheckApiId, hostActivity, view1);
    });
    InstrumentationCallbacks.setOnClickListenerCalled(this.bottomSheet.findViewById(R.id.negative_button), (view1) -> {
      onNegativeButtonClicked(view1);
    });

    // set some UI event listeners
    this.bottomSheet.setOverlayViewClickListener((view1) -> {
      onOverlayTapped(view1);
    });
    this.bottomSheet.setTitleLayoutClickListener((view1) -> {
      onTitleTapped(view1);
    });

    // A drag sets the flag; the next expanded or collapsed state logs SwipeUp or SwipeDown once
    // and clears it. For example DRAGGING, SETTLING, EXPANDED logs one SwipeUp, since SETTLING
    // neither logs nor clears.
    this.bottomSheet.setBottomSheetCallback( new BottomSheetBehavior.BottomSheetCallback()
    {
      @Override
      public void onStateChanged(@NonNull View view, int state)
      {
        if (state == BottomSheetBehavior.STATE_DRAGGING)
        {
          sheetInteracted = true;
        }
        else if (sheetInteracted)
        {
          if (state == BottomSheetBehavior.STATE_EXPANDED)
          {
            trackSheetExpansion("SwipeUp");
            sheetInteracted = false;
          }
          else if (state == BottomSheetBehavior.STATE_COLLAPSED)
          {
            trackSheetDismissal("SwipeDown");
            sheetInteracted = false;
          }
        }
      }

      @Override
      public void onSlide(@NonNull View view, float slideOffset) {}
    });
  }

  public final void trackViewVisible(String viewType)
  {
    AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("ViewPaycheckPDFViewVisible").decorateEventWithArg("ViewTypeVisible", viewType));
  }

  public final void trackNegativeButtonShown(String noOrNever) {
    AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("NegativeButtonShown").decorateEventWithArg("NegativeButtonType", noOrNever));
  }

  public final void trackUserSelection(String userChoice)
  {
    AnalyticsDelegator.getInstance().trackUserEvent(createTrackingEvent("ViewPaycheckPDFUserSelection").decorateEventWithArg("UserSelectionType", userChoice));
  }

  public final void trackSheetExpansion(String trigger)
  {
    AnalyticsDelegator.getInstance().trackUserEvent(createTrackingEvent("ViewPaycheckPDFBSExpansion").decorateEventWithArg("ViewPaycheckPDFBSExpandedBy", trigger));
  }

  public final void trackSheetDismissal(String trigger)
  {
    AnalyticsDelegator.getInstance().trackUserEvent(createTrackingEvent("ViewPaycheckPDFBSDismissal").decorateEventWithArg("ViewPaycheckPDFBSDismissedBy", trigger));
  }

  /**
   * Inflates the regular "view paycheck PDF" entry from the activity's ViewStub; tapping it
   * downloads again and logs a button tap.
   */
  public final void showPdfView(@NonNull CheckDetailsActivity hostActivity, @NonNull String paycheckApiId)
  {
    trackViewVisible("RegularView");
    QBPPDFUtil.inflateAndShowViewPDFUI(getString(R.string.view_paycheck_pdf), (ViewStub)hostActivity.findViewById(R.id.view_paycheck_pdf), (view) -> {
      onViewPdfClicked(paycheckApiId, view);
    });
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with the fragment's own layout inflater; the inflater and container parameters are
    // not used.
    binding = EmpCheckDetailsFragmentBinding.inflate(getLayoutInflater());

    // getExtras() is dereferenced directly, so the host intent must carry extras.
    isHistory = getActivity().getIntent().getExtras().getBoolean(IS_HISTORY, false);
    employee = PayrollModel.instance().getSelectedEmployee();
    paycheckId = getActivity().getIntent().getExtras().getLong("paycheckId", 0);

    // The busy and idle signals bracket the setup; on the history path the idle signal is sent
    // once the thread has started, before the load ends.
    IdlingResourceNotifier.getInstance().notifyIdle(Boolean.FALSE);

    if (!isHistory) {
      // The model's pending array is wrapped as a fixed-size list. If no id matches,
      // selectedPaycheck stays null and renderPaycheck only logs that the check was not loaded.
      paychecks = Arrays.asList(PayrollModel.instance().getPendPayChecks());
      for (Paycheck paycheck : paychecks) {
        if (paycheck.id == paycheckId) {
          selectedPaycheck = paycheck;
          break;
        }
      }

      renderPaycheck(selectedPaycheck);
    }else {
      // Kept in a field so the history thread's UI callbacks can dismiss it.
      progressDialog = QBPProgressDialog.Companion.createAndShow(getContext(), getString(R.string.loading_dialog_message), false);
      Thread employeesHistThread = new Thread(new EmployeesHistPcsThread(), "Employees History Thread");
      employeesHistThread.start();
    }
    IdlingResourceNotifier.getInstance().notifyIdle(Boolean.TRUE);
    return binding.getRoot();
  }

  @Override
  public void onDestroy()
  {
    // Deletes the cached PDF by the same formatted name that downloadPaycheckPdf writes to.
    QBPPDFUtil.deleteFile(getContext(), QBPPDFHelper.Companion.getFormattedPDFFileName("PaycheckPDF"));
    super.onDestroy();
  }

  /**
   * Acts only for history checks with the PDF feature flag on; an empty apiId is logged and
   * ignored, and a detached fragment does nothing.
   */
  public final void maybeShowPdf(String apiId)
  {
    if (!this.isHistory || !QBPFeatureManager.isViewPaycheckPDFEnabled())
    {
      return;
    }

    if (TextUtils.isEmpty(apiId))
    {
      AnalyticsDelegator.getInstance().trackAppEvent(createTrackingEvent("ViewPaycheckPDFUIAPInull"));
      return;
    }

    CheckDetailsActivity hostActivity = (CheckDetailsActivity) getActivity();
    if (hostActivity == null)
    {
      return;
    }

    // show the normal pdf link, or the FTU, based on existence of a stored user choice.
    if (hasFeatureUsageChoice()) // feature use choice exists - do not show FTU.
    {
      showPdfView(hostActivity, apiId);
    }
    else if (!PaydayUtil.VIEW_PAYCHECK_PDF_FTU_SHOWN_IN_THIS_SESSION) // no choice exists, but the FTU hasn't been shown this session - show FTU
    {
      showBottomSheetFtu(hostActivity, apiId);
    }
  }

  /**
   * The URL is the configured paycheck PDF base plus the apiId plus "/ViewPdf", so apiId "abc"
   * gives "<base>abc/ViewPdf".
   */
  public final void downloadPaycheckPdf(String paycheckApi)
  {
    // This local dialog shadows the field of the same name and is dismissed in both the success
    // and the failure callback.
    final QBPProgressDialog progressDialog = QBPProgressDialog.Companion.createAndShow(getContext(), getString(R.string.loadProg), false);
    new QBPPDFHelper(this.getActivity(), PDFType.PAYCHECK_DETAILS).downloadAndStartPDFActivity(QBPPDFHelper.Companion.getFormattedPDFFileName("PaycheckPDF"), PaydayUtil.getPaycheckPDFURL(getContext()) + paycheckApi + "/ViewPdf", new IHandleStartPDFActivityCallback() {
      @Override
      public void onFailure(@NonNull IQBPFileHandlingError error) {
        progressDialog.dismiss();
        QBPPDFErrorHandlingUtil.handlePDFLoadError(error, EmpCheckDetailsFragment.this.getContext(), "Workers");
      }

      @Override
      public void onSuccess() {
        progressDialog.dismiss();
        QBPPDFHelper.trackPDFWorkflowScreenView("FormPDF", "Workers");
      }
    });
  }

  /**
   * Runs off the UI thread but writes the fragment's paychecks, currentIndex and selectedPaycheck
   * directly, then posts rendering through runOnUiThread; if the fragment has no activity by then,
   * nothing is posted.
   */
  public class EmployeesHistPcsThread implements Runnable
  {
    @Override
    public void run()
    {
      try {
        // Paid dates are requested from one year before today onward.
        JSONObject dateModel = PaydayUtil.getDateModel(Utility.getYearEarlierDate());
        long[] ids = MobileManagerProxy.instance().getPaidDatesByEmployee(EmpCheckDetailsFragment.this.employee.id, dateModel);
        EmpCheckDetailsFragment.this.paychecks = PayrollModel.instance().loadEmpPaychecksForIds(ids);
        if (EmpCheckDetailsFragment.this.paychecks != null) {
          EmpCheckDetailsFragment.this.currentIndex = -1;
          // The loop does not break, so if an id appears twice the last index wins.
          for (int i = 0; i < EmpCheckDetailsFragment.this.paychecks.size(); i++) {
            Paycheck paycheck = EmpCheckDetailsFragment.this.paychecks.get(i);
            if (EmpCheckDetailsFragment.this.paycheckId == paycheck.id) {
              EmpCheckDetailsFragment.this.currentIndex = i;
            }
          }
          // With no match, selectedPaycheck keeps its earlier value, null on a fresh fragment, and
          // renderPaycheck then logs the miss.
          if (EmpCheckDetailsFragment.this.currentIndex >= 0) {
            EmpCheckDetailsFragment.this.selectedPaycheck = (Paycheck)EmpCheckDetailsFragment.this.paychecks.get(EmpCheckDetailsFragment.this.currentIndex);
          }
        }

        FragmentActivity activity = EmpCheckDetailsFragment.this.getActivity();
        if (activity != null) {
          activity.runOnUiThread(this::onHistoryLoaded);
        }
      } catch (WebserviceException ex) {

        FragmentActivity activity = EmpCheckDetailsFragment.this.getActivity();
        if (activity != null) {
          activity.runOnUiThread(() -> onHistoryLoadFailed(ex));
        }
      }
    }

    private void onHistoryLoaded() {
      EmpCheckDetailsFragment.this.renderPaycheck(EmpCheckDetailsFragment.this.selectedPaycheck);
      EmpCheckDetailsFragment.this.progressDialog.dismiss();
    }

    /**
     * The error dialog is shown through the base activity's static current context rather than
     * this fragment's host.
     */
    private void onHistoryLoadFailed(WebserviceException ex) {
      progressDialog.dismiss();
      BaseIOPMActivity.currentContext.showErrorDialog(ex);
    }
  }

  /**
   * Null means no paycheck matched; it is logged and signals idle, and no views are touched.
   */
  public final void renderPaycheck(@NonNull Paycheck selectedPaycheck)
  {
    if (selectedPaycheck == null) {
      AnalyticsDelegator.getInstance().trackAppEvent(new QBPTrackingEvent("EmployeePaycheckNotLoaded", "PayHistory-Employee", "Workers", "MainApp"));

      IdlingResourceNotifier.getInstance().notifyIdle(Boolean.TRUE);
      return;
    }

    binding.checkTotalPay.setText(Utility.getFormattedDollarValue(selectedPaycheck.grossAmount));
    binding.empPaycheckTaxes.setText(Utility.getFormattedDollarValue(selectedPaycheck.taxWithHold));
    binding.empPaycheckDeductions.setText(Utility.getFormattedDollarValue(selectedPaycheck.deductionsWH));

    // Clearing first lets a second render replace the rows instead of adding to them.
    binding.emppaycheckPayitems.removeAllViews();
    int i = 0;
    if (selectedPaycheck.payItems.size() > 0) {
      binding.payTitle.setVisibility(View.VISIBLE);
      binding.payTitleLine.setVisibility(View.VISIBLE);
    } else {
      binding.payTitle.setVisibility(View.GONE);
      binding.payTitleLine.setVisibility(View.GONE);
    }
    // Only items with a positive wage amount get a row, and i counts added rows so insert
    // positions stay contiguous; the header above follows the list size, not the number of rows
    // shown.
    for (PayrollItem item : selectedPaycheck.payItems) {
      if (item.wageAmount > 0) {
        PaycheckPayItemViewInflater payItemViewInflater = new PaycheckPayItemViewInflater();
        binding.emppaycheckPayitems.addView(payItemViewInflater.getView(getActivity(), item), i);
        i++;
      }
    }

    binding.emppaycheckTaxitems.removeAllViews();
    int j = 0;
    if (selectedPaycheck.taxDetails.size() > 0) {
      binding.taxesTitle.setVisibility(View.VISIBLE);
      binding.taxesTitleLine.setVisibility(View.VISIBLE);
    } else {
      binding.taxesTitle.setVisibility(View.GONE);
      binding.taxesTitleLine.setVisibility(View.GONE);
    }
    // Unlike pay items, every tax item gets a row.
    for (TaxItem item : selectedPaycheck.taxDetails) {
      PaycheckTaxesInflater payItemViewInflater = new PaycheckTaxesInflater();
      binding.emppaycheckTaxitems.addView(payItemViewInflater.getView(getActivity(), item), j);
      j++;
    }

    // The container may be absent from the layout, so the notice is set only when it is found.
    LinearLayout sigDiffTextContentContainer = (LinearLayout) binding.getRoot().findViewById(R.id.sig_diff_text_content_container);
    if (sigDiffTextContentContainer != null && selectedPaycheck != null)
    {
      setSignificantDifferenceInfoText(sigDiffTextContentContainer, selectedPaycheck);
    }

    // Runs last so the PDF link or sheet comes after the paycheck content has been rendered.
    maybeShowPdf(selectedPaycheck.apiId);
  }

  /**
   * Each delta of type "NetPay" shows the view and sets its text, so with several matches the last
   * message wins; with none, the view's visibility is left as it was.
   */
  public static void setSignificantDifferenceInfoText(View view, Paycheck paycheck)
  {
    if (paycheck.payrollDeltas != null)
    {
      for (PayrollDelta delta : paycheck.payrollDeltas)
      {
        if (delta.payrollSubItemType.equals("NetPay"))
        {
          view.setVisibility(View.VISIBLE);
          TextView text = view.findViewById(R.id.sig_diff_text_content);
          text.setText(delta.displayMessage);
        }
      }
    }
  }

  /**
   * The bottom sheet gets the back press first. If it handles it, only a dismissal is logged;
   * otherwise the caller's action runs, and any checked exception from it is rethrown unchecked.
   */
  public void handleBackPressed(@NonNull Callable<Unit> action)
  {
    try {
      if (this.bottomSheet == null || !this.bottomSheet.hybridBSOnBackAction(null))
      {
        action.call();
      }
      else {
        trackSheetDismissal("BackAction");
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable unchecked, so callers need not declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is erased at runtime, so the original throwable propagates unchanged and no return
    // value is ever produced.
    throw (T) thrown;
  }

}
