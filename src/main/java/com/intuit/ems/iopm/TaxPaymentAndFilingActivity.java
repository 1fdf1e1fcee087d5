/*
 * Shows one tax payment or form filing taken from the shared PayrollModel selection and lets the
 * user submit it electronically. onCreate fills the screen from the static selected item and
 * chooses the default payment date; the calendar screen and onActivityResult let the user change
 * that date. The action-bar button leads through onClick and showConfirmDialog to
 * onConfirmPayment, which starts SubmitFilingRunnable on a worker thread. That runnable reports
 * back through the main-looper handler, which calls showStatus with integer codes: 2 for success,
 * -2 for a blocker and -3 for an error alert. Other methods in the class read and write the same
 * static item, the progress dialog and the optional PDF view.
 */
package com.intuit.ems.iopm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.model.TaxOrFormItemDue.Type;
import com.intuit.ems.iopm.model.TaxPaymentDetails;
import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IHandleStartPDFActivityCallback;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.PDFType;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PerformanceTracker;
import com.intuit.ems.iopm.util.QBPPDFErrorHandlingUtil;
import com.intuit.ems.iopm.util.QBPPDFHelper;
import com.intuit.ems.iopm.util.QBPPDFUtil;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Activity to display Tax payment details or tax form filing details. Also to
 * take action from the user to submit payment or file a form.
 * 
 */
public class TaxPaymentAndFilingActivity extends BaseMenuActivity implements View.OnClickListener
{
    /**
     * Bundle key under which onSaveInstanceState stores the chosen payment date, so that onCreate
     * can restore it after the activity is recreated.
     */
    private static final String PAYMENT_DATE = "PAYMENT_DATE";
    
    /**
     * Static item shared by every method in this class and by the background runnable; onCreate
     * copies it from PayrollModel, and later steps write the payment date, creation status,
     * message and submitted flag into it.
     */
    public static TaxOrFormItemDue mSelectedItem;
    
    /**
     * The dialog shown during a PDF download or a submission; each new operation replaces it, and
     * the handler, the PDF callbacks, onStop and onDestroy dismiss it.
     */
    public QBPProgressDialog progressDialog = null;
    /**
     * Stays null unless showPdfView inflated the PDF row; the blocker code checks for null before
     * hiding it.
     */
    public View pdfView = null;
    
