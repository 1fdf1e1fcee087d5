/*
 * Lists the payroll taxes and forms held in the shared PayrollModel singleton and sends a tapped
 * row to the payment-and-filing screen. onResume rebuilds the rows and the summary (item count,
 * overdue count and total owed) from mTaxItemsDue each time the screen returns. Each row gets a
 * view id equal to its list index, and onClick turns that id back into the item. Before opening an
 * item, onClick checks the item's dependencies against taxPaymentsDueById and shows a warning
 * instead when a parent payment is still owed. One-time warnings are gated by flags kept in the
 * model, and the idle notifier is set busy on a click and set idle once onResume finishes.
 */
package com.intuit.ems.iopm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxItemDependency;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.model.TaxPaymentDue;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.Utility;

public class TaxListActivity extends BaseMenuActivity implements View.OnClickListener {
    /**
     * Holds the list container that onResume looks up; rows are added to it with ids 0..n-1
     * matching their positions in mTaxItemsDue.
     */
    public LinearLayout taxItemsContainer = null;

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Marks the app busy for UI tests; onResume marks it idle again after the screen is
        // rebuilt.
        IdlingResourceNotifier.getInstance().notifyIdle(Boolean.FALSE);
        Intent intent;

        // Row views carry their index into mTaxItemsDue as their id (set in onResume), so an id
        // within 0..size-1 identifies a tax row; other views are handled by the id check further
        // down.
        if ((view.getId()>=0) && (view.getId() < PayrollModel.instance().mTaxItemsDue.size())) {
            TaxOrFormItemDue taxItemDue = PayrollModel.instance().mTaxItemsDue.get(view.getId());
            switch (taxItemDue.type) {
                case TAX_AND_FORM:
                case TAX:
                    if (taxItemDue.getDependencies() != null && !taxItemDue.getDependencies().isEmpty()) {
                        for (TaxItemDependency parent : taxItemDue.getDependencies()) {
                            // Dependencies typed FORM_PAYMENT_TOGETHER never block; any other
                            // parent whose id is still present in taxPaymentsDueById counts as an
                            // owed payment, so the user is warned and the item does not open.
                            if (!"FORM_PAYMENT_TOGETHER".equals(parent.dependencyType)) {
                                TaxPaymentDue taxPaymentDue = PayrollModel.instance().taxPaymentsDueById.get(parent.taxItemDueId);
                                if (taxPaymentDue != null) {
                                    // Format arguments in order: the parent's net amount as
                                    // dollars, the parent's group name twice, then this item's
                                    // group name.
                                    String message = String.format(getResources().getString(R.string.public_oweTaxPayment), Utility.getFormattedDollarValue(taxPaymentDue.netCheckAmount), taxPaymentDue.taxPaymentGroupName, taxPaymentDue.taxPaymentGroupName, taxItemDue.getTaxPaymentGroupName());
                                    showWarning(getResources().getString(R.string.public_oweTaxPaymentTitle), message);
                                    AnalyticsDelegator.getInstance().trackScreenView("TaxesAndFormsWarning", "TaxesAndForms", "MainApp");
                                    // Returning stops at the first unpaid parent and skips the
                                    // selection and navigation below.
                                    return;
                                }
                            }
                        }
                    }
                    break;
                case FORM:
                    if (taxItemDue.getDependencies() != null && !taxItemDue.getDependencies().isEmpty()) {
                        // Forms flagged isBlockedYearEndItem skip the dependency check and open
                        // directly; for other forms every dependency type counts, unlike the tax
                        // case above.
                        if(!taxItemDue.isBlockedYearEndItem) {
                            for (TaxItemDependency parent : taxItemDue.getDependencies()) {
                                TaxPaymentDue taxPaymentDue = PayrollModel.instance().taxPaymentsDueById.get(parent.taxItemDueId);
                                if (taxPaymentDue != null) {
                                    String message = String.format(getResources().getString(R.string.public_oweTaxPaymentForForm), Utility.getFormattedDollarValue(taxPaymentDue.netCheckAmount), taxPaymentDue.taxPaymentGroupName, taxPaymentDue.taxPaymentGroupName, taxItemDue.getFormDisplayName());
                                    showWarning(getResources().getString(R.string.public_oweTaxPaymentForFormTitle), message);
                                    AnalyticsDelegator.getInstance().trackScreenView("TaxesAndFormsWarning", "TaxesAndForms", "MainApp");
                                    return;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // The chosen item reaches TaxPaymentAndFilingActivity through the shared model, not
            // through the intent, so it must be set before startActivity.
            PayrollModel.instance().mSelectedTaxOrFormPayment = taxItemDue;
            intent = new Intent();
            intent.setClass(currentContext, TaxPaymentAndFilingActivity.class);
            startActivity(intent);
        }
        if(view.getId() ==  R.id.year_end_button) {
            intent = new Intent(this, QBPEmbeddedWebActivityWithToolBar.class);
            // The year-end guide URL comes from the flavor builder for the current company model
            // and is passed as the url extra.
            intent.putExtra("url", IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getYearEndGuideURL());
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(R.string.public_taxesAndForms);
        setContentView(R.layout.taxes_and_forms_list);
        // Tells the model the user is inside the taxes-and-forms flow; nothing in this class
        // clears the flag.
        PayrollModel.instance().isInTaxesAndFormsFlow = true;
        Button yearEndButton = findViewById(R.id.year_end_button);
        // The listener is registered whether or not the button bar is shown; the bar is made
        // visible only when the guide should be displayed.
        InstrumentationCallbacks.setOnClickListenerCalled(yearEndButton, this);
        if(Utility.shouldDisplayYearEndGuide()) {
            findViewById(R.id.year_end_buttonbar).setVisibility(View.VISIBLE);
            // The button title is a format string filled with the guide's tax year.
            String yearEndText = String.format(getResources().getString(R.string.public_yearEndGuideButtonTitle), Integer.toString(Utility.getTaxYearForYearEndGuide()));
            yearEndButton.setText(yearEndText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Zeroing the summary first leaves sensible values on screen if the method returns early
        // on a load error below.
        resetTaxSummary();

        taxItemsContainer = (LinearLayout) findViewById(R.id.tax_and_forms_list);
        // Clearing the old rows keeps them from piling up each time the screen resumes.
        taxItemsContainer.removeAllViewsInLayout();
        double totalLiabilities = 0;

        if (PayrollModel.instance().exceptionForTaxesAndForms != null) {
            // When loading taxes failed, the error text is shown and no rows, summary or idle
            // notice follow.
            showAlertBox(getString(R.string.oops), (getResources().getString(R.string.pubic_cantViewTaxesAndForms) + "\n\n" + PayrollModel.instance().exceptionForTaxesAndForms), "OK");
            return;
        }

        showUnsupportedStatesWarning();

        // The empty-state view is shown when the list is null or has no items.
        showNoTaxPayments(PayrollModel.instance().mTaxItemsDue == null
                || PayrollModel.instance().mTaxItemsDue.size() <= 0);
        LinearLayout thisPayment;

        int count = 0;
        int numOverdue = 0;
        for (TaxOrFormItemDue item : PayrollModel.instance().mTaxItemsDue) {
            thisPayment = (LinearLayout) getLayoutInflater().inflate(R.layout.tax_item, null);

            TextView paymentName = (TextView) thisPayment.findViewById(R.id.name);
            TextView paymentDueDate = (TextView) thisPayment.findViewById(R.id.dueDate);
            TextView paymentNetAmount = (TextView) thisPayment.findViewById(R.id.netAmount);
            paymentName.setText(item.getName());
            String dateString = item.getDueText();
            // A due time of exactly midnight PST shows the date with its year only; any other hour
            // shows date and time followed by PST, e.g. a 5 PM due time.
            if(Utility.getCurrentDateInPST(item.getTaxDueDate()).getHours() == 0) {
                dateString += Utility.formatDateWithYear(Utility.getCurrentDateInPST(item.getTaxDueDate()));
            } else {
                dateString += Utility.formatDateAndTime(Utility.getCurrentDateInPST(item.getTaxDueDate())) + "PST";
            }
            paymentDueDate.setText(dateString);

            // W3 items show no due date
            if (item.isW3()) {
                paymentDueDate.setVisibility(TextView.INVISIBLE);
            }

            // An item counts as overdue when Utility.afterDate holds for its due date, except W3
            // items, which are never counted; rows that aren't overdue hide their overdue marker.
            if (Utility.afterDate(item.getTaxDueDate()) && !item.isW3()) {
                ++numOverdue;
            } else {
               thisPayment.findViewById(R.id.tax_item_overdue).setVisibility(LinearLayout.INVISIBLE);
            }

            TaxOrFormItemDue.Type itemType = item.type;
            // Only TAX and TAX_AND_FORM rows show an amount and add to the total; FORM rows show a
            // form label in the secondary color, and any other type hides the amount. E.g. taxes
            // of 100.00 and 250.50 plus one form give a total of 350.50 and a count of 3.
            if (itemType == TaxOrFormItemDue.Type.TAX || itemType == TaxOrFormItemDue.Type.TAX_AND_FORM) {
                paymentNetAmount.setText(Utility.getFormattedDollarValue(item.getNetCheckAmount()));
                totalLiabilities += item.getNetCheckAmount();
            } else if (itemType == TaxOrFormItemDue.Type.FORM) {
                paymentNetAmount.setText(R.string.taxes_form);
                paymentNetAmount.setTextColor(getResources().getColor(R.color.text_secondary));
            } else {
                paymentNetAmount.setVisibility(View.GONE);
            }

            // The row id is the item's index in mTaxItemsDue, which onClick relies on to find the
            // item.
            thisPayment.setId(count++);
            InstrumentationCallbacks.setOnClickListenerCalled(thisPayment, this);
            taxItemsContainer.addView(thisPayment);
        }

        // set the tax summary
        TextView numForms = (TextView) findViewById(R.id.taxes_numforms);
        // The count covers every item, forms as well as taxes.
        numForms.setText(String.valueOf(PayrollModel.instance().mTaxItemsDue.size()));

        if (numOverdue == 0) {
            findViewById(R.id.taxes_overdue_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.taxes_overdue_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.taxes_numoverdue)).setText(String.valueOf(numOverdue));
        }

        TextView totalLiablities = (TextView) findViewById(R.id.taxes_totalliablities);
        totalLiablities.setText(Utility.getFormattedDollarValue(totalLiabilities));

        // show reconciliation warning if needs be
        if (PayrollModel.instance().reconcileTaxes) {
            // The reconciliation warning takes precedence, because the unapproved-payment check
            // runs only when reconcileTaxes is false. Each warning clears its model flag after
            // showing, so it appears at most once while the model keeps that flag.
            if (PayrollModel.instance().showMessageTaxReconcile) { // only show alert ONCE
                showWarning(getResources().getString(R.string.warningTitle), getResources().getString(R.string.public_reconcileWarning), getResources().getString(R.string.continue_txt));
                PayrollModel.instance().showMessageTaxReconcile = false;
                AnalyticsDelegator.getInstance().trackScreenView("TaxReconcileWarning",
                        "TaxesAndForms", "MainApp");
            }
        } else {
            // show unapproved payment warning if it is UnapprovedPayment.
            if ("UnapprovedPayment".equals(PayrollModel.instance().getCompModel().mobileTaxesAndFormsSetupStatus)) {
                // Shown only when the company's setup status is exactly UnapprovedPayment, and,
                // like the reconcile warning, only while its flag is still set.
                if (PayrollModel.instance().showMessageUnapprovedPayment) { // only show alert ONCE
                    showWarning(getResources().getString(R.string.public_unapprovedPaymentTitle), getResources().getString(R.string.public_unapprovedPayment), getResources().getString(R.string.continue_txt));
                    PayrollModel.instance().showMessageUnapprovedPayment = false;
                    AnalyticsDelegator.getInstance().trackScreenView("TaxUnapprovedPaymentWarning",
                            "TaxesAndForms", "MainApp");
                }
            }
        }

        AnalyticsDelegator.getInstance().trackScreenView("TaxesAndFormsMenu", "TaxesAndForms", "MainApp");
        // mark the screen as idle
        IdlingResourceNotifier.getInstance().notifyIdle(Boolean.TRUE);
    }

    /**
     * Builds an HTML notice naming the jurisdictions, or returns null when the model's set is
     * empty. Only entries that PaydayUtil reports as unsupported are joined with commas, e.g. CA
     * and NY give "CA, NY".
     */
    public final String getUnsupportedStatesMessage() {

        if (PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue.isEmpty()) {
            return null;
        }

        String strJurisdictions = null;

        for (String jurisdiction : PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue) {
            if (!PaydayUtil.isJurisdictionSupported(jurisdiction)) {
                if (strJurisdictions == null) {
                    strJurisdictions = jurisdiction;
                } else {
                    strJurisdictions += ", " + jurisdiction;
                }
            }
        }

        return String.format("<b>Stay tuned!</b><br/>More states coming soon.  Check the web for any upcoming %s taxes.",
                strJurisdictions);
    }

    /**
     * Sets the count to 0, hides the overdue row and shows a zero dollar total.
     */
    public final void resetTaxSummary() {
        TextView numForms = (TextView) findViewById(R.id.taxes_numforms);
        numForms.setText(String.valueOf(0));

        findViewById(R.id.taxes_overdue_layout).setVisibility(View.GONE);

        TextView totalLiablities = (TextView) findViewById(R.id.taxes_totalliablities);
        totalLiablities.setText(Utility.getFormattedDollarValue(0.0));
    }

    /**
     * The stage view and the warning text are shown in turn, never together; the message is parsed
     * as HTML so its bold heading renders.
     */
    public final void showUnsupportedStatesWarning() {
        TextView warningView = (TextView) findViewById(R.id.taxes_warning_message);

        String warningMessage = getUnsupportedStatesMessage();
        // hide the warning if there aren't any unsupported jurisdictions
        if (warningMessage == null) {
            findViewById(R.id.taxes_stage).setVisibility(View.VISIBLE);
            warningView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.taxes_stage).setVisibility(View.GONE);
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(Html.fromHtml(warningMessage));
            AnalyticsDelegator.getInstance().trackScreenView("UnsupportedStatesMessage", "TaxesAndForms", "MainApp");
        }
    }

    /**
     * Toggles the empty-state view and returns the flag it was given, recording a screen view only
     * when the empty state is shown.
     */
    public final boolean showNoTaxPayments(boolean showNoTaxPayments) {
        if (showNoTaxPayments) {
            // no tax items due
            findViewById(R.id.noTaxPayments).setVisibility(View.VISIBLE);

            AnalyticsDelegator.getInstance().trackScreenView("NoTaxesAndFormsDue",
                    "TaxesAndForms", "MainApp");
            return true;
        } else {
            findViewById(R.id.noTaxPayments).setVisibility(View.GONE);

            return false;
        }
    }
}
