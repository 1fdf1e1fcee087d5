/*
 * Lets the user edit one contractor's wage amounts and memo for the selected pay date, then
 * recalculates net pay before going back. onCreate fills the header, photo or initials, pay method
 * and a row per active wage sorted by displayOrder. Done and back both copy a non-empty memo into
 * the model and call calculateNetPay. That shows a spinner and runs run() on a new thread, which
 * recalculates and posts code 0 so the handler returns to the previous screen. Cancel restores
 * each wage's origQty and finishes without recalculating.
 */
package com.intuit.ems.iopm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.listener.EditTextTouchListener;
import com.intuit.ems.iopm.listener.ImageClickListener;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.TransparentSpinner;
import com.intuit.ems.iopm.ui.WageItemEditText;
import com.intuit.ems.iopm.util.ContactsUtil;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ContractorWageDetailsActivity extends PaycheckCalcActivity implements Runnable {

    public ContractorModel contractor = null;
    public TransparentSpinner progressSpinner = null;
    private boolean restoringState = false;

    /**
     * Every message dismisses the spinner and reports idle. Code -1 shows the exception in
     * msg.obj, and code 0, the only code run() sends, leaves the screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog(progressSpinner);
            switch (msg.what) {
                case -1://error case
                    Exception ex = (Exception) msg.obj;
                    showErrorDialog(ex);
                    break;
                case 0://success  case
                    returnToPrevious();
                    break;

                default:
                    break;

            }
            IdlingResourceNotifier.getInstance().notifyIdle(Boolean.TRUE);

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoringState tells bindWageRow whether this is a fresh start or a restore, so origQty
        // is captured only on a fresh start.
        restoringState = savedInstanceState != null;
        setContentView(R.layout.contractor_wage_details);
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_wage, null);
        ActionBar.LayoutParams layoutParam = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionBarView, layoutParam);
        }
        InstrumentationCallbacks.setOnClickListenerCalled(actionBarView.findViewById(R.id.wage_button_cancel), this);
        InstrumentationCallbacks.setOnClickListenerCalled(actionBarView.findViewById(R.id.wage_button_done), this);

        contractor = PayrollModel.instance().getSelectedContractor();
        ((TextView) findViewById(R.id.details_contractorname)).setText(contractor.getName() + "'s");
        ImageView employeeImage = findViewById(R.id.details_contractorImage);
        TextView personInitials = findViewById(R.id.personInitials);

        // Initials are shown in place of a photo when the contractor has none; they are built from
        // first, last and business name.
        if (!contractor.hasPhoto) {
            personInitials.setVisibility(View.VISIBLE);
            if (personInitials != null) {
                personInitials.setText(ContactsUtil.getContactInitials(contractor.firstName,
                        contractor.lastName,
                        contractor.businessName));
            }
        } else {
            personInitials.setVisibility(View.GONE);
        }

        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), contractor.image);
        drawable.setCircular(true);
        employeeImage.setImageDrawable(drawable);
        // The photo becomes clickable only if the contractor has a phone and the device can place
        // calls, or has a non-empty email.
        if ((contractor.getPhone(false) != null && QBPPhoneUtil.doesDeviceHaveCallingCapability(this)) || StringUtils.isNotEmpty(contractor.getEmail())) {
            employeeImage.setTag(contractor);
            InstrumentationCallbacks.setOnClickListenerCalled(employeeImage, new ImageClickListener(contractor, this));
        } else
            employeeImage.setClickable(false);
        ((TextView) findViewById(R.id.details_payTypeMethod)).setText(contractor.getFormattedPayMethod());
        // now fill in the wages
        ArrayList<Paytype> wages = contractor.activeWages;
        // Sorts contractor.activeWages in place by ascending displayOrder, so the model's list
        // order changes too. Equal orders compare as 0, and the stable sort keeps their existing
        // order.
        Collections.sort(wages, new Comparator<Paytype>() {
            @Override
            public int compare(Paytype p1, Paytype p2) {
                return p1.displayOrder < p2.displayOrder ? -1 : (p1.displayOrder > p2.displayOrder ? 1 : 0);
            }
        });
        for (Paytype wage : wages) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout wage_list = findViewById(R.id.details_wages_list);
            View view = inflater.inflate(R.layout.paydetailitem_contractor, null);
            // Each row gets a fresh placeholder object as its tag.
            view.setTag(new Object());

            bindWageRow(view, wage);
            wage_list.addView(view);
        }

        TextView memoView = findViewById(R.id.contractorMemo);
        memoView.setText(contractor.memo);

        ((TextView) findViewById(R.id.contractor_paydate)).setText("for " + DateFormat.format("MMMM dd", PayrollModel.instance().selectedDateContractor));

        IdlingResourceNotifier.getInstance().notifyIdle(Boolean.TRUE);
    }

    public final void calculateNetPay() {

        // Marks the selected contractor as edited before the recalculation starts, even if no
        // amount changed.
        PayrollModel.instance().getSelectedContractor().isEdited = true;
        progressSpinner = TransparentSpinner.show(this, "", false, null);// show progress dialog
        // The recalculation runs off the UI thread; its result comes back only through handler.
        Thread backgroundThread = new Thread(this);
        backgroundThread.start();

    }

    public final void returnToPrevious() {
        // Calls the superclass directly so this class's onBackPressed, which would start another
        // recalculation, is not re-entered.
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu on every prepare keeps this screen's action bar free of menu items.
        menu.clear();
        return true;
    }

    public final void bindWageRow(View view, Paytype wage) {
        // origQty is the value Cancel restores. Skipping it on restore keeps the value from the
        // first creation instead of an already edited quantity.
        if (!restoringState) wage.origQty = wage.quantity;
        TextView nameView = view.findViewById(R.id.detailitem_name);
        WageItemEditText amountView = view.findViewById(R.id.detailitem_amount);

        // The wage item "Contractor Payments" is shown as PAYMENTS. Other names are upper-cased
        // with Locale.US, so the result does not depend on the device locale.
        if (wage.wageItemName.equals("Contractor Payments")) {
            nameView.setText("Payments".toUpperCase(Locale.US));
        } else {
            nameView.setText(wage.wageItemName.toUpperCase(Locale.US));
        }

        amountView.setEnabled(true);

        Paytype aWage = amountView.getPaytype();

        // The field is bound and filled only if it has no paytype or one with a different id, so a
        // field already bound to this wage keeps its current text. A quantity of 0 or less shows
        // an empty field, and a positive one, such as 150, is shown through Utility's wage
        // formatter.
        if (aWage == null || aWage.id != wage.id) {
            amountView.setPaytype(wage);
            if (wage.quantity > 0) {
                amountView.setText(Utility.getWageEditTextFormattedValue(wage.quantity));
            } else {
                amountView.setText("");
            }
        }
        amountView.setFocusable(true);
        amountView.setFocusableInTouchMode(true);
        amountView.setOnTouchListener(new EditTextTouchListener());
    }

    @Override
    public void onBackPressed() {
        ContractorModel contractor = PayrollModel.instance().getSelectedContractor();
        TextView memoView = findViewById(R.id.contractorMemo);
        CharSequence sMemo = memoView.getText();
        if (StringUtils.isNotEmpty(sMemo))
            contractor.memo = sMemo.toString();
        calculateNetPay();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.wage_button_cancel:
                // Cancel puts every active wage back to its origQty before closing, discarding
                // edits made on this screen.
                for (Paytype wage : contractor.activeWages) {
                    wage.quantity = wage.origQty;
                }
                finish();
                break;
            case R.id.wage_button_done:
                // Marks the app busy; the handler reports idle after the recalculation finishes.
                IdlingResourceNotifier.getInstance().notifyIdle(Boolean.FALSE);
                ContractorModel contractor = PayrollModel.instance().getSelectedContractor();
                TextView memoView = findViewById(R.id.contractorMemo);
                CharSequence sMemo = memoView.getText();
                if (StringUtils.isNotEmpty(sMemo))
                    contractor.memo = sMemo.toString();

                calculateNetPay();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsDelegator.getInstance().trackScreenView("CreateCheck-Contractor", "Pay", "MainApp");
    }

    @Override
    public void run() //background thread logic for recalculating the contractor's net pay after editing the wages
    {
        calcNetPayForContractor();

        handler.sendEmptyMessage(0);
    }

}