    /**
     * Built on the main looper so that results posted from SubmitFilingRunnable's worker thread
     * update views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(final Message msg)
        {
            // Every message first dismisses the progress dialog and stops the "efilepay" timer
            // that onConfirmPayment started.
            dismissDialog(progressDialog);
            PerformanceTracker.stopTimer("efilepay");
            // Code 1 is a finished call and goes to the success path of showStatus; -1 carries the
            // WebserviceException posted by the runnable; -2 is handled the same way as -1. Any
            // other code only dismisses the dialog and stops the timer.
            switch(msg.what)
            {
                case 1:
                    showStatus(2);
                    break;
                case -2:
                    showErrorDialog((Exception) msg.obj);
                    break;
                case -1:
                    showErrorDialog((Exception) msg.obj);
                    break;
            }
        }
    };
    
    /**
     * Builds the detail screen from the selected item: header text, due date, amounts, payment
     * date, PDF row, blocker status, overdue stamp and warning. The order matters: showPdfView
     * must run before the status check so that pdfView can be hidden.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //
        // Get data
        //
        setContentView(R.layout.tax_payment_and_filing);
        setTitle(R.string.public_taxesAndForms);
        // Later code dereferences this value without a null check, so the caller must set the
        // selection before starting this activity.
        mSelectedItem = PayrollModel.instance().mSelectedTaxOrFormPayment;
        
        //
        // Hookup button event handling
        //
        final View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_taxdetails, null);
        // Places the custom action-bar view at the end, centred vertically; it holds the e-pay or
        // e-file button.
        final ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setCustomView(actionBarView, layout);
        }
        final TextView payButton = (TextView) actionBarView.findViewById(R.id.taxdetails_button_epay);
        // The button is wired through InstrumentationCallbacks with this activity as the listener,
        // so its clicks arrive in onClick.
        InstrumentationCallbacks.setOnClickListenerCalled(payButton, this);
        final LinearLayout taxItemDetailLayout = (LinearLayout) this.findViewById(R.id.tax_item_detail_layout);
        final LinearLayout totalAmountDueLayout = (LinearLayout) this.findViewById(R.id.totalAmountDueLayout);
        final TextView nameTextView = (TextView) this.findViewById(R.id.name);
        final TextView netAmountView = (TextView) this.findViewById(R.id.netAmount);
        final TextView liabilityPeriodView = (TextView) this.findViewById(R.id.liabilityPeriod);
        final TextView payDateView = (TextView) this.findViewById(R.id.payDate);
        final TextView dueDateView = (TextView) this.findViewById(R.id.dueDate);
        final TextView taxDetailDueView = (TextView) this.findViewById(R.id.tax_detail_due);
        // Tapping the payment date opens the calendar picker through openCalendar; showStatus
        // later turns off this tap by making the view non-clickable.
        InstrumentationCallbacks.setOnClickListenerCalled(payDateView, this::openCalendar);
        
        nameTextView.setText(mSelectedItem.getName());
        liabilityPeriodView.setText(String.format(
                this.getString(R.string.liabilityText),
                Utility.formatDate(mSelectedItem.getPeriodStartDate()),
                Utility.formatDate(mSelectedItem.getPeriodEndDate()))
        );
        
        // W-3 items have no due-date row; for all other items the due date is converted by
        // Utility.getCurrentDateInPST before it is formatted.
        if (mSelectedItem.isW3())
        {
            taxDetailDueView.setVisibility(View.GONE);
            dueDateView.setVisibility(View.GONE);
        }
        else
        {
            taxDetailDueView.setText(mSelectedItem.getDueText());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mSelectedItem.getTaxDueDate());
            dueDateView.setText(Utility.formatDateWithYear(Utility.getCurrentDateInPST(calendar)));
        }

        // Only TAX and TAX_AND_FORM items carry an amount, a payment date and line items; FORM
        // items take the branch further below.
        if (mSelectedItem.type == Type.TAX || mSelectedItem.type == Type.TAX_AND_FORM)
        {
            netAmountView.setText(Utility.getFormattedDollarValue(mSelectedItem.getNetCheckAmount()));

            // set tax payment date
            mSelectedItem.setPaymentDate(mSelectedItem.getEarliestPaymentDate());

            // The payment date starts as the earliest allowed date. A company default of
            // "Earliest" keeps it; "Latest" replaces it with the later of the earliest and latest
            // dates. Any other value, or a missing latest date, leaves the earliest date in place.
            if (PayrollModel.instance().getCompModel().defaultTaxPaymentDate != null)
            {
                if ("Earliest".equals(PayrollModel.instance().getCompModel().defaultTaxPaymentDate))
                {
                    mSelectedItem.setPaymentDate(mSelectedItem.getEarliestPaymentDate());
                }
                else if ("Latest".equals(PayrollModel.instance().getCompModel().defaultTaxPaymentDate))
                {
                    // Example: if earliest falls on day 12 and latest on day 10,
                    // earliest.after(latest) is true and day 12 is used, so the date never falls
                    // before the earliest allowed date. If earliest is null, the latest date is
                    // used directly.
                    final Date latest = mSelectedItem.getLatestPaymentDate();
                    final Date earliest = mSelectedItem.getEarliestPaymentDate();

                    if (latest != null)
                    {
                        if (earliest != null)
                        {
                            Date paymentDate;
                            if (earliest.after(latest))
                            {
                                paymentDate = earliest;
                            }
                            else
                            {
                                paymentDate = latest;
                            }
                            mSelectedItem.setPaymentDate(paymentDate);
                        }
                        else
                        {
                            mSelectedItem.setPaymentDate(mSelectedItem.getLatestPaymentDate());
                        }
                    }
                }
            }

            // A date saved before recreation takes precedence over the computed default, so a date
            // the user picked survives rotation.
            if (savedInstanceState != null)
            {
                Date paymentDate = (Date)savedInstanceState.getSerializable(PAYMENT_DATE);
                
                if (paymentDate != null)
                {
                    mSelectedItem.setPaymentDate(paymentDate);
                }
            }

            // If no payment date could be set, today's date is displayed, but the item's payment
            // date itself stays null.
            payDateView.setText(
                Utility.formatDateWithYear(
                    mSelectedItem.getPaymentDate() == null
                        ? new Date()
                        : mSelectedItem.getPaymentDate()
                )
            );
            
            totalAmountDueLayout.setVisibility(View.VISIBLE);
            taxItemDetailLayout.setVisibility(View.VISIBLE);
            this.findViewById(R.id.taxdetails_divider_total).setVisibility(View.VISIBLE);
            
            // one row per tax payment detail
            if (mSelectedItem.getTaxPaymentDetails() != null)
            {
                // Each TaxPaymentDetails entry adds one inflated row showing its description and
                // formatted amount; a null list adds no rows.
                for (TaxPaymentDetails item : mSelectedItem.getTaxPaymentDetails())
                {
                    LinearLayout itemDetailLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.tax_item_detail, null);
                    
                    TextView taxItemDescView = (TextView) itemDetailLayout.findViewById(R.id.line_item);
                    TextView taxAmountView = (TextView) itemDetailLayout.findViewById(R.id.line_amount);
                    taxItemDescView.setText(item.description);
                    taxAmountView.setText(Utility.getFormattedDollarValue(item.taxAmount));
                    InstrumentationCallbacks.setOnClickListenerCalled(itemDetailLayout, this);
                    taxItemDetailLayout.addView(itemDetailLayout);
                }
            }

            // A combined tax-and-form item also shows the PDF row, as a FORM item does.
            if (mSelectedItem.type == Type.TAX_AND_FORM)
            {
                showPdfView();
            }
        }
        else if (mSelectedItem.type == Type.FORM)
        {
            // For forms the button is relabelled to e-file; the date field holds today's date, but
            // its layout is hidden because no payment date applies.
            showPdfView();
            payButton.setText(this.getResources().getString(R.string.public_eFile_allcaps));

            // This uses formatDate, while the tax branch uses formatDateWithYear.
            payDateView.setText(Utility.formatDate(Calendar.getInstance().getTime()));
            findViewById(R.id.paydate_layout).setVisibility(View.GONE);
        }
        
        // A non-empty status message from the server means the item cannot simply be submitted, so
        // the PDF row is hidden and the blocker panel is shown with code -2.
        if (StringUtils.isNotEmpty(mSelectedItem.getCreateElectronicallyStatusMessage()) || StringUtils.isNotEmpty(mSelectedItem.getCreateStatusMessage()))
        {
            // hide pdf view and show status (errors/year-end etc.)
            if (pdfView != null)
            {
                pdfView.setVisibility(View.GONE);
            }
            this.showStatus(-2);
        }
        
        // The overdue stamp is shown when Utility.afterDate reports that the due date has passed;
        // W-3 items are excluded, matching their hidden due date.
        if (Utility.afterDate(mSelectedItem.getTaxDueDate()) && !mSelectedItem.isW3())
        {
            ImageView stampImageView = (ImageView)this.findViewById(R.id.taxdetails_image_stamp);
            stampImageView.setVisibility(View.VISIBLE);
            stampImageView.setImageResource(R.drawable.stamp_overdue);
        }
        
        // The warning is shown only when the item can be created and has non-empty warning text,
        // and it is tracked as its own screen view.
        if (mSelectedItem.isCanCreate() && StringUtils.isNotEmpty(mSelectedItem.warningMessageForDisplay()))
        {
            showWarning(getResources().getString(R.string.warningTitle), mSelectedItem.warningMessageForDisplay());
            AnalyticsDelegator.getInstance().trackScreenView("TaxesAndFormsWarning", "TaxesAndForms", "MainApp");
        }

        // Clears any stored taxes-and-forms exception, then tells the idling notifier that the
        // screen has finished loading.
        PayrollModel.instance().exceptionForTaxesAndForms = null;
        IdlingResourceNotifier.getInstance().notifyIdle(true);
    }

    /**
     * Inflates the PDF row from its ViewStub and keeps the returned view so that blocker handling
     * can hide it; tapping the row runs downloadPdf.
     */
    public final void showPdfView()
    {
        pdfView = QBPPDFUtil.inflateAndShowViewPDFUI(getString(R.string.viewPDF), ((ViewStub) findViewById(R.id.viewTaxAndFormsPDF)), this::downloadPdf);
    }
    
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the payment date is saved; onCreate rebuilds everything else from the static
        // selected item.
        outState.putSerializable(PAYMENT_DATE, mSelectedItem.getPaymentDate());
    }
    
    /**
     * Collects the payment date range and forwards it to CalendarViewActivity.
     */
    private void openCalendar(View view)
    {
        // Passes the current, earliest and latest payment dates, each formatted with
        // getDateFormatInYearMonthDay, together with flags that show the due date and disable
        // dates. Request code 1 ties the picked result back to onActivityResult.
        AnalyticsDelegator.getInstance().trackScreenView("TaxPaymentDate", "TaxesAndForms", "MainApp");
        Intent intent = new Intent(view.getContext(), CalendarViewActivity.class);
        
        intent.putExtra(
            "title",
            mSelectedItem.getName()
        );
        intent.putExtra(
            "selectedDate",
            Utility.getDateFormatInYearMonthDay(mSelectedItem.getPaymentDate())
        );
        intent.putExtra(
            "earliestDate",
            Utility.getDateFormatInYearMonthDay(mSelectedItem.getEarliestPaymentDate())
        );
        intent.putExtra(
            "latestDate", 
            Utility.getDateFormatInYearMonthDay(mSelectedItem.getLatestPaymentDate())
        );
        intent.putExtra(
            "showDueDate",
            true
        );
        intent.putExtra(
            "shouldDisableDates",
            true
        );

        // The result returns to onActivityResult with request code 1.
        this.startActivityForResult(intent, 1);
    }

    /**
     * Handles the date picked in the calendar. A cancelled result, another request code or an
     * empty date leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1)
        {
            if(resultCode == RESULT_OK)
            {
                final String newDate = data.getStringExtra("selectedDate");
                if(!TextUtils.isEmpty(newDate))
                {
                    // The returned string is parsed with the pattern yyyy-MM-dd in the US locale.
                    // A parse failure shows an error dialog, and the label is then redrawn with
                    // the earlier payment date.
                    SimpleDateFormat dateFormatFromMonthDayYear = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    if(newDate != null)
                    {
                        try
                        {
                            Date taxPaymentDate = dateFormatFromMonthDayYear.parse(newDate);
    
                            mSelectedItem.setPaymentDate(taxPaymentDate);
                        }
                        catch (ParseException e)
                        {
                            this.showErrorDialog(e);
                        }
                    }
                    // set and display updated payment date
                    final TextView payDateView = (TextView) this.findViewById(R.id.payDate);
                    // Redraws the label from the item, so it always shows the value stored in
                    // mSelectedItem.
                    payDateView.setText(Utility.formatDateWithYear(mSelectedItem.getPaymentDate()));
                }
            }
        }
    }

    /**
     * Sends a back event whose label depends on the item type; any type other than FORM or TAX is
     * reported as TaxAndFormDetails.
     */
    @Override
    public void onBackPressed()
    {
        // Tracker
        if (mSelectedItem.type == Type.FORM)
        {
            AnalyticsDelegator.getInstance().trackAppEvent("BackToTaxesAndForms", "TaxesAndForms", "MainApp", "FormDetails");
        }
        else if (mSelectedItem.type == Type.TAX)
        {
            AnalyticsDelegator.getInstance().trackAppEvent("BackToTaxesAndForms", "TaxesAndForms", "MainApp", "TaxDetails");
        }
        else
        {
            AnalyticsDelegator.getInstance().trackAppEvent("BackToTaxesAndForms", "TaxesAndForms", "MainApp", "TaxAndFormDetails");
        }

        super.onBackPressed();
    }

    /**
     * Sends a screen view on every resume, including the return from the calendar; any type other
     * than TAX or TAX_AND_FORM counts as FormDetails.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (mSelectedItem.type == Type.TAX)
        {
            AnalyticsDelegator.getInstance().trackScreenView("TaxDetails",
                    "TaxesAndForms", "MainApp");
        }
        else if (mSelectedItem.type == Type.TAX_AND_FORM)
        {
            AnalyticsDelegator.getInstance().trackScreenView("TaxAndFormDetails",
                    "TaxesAndForms", "MainApp");
        }
        else
        {
            AnalyticsDelegator.getInstance().trackScreenView("FormDetails",
                    "TaxesAndForms", "MainApp");
        }
    }

    /**
     * No menu items are added; this only turns on the up arrow and returns true so the action bar
     * is kept.
     */
    @Override
    public boolean onCreateOptionsMenu(@NonNull final Menu menu)
    {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
        {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }

    /**
     * Deletes the downloaded PDF by the same formatted "TaxForms" name that downloadPdf uses, and
     * dismisses a dialog that is still showing.
     */
    @Override
    public void onDestroy()
    {
        QBPPDFUtil.deleteFile(this, QBPPDFHelper.Companion.getFormattedPDFFileName("TaxForms"));

        if (progressDialog != null  && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Dismisses the progress dialog when the activity stops.
     */
    @Override
    public void onStop()
    {
        dismissDialog(progressDialog);
        super.onStop();
    }

    /**
     * Downloads the selected item's PDF and opens it in the PDF viewer. The idle state is cleared
     * first and the progress dialog is kept open until one of the callbacks runs.
     */
    private void downloadPdf(View view)
    {
        IdlingResourceNotifier.getInstance().notifyIdle(false);
        // The dialog is not cancelable, so the user cannot dismiss it while the download is
        // running.
        progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);

        QBPPDFHelper qbpPdfHelper = new QBPPDFHelper(this, PDFType.TAXES_AND_FORMS);

        // The URL is built from the login mode, the e-file flag, the form id and the period start
        // and end dates formatted as month/day/year.
        qbpPdfHelper.downloadAndStartPDFActivity(
                QBPPDFHelper.Companion.getFormattedPDFFileName("TaxForms"),
                PaydayUtil.getTaxPDFUrl(ContextHolder.getContext(), LoginManager.isIAM, mSelectedItem.isEfile(), mSelectedItem.getFormId(),
                        Utility.getDateFormatInMonthDayYear(mSelectedItem.getPeriodStartDate()),
                        Utility.getDateFormatInMonthDayYear(mSelectedItem.getPeriodEndDate())),
                new IHandleStartPDFActivityCallback()
                {
                    @Override
                    public void onFailure(@NonNull IQBPFileHandlingError error)
                    {
                        // Both callbacks close the progress dialog; a failure goes to the shared
                        // PDF error handler under the TaxesAndForms screen name.
                        progressDialog.dismiss();
                        QBPPDFErrorHandlingUtil.handlePDFLoadError(error, TaxPaymentAndFilingActivity.this, "TaxesAndForms");
                    }

                    @Override
                    public void onSuccess()
                    {
                        progressDialog.dismiss();
                        QBPPDFHelper.trackPDFWorkflowScreenView("FormPDF", "TaxesAndForms");
                    }
                });
    }

    /**
     * Displays a confirm dialog to the user
     */
    public final void showConfirmDialog()
    {
        String title;
        String message;
        String buttonText;

        // Picks the title, message and button label for the three item types: TAX_AND_FORM and TAX
        // say E-Pay and include the net amount, while FORM uses the e-file wording and omits the
        // amount.
        if (mSelectedItem.type == Type.TAX_AND_FORM)
        {
            title = this.getResources().getString(R.string.apr_efile_pay_content_header);
            message = String.format(this.getResources().getString(R.string.apr_efile_pay_content), 
                    mSelectedItem.getName(),
                    Utility.getFormattedDollarValue(mSelectedItem.getNetCheckAmount()));
            buttonText = "E-Pay";
            AnalyticsDelegator.getInstance().trackScreenView("ConfirmApproveTaxPaymentAndFormFiling", "TaxesAndForms", "MainApp");
        }
        else if (mSelectedItem.type == Type.TAX)
        {
            title = this.getResources().getString(R.string.apr_epay_content_header);
            message = String.format(this.getResources().getString(R.string.apr_epay_content),
                    mSelectedItem.getName(), Utility.getFormattedDollarValue(mSelectedItem.getNetCheckAmount()));
            buttonText = "E-Pay";
            AnalyticsDelegator.getInstance().trackScreenView("ConfirmApproveTaxPayment", "TaxesAndForms", "MainApp");
        }
        else
        {
            title = this.getResources().getString(R.string.apr_efile_content_header);
            message = String.format(this.getResources().getString(R.string.apr_efile_content), mSelectedItem.getName());
            buttonText = this.getString(R.string.public_eFile);
            AnalyticsDelegator.getInstance().trackScreenView("ConfirmApproveFormFiling", "TaxesAndForms", "MainApp");
        }
        
        // A non-empty warning for the chosen payment date replaces the default message completely.
        String warningMessage = mSelectedItem.getApproveConfirmWarning(mSelectedItem.getPaymentDate());
        
        // The text is parsed as HTML, then turned back into plain text by toString, so only its
        // entities and line breaks are kept and its styling is dropped.
        Spanned htmlMessage = StringUtils.isNotEmpty(warningMessage) ? Html.fromHtml(warningMessage, 0) : Html.fromHtml(message, 0);
        
        // The positive button starts the submission through onConfirmPayment; cancel only closes
        // the dialog.
        new MessageDialog(this).setTitle(title.trim())
            .setMessage(htmlMessage.toString().trim())
            .setPositiveButton(
                buttonText, 
                this::onConfirmPayment
            )
            .setNegativeButton(
                this.getString(android.R.string.cancel),
                (dialog, which) -> dialog.dismiss()
             )
            .show();
    }

    /**
     * Perform submit payment dialog positive button click
     * 
     */
    private void onConfirmPayment(final DialogInterface dialog, final int which)
    {
        // Clears the idle state and starts the "efilepay" timer; the handler stops the timer when
        // the result arrives.
        IdlingResourceNotifier.getInstance().notifyIdle(false);
        PerformanceTracker.startTimer("efilepay");
        dialog.dismiss();
        progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);
        // The network call runs on a separate thread so it does not block the UI thread; its
        // result reaches the UI only through the handler.
        new Thread(new SubmitFilingRunnable()).start();
    }

    /**
     * Submits the selected tax payment or form filing in the background.
     */
    public class SubmitFilingRunnable implements Runnable
    {
        /**
         * Runs the runnable
         */
        @Override
        public void run()
        {
            try
            {
                // The item is wrapped in a one-element list because the proxy methods take and
                // return lists.
                List<TaxOrFormItemDue> listTaxAndFormItemsDue = new ArrayList<TaxOrFormItemDue>();
                listTaxAndFormItemsDue.add(mSelectedItem);

                List<TaxOrFormItemDue> itemsCreated;

                // TAX and TAX_AND_FORM items create a payment; all other items create a form
                // filing.
                if (mSelectedItem.type == Type.TAX_AND_FORM || mSelectedItem.type == Type.TAX)
                {
                    itemsCreated = MobileManagerProxy.instance().createElectronicTaxPayments(listTaxAndFormItemsDue);
                }
                else
                {
                    itemsCreated = MobileManagerProxy.instance().createElectronicFormFilings(listTaxAndFormItemsDue);
                }

                // Only the first returned item is read. Its creation status and message are copied
                // into the shared item, which showStatus(2) reads later.
                mSelectedItem.setCreationStatus(itemsCreated.get(0).getCreationStatus());
                mSelectedItem.setMessage(itemsCreated.get(0).getMessage());

                // The cached list of items due is reloaded unless the server returned "FAILED", so
                // the list screen shows the new state.
                if (!"FAILED".equals(mSelectedItem.getCreationStatus()))
                {
                    PayrollModel.instance().loadTaxItemsDue();
                }

                // Code 1 is posted even when the status is FAILED; showStatus(2) then decides
                // between the success view and the error alert.
                getHandler().sendEmptyMessage(1);
            }
            catch (WebserviceException e)
            {
                // A failed call posts code -1 with the exception, which the handler shows in an
                // error dialog.
                Message message = new Message();
                message.what = -1;
                message.obj = e;
                getHandler().sendMessage(message);
            }
        }
    }

    /**
     * 
     * Handler for asynchronous callbacks
     * 
     */
    private Handler getHandler()
    {
        // Returns the main-looper handler so the worker thread can post results back to the UI.
        return handler;
    }

    /**
     * TaxOrFormItemDue detail status showing - handles display of approve
     * messages and server-returned error messaging
     * 
     */
    public final void showStatus(final int status)
    {
        // Whatever the status, the payment date is made non-clickable first so that it cannot
        // change once a status is shown; only the failed-success path turns it back on.
        final TextView payDateView = (TextView) this.findViewById(R.id.payDate);
        boolean disableEpayButton = payDateView.isClickable();

        if(disableEpayButton)
        {
            payDateView.setClickable(false);
        }

        switch (status)
        {
            // Blocker view: hides the payment date, the custom action-bar button and the stamp,
            // and starts with the default blocker text.
            case -2:
            {
                AnalyticsDelegator.getInstance().trackScreenView("TaxesAndFormsBlocker", "TaxesAndForms", "MainApp");
                this.findViewById(R.id.taxdetails_warning_layout).setVisibility(View.VISIBLE);
                final ImageView warningImageView = (ImageView) this.findViewById(R.id.taxdetails_warning_image);
                final TextView warningTextView = (TextView) this.findViewById(R.id.taxdetails_warning_text);
                findViewById(R.id.paydate_layout).setVisibility(View.GONE); // no payment information is applicable
                if (getSupportActionBar() != null)
                {
                    getSupportActionBar().setDisplayShowCustomEnabled(false);
                }
                this.findViewById(R.id.taxdetails_image_stamp).setVisibility(View.GONE);
                warningTextView.setText(R.string.defaultBlocker);

                // The create status message takes priority over the create-electronically message;
                // if both are empty the default blocker text stays.
                if (mSelectedItem.getCreateStatusMessage() != null && !mSelectedItem.getCreateStatusMessage().equals(""))
                {
                    warningTextView.setText(mSelectedItem.getCreateStatusMessage());
                }
                else if (mSelectedItem.getCreateElectronicallyStatusMessage() != null
                        && !mSelectedItem.getCreateElectronicallyStatusMessage().equals(""))
                {
                    warningTextView.setText(mSelectedItem.getCreateElectronicallyStatusMessage());
                }
                
                // When the electronic status is neither 1 nor 2, the message is either neutral or
                // a caution. Status 5 on a FORM or 4 on a tax item counts as neutral and replaces
                // the text with a fixed message. Any other value wraps the current text in the
                // filing or payment blocker template.
                if (mSelectedItem.getCreateElectronicallyStatus() != 1
                        && mSelectedItem.getCreateElectronicallyStatus() != 2)
                {
                    if ((mSelectedItem.type == Type.FORM && mSelectedItem.getCreateElectronicallyStatus() == 5)
                            || ((mSelectedItem.type == Type.TAX || mSelectedItem.type == Type.TAX_AND_FORM)
                                    && mSelectedItem.getCreateElectronicallyStatus() == 4))
                    {
                        // Neutral/informative (not a warning)
                        warningImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_tip));

                        // different messages for tax vs form
                        if (mSelectedItem.type == Type.FORM)
                        {
                            warningTextView.setText(
                                getResources().getString(R.string.public_eServicesForm)
                            );
                        }
                        else
                        {
                            warningTextView.setText(getResources().getString(R.string.public_eServicesTax));
                        }
                    }
                    else
                    {
                        // blocker shown with a caution icon
                        warningImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_caution));
                        // The text chosen above is placed inside the template with String.format,
                        // so the template must have a placeholder for it.
                        if (mSelectedItem.type == Type.FORM)
                        {
                            warningTextView.setText(String.format(getString(R.string.public_filingBlocker), warningTextView.getText()));
                        }
                        else
                        {
                            warningTextView.setText(String.format(getString(R.string.public_paymentBlocker), warningTextView.getText()));
                        }
                    }
                }
                else if (mSelectedItem.isBlockedYearEndItem)
                {
                    // Year-end blocked items pick a template by the start of the form display
                    // name: "W-2, Copies", then "W-3", with any other name using the 940 template.
                    // A null name also uses the 940 template.
                    warningImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_info));
                    if (null != mSelectedItem.getFormDisplayName() && 
                        mSelectedItem.getFormDisplayName().startsWith("W-2, Copies"))
                    {
                        warningTextView.setText(String.format(getString(R.string.public_yearEndFormW2), warningTextView.getText()));
                    }
                    else if (null != mSelectedItem.getFormDisplayName() &&
                            mSelectedItem.getFormDisplayName().startsWith("W-3"))
                    {
                        warningTextView.setText(String.format(getString(R.string.public_yearEndFormW3), warningTextView.getText()));
                    }
                    else
                    {
                        // all other year-end items
                        warningTextView.setText(String.format(getString(R.string.public_yearEnd940), warningTextView.getText()));
                    }

                    // Hide the PDF view for blocked year-end items.
                    if (null != pdfView)
                    {
                        pdfView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // manual filing or payment required
                    warningImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_tip));
                    // Electronic status 1 or 2 on an item that is not blocked at year end tells
                    // the user to file or pay manually.
                    if (mSelectedItem.type == Type.FORM)
                    {
                        warningTextView.setText(getString(R.string.public_manualFilingRequired_message));
                    }
                    else
                    {
                        warningTextView.setText(getString(R.string.public_manualPaymentRequired_message));
                    }
                }
                break;
            }
            case 2: // success
            {
                final TextView warningTextView = (TextView) findViewById(R.id.taxdetails_warning_text);
                // Success requires an empty message and a creation status that is null or equal to
                // the "created" string resource. Example: status "FAILED" with a message goes to
                // the else branch.
                if (!StringUtils.isNotEmpty(mSelectedItem.getMessage())
                        && (mSelectedItem.getCreationStatus() == null || mSelectedItem.getCreationStatus().equals(
                                getResources().getString(R.string.created))))
                {
                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null)
                    {
                        supportActionBar.setDisplayShowCustomEnabled(false);
                    }
                    
                    // Background 0 removes the drawable, so the fixed date no longer looks
                    // tappable.
                    payDateView.setBackgroundResource(0); // Remove background
                    
                    // Marks the shared item as submitted, where other screens that use the same
                    // object can see it.
                    mSelectedItem.submitted = true;
                    
                    if (mSelectedItem.type == Type.TAX || mSelectedItem.type == Type.TAX_AND_FORM)
                    {
                        this.findViewById(R.id.taxdetails_warning_layout).setVisibility(View.VISIBLE);
                        ImageView warningImageView = ((ImageView) this.findViewById(R.id.taxdetails_warning_image));
                        
                        warningImageView.setImageResource(R.drawable.icon_success);

                        // Uses the company email when one is set, and the generic "your email
                        // address" text otherwise.
                        String emailToShow = PayrollModel.instance().getCompModel().emailId;
                        if (StringUtils.isEmpty(emailToShow))
                        {
                            emailToShow = this.getResources().getString(R.string.your_email_address);
                        }
                        
                        warningTextView.setText(String.format(this.getResources().getString(R.string.send_confirmation_email), emailToShow));
                        
                        ImageView stampImageView = (ImageView) this.findViewById(R.id.taxdetails_image_stamp);
                        stampImageView.setVisibility(View.VISIBLE);
                        stampImageView.setImageResource(R.drawable.stamp_approved);
                        
                        if (mSelectedItem.type == Type.TAX)
                        {
                            AnalyticsDelegator.getInstance().trackUserEvent("SubmittedTaxPayment", "TaxesAndForms", "MainApp", "TaxDetails");
                            AnalyticsDelegator.getInstance().trackScreenView("TaxDetailsReceipt", "TaxesAndForms", "MainApp");
                        }
                        else
                        {
                            AnalyticsDelegator.getInstance().trackUserEvent("SubmittedTaxAndForm", "TaxesAndForms", "MainApp", "TaxAndFormDetails");
                            AnalyticsDelegator.getInstance().trackScreenView("TaxAndFormDetailsReceipt", "TaxesAndForms", "MainApp");

                        }

                    }
                    else if (mSelectedItem.type == Type.FORM)
                    {
                        this.findViewById(R.id.taxdetails_warning_layout).setVisibility(View.VISIBLE);
                        ImageView warningImageView = ((ImageView) this.findViewById(R.id.taxdetails_warning_image));
                        warningImageView.setImageResource(R.drawable.icon_success);
                        
                        String emailToShow = PayrollModel.instance().getCompModel().emailId;
                        if (StringUtils.isEmpty(emailToShow))
                        {
                            emailToShow = this.getResources().getString(R.string.your_email_address);
                        }
                        
                        warningTextView.setText(String.format(getString(R.string.public_formSubmitted_with_email_confirmation), emailToShow));

                        ImageView stampImageView = (ImageView) this.findViewById(R.id.taxdetails_image_stamp);
                        stampImageView.setVisibility(View.VISIBLE);
                        stampImageView.setImageResource(R.drawable.stamp_submitted);
                        AnalyticsDelegator.getInstance().trackUserEvent("SubmittedFormFiling", "TaxesAndForms", "MainApp", "FormDetails");
                        AnalyticsDelegator.getInstance().trackScreenView("FormDetailsReceipt", "TaxesAndForms", "MainApp");
                    }
    
                    // Idle is reported again only on this success path; the error paths below do
                    // not report it.
                    IdlingResourceNotifier.getInstance().notifyIdle(true);
                }
                else
                {
                    // A result that does not count as success reuses the -3 alert and makes the
                    // payment date tappable again so the user can retry.
                    showStatus(-3);
                    
                    if(disableEpayButton)
                    {
                        payDateView.setClickable(true);
                    }
                }
                break;
            }
            case -3: // error alert
            {
                // A server message starting the alert path is checked for the "JIT data is
                // required before" text, which shows the JIT warning; otherwise the alert title
                // depends on the item type.
                if (StringUtils.isNotEmpty(mSelectedItem.getMessage()))
                {
                    if (mSelectedItem.getMessage().contains("JIT data is required before"))
                    {
                        AnalyticsDelegator.getInstance().trackScreenView("Alert-FormFilingError", 
                            "TaxesAndForms", "MainApp");
                        showWarning(this.getResources().getString(R.string.public_beforeEFileTitle), this.getResources().getString(R.string.public_beforeEFileMsg));
                    }
                    else if (mSelectedItem.type == Type.FORM)
                    {
                        AnalyticsDelegator.getInstance().trackUserEvent("CantFileForm", "TaxesAndForms", 
                            "MainApp", "Alert-FormFilingError");
                        AnalyticsDelegator.getInstance().trackScreenView("Alert-FormFilingError", 
                            "TaxesAndForms", "MainApp");
                        this.showAlertBox(getResources().getString(R.string.public_cannotProcessForm), mSelectedItem.getMessage());
                    }
                    else
                    {
                        AnalyticsDelegator.getInstance().trackUserEvent("CantPayTax", "TaxesAndForms", 
                            "MainApp", "Alert-TaxPaymentError");
                        AnalyticsDelegator.getInstance().trackScreenView("Alert-TaxPaymentError", 
                            "TaxesAndForms", "MainApp");
                        this.showAlertBox(this.getResources().getString(R.string.public_cannotProcessTax), mSelectedItem.getMessage());
                    }
                }
                else
                {
                    // Without a server message, a generic refresh prompt is shown under the tax
                    // title, whatever the item type.
                    this.showAlertBox(getResources().getString(R.string.public_cannotProcessTax), 
                        getResources().getString(R.string.refreshData));
                }
                
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Only the e-pay button id is matched here; the detail rows added in onCreate also use this
     * listener but match no case.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.taxdetails_button_epay:
            {
                // warn when required JIT data has not been saved yet
                if (mSelectedItem.isCanCreate() && mSelectedItem.isJITRequired() && !mSelectedItem.isJITDataSaved())
                {
                    AnalyticsDelegator.getInstance().trackScreenView("JITDataRequiredWarning", 
                        "TaxesAndForms", "MainApp");
                    // A missing save of required JIT data stops FORM and TAX_AND_FORM items with a
                    // warning; a TAX item continues to the confirm dialog.
                    if (mSelectedItem.type == Type.TAX_AND_FORM)
                    {
                        showWarning(this.getResources().getString(R.string.public_beforeEPayTitle), this.getResources().getString(R.string.public_beforeEPayMsg));
                        return;
                    }
                    else if (mSelectedItem.type == Type.FORM)
                    {
                        showWarning(this.getResources().getString(R.string.public_beforeEFileTitle), this.getResources().getString(R.string.public_beforeEFileMsg));
                        return;
                    }
                }
                
                // The dialog's positive button is what actually starts the submission.
                showConfirmDialog();
                
                break;
            }      
        }
    }
}
