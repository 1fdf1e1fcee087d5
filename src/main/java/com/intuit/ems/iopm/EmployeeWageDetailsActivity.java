/*
 * Shows one employee's wage items for a pay schedule and lets the user edit quantities and toggle
 * whether the employee is ready for pay, then computes net pay on a background thread before
 * closing. onCreate looks up the schedule and employee from the intent extras, sorts the active
 * wages by display order, and inflates one row per wage through bindWageRow. bindWageRow saves
 * each row's enabled text colors into four parallel arrays indexed by row position, and the toggle
 * listener reads those arrays back, so row order and array order must match. Done and back both
 * call calculateNetPay, whose worker thread (run) posts 0 or -1 to the handler, which dismisses
 * the spinner and then finishes or shows the error. Cancel puts back each quantity and the ready
 * flag as they were when the screen opened.
 */
package com.intuit.ems.iopm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.listener.EditTextTouchListener;
import com.intuit.ems.iopm.listener.ImageClickListener;
import com.intuit.ems.iopm.model.DatumType;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.model.WageItemID;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.TransparentSpinner;
import com.intuit.ems.iopm.ui.WageItemEditText;
import com.intuit.ems.iopm.util.ContactsUtil;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements Runnable so calculateNetPay can pass this activity to a new Thread; run() is the
 * worker body.
 */
public class EmployeeWageDetailsActivity extends PaycheckCalcActivity implements Runnable {

    /**
     * Set in onCreate only when both the schedule and a matching employee id are found; while
     * null, calculateNetPay and Cancel just finish.
     */
    public Employee employee = null;
    /**
     * Parallel color arrays, one slot per wage row in sorted display order, filled in bindWageRow
     * so the toggle listener can restore enabled colors after greying rows out.
     */
    public int[] rateColors;
    public int[] nameColors;
    public int[] hoursColors;
    public int[] dollarColors;
    /**
     * Ready-for-pay value when the screen first opened, or the saved one after recreation; Cancel
     * writes it back to the employee.
     */
    public boolean originalReadyForPay;
    public TransparentSpinner progressSpinner = null;
    /**
     * True when recreated from a bundle holding "originalReadyForPay"; bindWageRow then keeps the
     * existing origQty instead of overwriting it with a quantity that may already be edited.
     */
    private boolean restoringState = false;


    /**
     * Shows the progress spinner and runs run() on a new thread, so the net pay call stays off the
     * UI thread; the screen closes later from the handler, not here.
     */
    public final void calculateNetPay() {
        if (employee == null) {
            finish();
            return;
        }
        progressSpinner = TransparentSpinner.show(this, "", false, null);

        new Thread(this).start();
    }


    /**
     * Back acts like Done: edits are kept and net pay is recalculated instead of reverting.
     */
    @Override
    public void onBackPressed() {

        calculateNetPay();
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);
        switch ( view.getId() ) {
            case R.id.wage_button_cancel:
                if (employee == null) {
                    finish();
                    break;
                }
                // Reverts each active wage to the origQty captured in bindWageRow and clears
                // isEdited, so edits made on this screen are discarded.
                for ( Paytype wage : employee.activeWages ) {
                    wage.quantity = wage.origQty;
                    wage.isEdited = false;
                }
                employee.isReadyForPay = originalReadyForPay;
                finish();
                break;

            case R.id.wage_button_done:
                IdlingResourceNotifier.getInstance().notifyIdle(false);
                calculateNetPay();
                break;
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_wage_details);
        LayoutInflater inflator = (LayoutInflater) getLayoutInflater();
        View customActionBar = inflator.inflate(R.layout.actionbar_wage, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(customActionBar, lp);
        }

        InstrumentationCallbacks.setOnClickListenerCalled(customActionBar.findViewById(R.id.wage_button_cancel), this);
        InstrumentationCallbacks.setOnClickListenerCalled(customActionBar.findViewById(R.id.wage_button_done), this);

        // Assumes the intent has extras; an absent key reads as 0 from getLong.
        long scheduleId = getIntent().getExtras().getLong("payScheduleId");
        long empId = getIntent().getExtras().getLong("employeeId");
        // A WebserviceException shows an error dialog; an interruption or a null schedule returns
        // silently; all three leave employee null and the rows unbuilt.
        try {
            paySchedule = PayrollModel.instance().getPayScheduleById(scheduleId);
            if (null == paySchedule) {
                return;
            }
        } catch (WebserviceException we) {
            showErrorDialog(we);
            return;
        } catch (InterruptedException e) {
            return;
        }

        List<Employee> emps = PayrollModel.instance().getEmployeesDict().get(paySchedule.getUniqueKey());
        // If more than one employee carries the same id, the last match wins.
        for (final Employee emp : emps) {
            if (empId == emp.id) {
                EmployeeWageDetailsActivity.this.employee = emp;
            }
        }
        if (null == this.employee) {
            return;
        }

        // set up header row with emp name, etc. at top
        ((TextView) findViewById(R.id.details_empname)).setText(this.employee.getNameFirstLastOrder()+"'s");
        ImageView profilePic = findViewById(R.id.details_empImage);
        TextView personInitials = findViewById(R.id.personInitials);
        // Employees without a photo show their initials over the image; otherwise the initials
        // view is hidden.
        if(!this.employee.hasPhoto) {
            personInitials.setVisibility(View.VISIBLE);
            if(personInitials != null)
                personInitials.setText(ContactsUtil.getContactInitials(employee.firstName, employee.lastName, null));
        }
        else
            personInitials.setVisibility(View.GONE);

        RoundedBitmapDrawable roundedBitmap = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(getResources(), this.employee.image);
        roundedBitmap.setCircular(true);
        profilePic.setImageDrawable(roundedBitmap);
        // The picture is clickable only when contact is possible: a phone number on a device that
        // can place calls, or a non-empty email.
        if((this.employee.getPhone(false) != null && QBPPhoneUtil.doesDeviceHaveCallingCapability(this)) || StringUtils.isNotEmpty(this.employee.getEmail())) {
            profilePic.setTag(this.employee);
            InstrumentationCallbacks.setOnClickListenerCalled(profilePic, new ImageClickListener(this.employee, this));
        } else {
            profilePic.setClickable(false);
        }
        ((TextView) findViewById(R.id.details_payTypeMethod)).setText(this.employee.getFormattedPayMethod());
        ((TextView) findViewById(R.id.details_sched)).setText("for " + paySchedule.getFormattedDatePeriod());

        final ArrayList<Paytype> emp_wages = this.employee.activeWages;

        // setup the "ready for pay" toggle
        final CompoundButton wageToggle = findViewById(R.id.wage_toggle);
        // Walks every child of the wage list; only rows tagged at inflation are wage rows, and
        // child index i selects the matching color slot, which holds as long as the rows sit in
        // the order they were added.
        wageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Adjust availability based on the switch state.
                employee.isReadyForPay = isChecked;

                LinearLayout wageList = (LinearLayout) findViewById(R.id.details_wages_list);
                for(int i = 0; i < wageList.getChildCount(); i++) {
                    LinearLayout wageLayout = (LinearLayout) wageList.getChildAt(i);
                    if(wageLayout.getTag() == null) {
                        continue;
                    }
                    EditText hoursFld = (EditText) wageLayout.findViewById(R.id.detailitem_hours);
                    // Inverts the field's current enabled state instead of reading isChecked, so
                    // it stays correct only while that state mirrors the previous isReadyForPay,
                    // as bindWageRow sets it.
                    hoursFld.setEnabled(!hoursFld.isEnabled());
                    TextView rateFld = (TextView) wageLayout.findViewById(R.id.detailitem_rate);
                    TextView nameFld = (TextView) wageLayout.findViewById(R.id.detailitem_name);
                    TextView hrsFld = (TextView) wageLayout.findViewById(R.id.detailitem_hrs);
                    TextView dollarFld = (TextView) wageLayout.findViewById(R.id.detailitem_dollar);
                    if(employee.isReadyForPay) {
                        if (rateFld != null) rateFld.setTextColor(rateColors[i]);
                        nameFld.setTextColor(nameColors[i]);
                        hrsFld.setTextColor(hoursColors[i]);
                        dollarFld.setTextColor(dollarColors[i]);
                    } else {
                        int disabledColor = ContextCompat.getColor(EmployeeWageDetailsActivity.this, R.color.wage_text_disabled);
                        if (rateFld != null) rateFld.setTextColor(disabledColor);
                        nameFld.setTextColor(disabledColor);
                        hrsFld.setTextColor(disabledColor);
                        dollarFld.setTextColor(disabledColor);
                    }
                }
            }
        });
        // Set before any wage row exists; bindWageRow applies the matching enabled state and
        // colors to each row as it is built.
        wageToggle.setChecked(this.employee.isReadyForPay);
        // Decided before the rows are bound, because bindWageRow reads restoringState.
        restoringState = savedInstanceState != null && savedInstanceState.containsKey("originalReadyForPay");
        // On recreation the employee's flag may already be toggled, so the original comes from the
        // bundle.
        this.originalReadyForPay = restoringState ? savedInstanceState.getBoolean("originalReadyForPay") : this.employee.isReadyForPay;

        // sort by display order
        Collections.sort(emp_wages, new Comparator<Paytype>() {
            @Override
            public int compare(Paytype wage1, Paytype wage2) {
                // Ascending displayOrder, e.g. orders 3,1,2 become 1,2,3; ties compare as 0 and
                // keep their order because Collections.sort is stable. This sorts
                // employee.activeWages in place.
                return (wage1.displayOrder < wage2.displayOrder)?-1:((wage1.displayOrder > wage2.displayOrder)?1:0);
            }
        });

        // Draw the wage list
        rateColors = new int[emp_wages.size()];
        nameColors = new int[emp_wages.size()];
        hoursColors = new int[emp_wages.size()];
        dollarColors = new int[emp_wages.size()];
        for (int w = 0; w < emp_wages.size(); w++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) findViewById(R.id.details_wages_list);

            // create new view from the wage item template
            View thisWageView = inflater.inflate(R.layout.paydetailitem, null);
            // Any non-null tag marks the view as a wage row for the toggle listener.
            thisWageView.setTag(new Object());
            bindWageRow(thisWageView, (Paytype)emp_wages.get(w), w);
            layout.addView(thisWageView);
        }

        // scroll back to the top once the list has been laid out
        getDetailScroll().post(new Runnable() {
            @Override
            public void run() {
                getDetailScroll().fullScroll(View.FOCUS_UP);
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved only when an employee was loaded; onCreate reads it back to set restoringState.
        if (employee != null) {
            outState.putBoolean("originalReadyForPay", originalReadyForPay);
        }
    }


    @Override
    public void onPause() {

        super.onPause();
        // Hides the spinner when leaving; the worker thread keeps running and the handler
        // dismisses it again when it posts.
        dismissDialog(progressSpinner);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Clears every item each time the menu is prepared, so this screen shows no options menu
        // entries.
        menu.clear();
        return true;
    }


    @Override
    public void onResume() {

        super.onResume();
        AnalyticsDelegator.getInstance().trackScreenView("CreateCheck-Employee", "Pay", "MainApp");
    }


    @Override
    public void run() {

        try {
            // Runs on the worker thread; the result or error is posted to the handler rather than
            // touching views here.
            double netPay = calcNetPayForEmployee(employee);
            // BigDecimal.valueOf uses the double's canonical decimal form, so 0.1 stays 0.1.
            employee.netPay = BigDecimal.valueOf(netPay);
            // what 0 means success and makes the handler finish the activity.
            handler.sendEmptyMessage(0);
        } catch (WebserviceException we) {
            // what -1 carries the exception in obj for the handler's error dialog.
            Message msg = new Message();
            msg.what = -1;
            msg.obj = we;
            handler.sendMessage(msg);
        }
    }

    public final ScrollView getDetailScroll() {
        return (ScrollView)findViewById(R.id.detail_scroll);
    }

    /**
     * Fills one inflated row from a wage item and records its enabled colors in slot index, so the
     * color arrays must already be sized to hold it. Rows are greyed out and the hours field
     * disabled when the employee is not ready for pay.
     */
    public final void bindWageRow(View wageRow, Paytype wageItem, int index) {

        // set class element to track original value
        if (!restoringState) wageItem.origQty = wageItem.quantity;
        TextView rate = (TextView) wageRow.findViewById(R.id.detailitem_rate);
        TextView name = (TextView) wageRow.findViewById(R.id.detailitem_name);
        TextView hrs = (TextView) wageRow.findViewById(R.id.detailitem_hrs);
        TextView dollar = (TextView) wageRow.findViewById(R.id.detailitem_dollar);
        WageItemEditText hours = (WageItemEditText) wageRow.findViewById(R.id.detailitem_hours);
        setRateText(wageRow, wageItem);
        name.setText(wageItem.wageItemName.toUpperCase(Locale.US));

        // wage items without a visible rate use the regular wage text color for the name
        if(wageRow.findViewById(R.id.detailitem_rate).getVisibility() != View.VISIBLE) {
            name.setTextColor(ContextCompat.getColor(this, R.color.wage_text));
        }
        // Colors are captured after the rate text and name color are set but before greying, so
        // they are the enabled colors the toggle restores.
        if (rate != null)
            rateColors[index] = rate.getCurrentTextColor();
        nameColors[index] = name.getCurrentTextColor();
        hoursColors[index] = hrs.getCurrentTextColor();
        dollarColors[index] = dollar.getCurrentTextColor();
        if(!this.employee.isReadyForPay) {
            int disabledColor = ContextCompat.getColor(this, R.color.wage_text_disabled);
            if (rate != null) rate.setTextColor(disabledColor);
            name.setTextColor(disabledColor);
            hrs.setTextColor(disabledColor);
            dollar.setTextColor(disabledColor);
        }

        // control access to editing based on whether employee is "payable" or not
        hours.setEnabled(this.employee.isReadyForPay);

        Paytype existingPaytype = hours.getPaytype();

        // The field's paytype and text are reset only when it has none or holds a different wage
        // id; a field already bound to this wage keeps its current text.
        if (existingPaytype == null || existingPaytype.id != wageItem.id) {
            hours.setPaytype(wageItem);

            // A quantity of 0 or less shows an empty field, not "0".
            if (wageItem.quantity > 0) {
                hours.setText(Utility.getWageEditTextFormattedValue(wageItem.quantity));
            }
            else {
                hours.setText("");
            }
        }
        hours.setFocusable(true);
        hours.setFocusableInTouchMode(true);
        hours.setOnTouchListener(new EditTextTouchListener());

        // Add labels for hours or dollars depending on datum type
        if (wageItem.datumType == DatumType.HOUR_DATUM) {
            hrs.setVisibility(View.VISIBLE);
        } else {
            hrs.setVisibility(View.INVISIBLE);
        }

        if (wageItem.datumType == DatumType.CURRENCY_DATUM) {
            dollar.setVisibility(View.VISIBLE);
        } else {
            dollar.setVisibility(View.INVISIBLE);
        }

        // A salary item with no paycheck from getPaycheck(true) hides both the hours label and the
        // entry field.
        if (wageItem.wageItemId.equals("SALARY") && this.employee.getPaycheck(true) == null) {
            hrs.setVisibility(View.INVISIBLE);
            hours.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts hidden and empty, then the first matching case wins: salary gives "$" plus
     * salaryRate, "/" and the lowercased frequency; an hourly item with rate above 0 gives e.g.
     * "$" plus the formatted 15 and "/hr"; sick and vacation items show the balance plus the
     * avlHrs string. Any other item stays GONE, which bindWageRow checks to recolor the name.
     */
    public final void setRateText(View rowView, Paytype wi) {
        TextView rate = (TextView) rowView.findViewById(R.id.detailitem_rate);
        rate.setVisibility(View.GONE);
        rate.setText("");
        if (WageItemID.SALARY.toString().equals(wi.wageItemId)) {
            rate.setVisibility(View.VISIBLE);
            rate.setText("$" + Utility.getFormattedValue(employee.salaryRate) + "/" + employee.salaryFrequency.toLowerCase(Locale.getDefault()));
        } else if (wi.rate > 0 && wi.ishourly) {
            rate.setVisibility(View.VISIBLE);
            rate.setText("$" + Utility.getFormattedValue(wi.rate) + "/hr");
        } else if (WageItemID.SICK_PAY.toString().equals(wi.wageItemId)) {// recognize sick pays
            rate.setVisibility(View.VISIBLE);
            rate.setText(Utility.getFormattedValue(employee.sickBalance)+getResources().getString(R.string.avlHrs));
        } else if (WageItemID.VACATION_PAY.toString().equals(wi.wageItemId)) {// recognize vacation pays
            rate.setVisibility(View.VISIBLE);
            rate.setText(Utility.getFormattedValue(employee.vacationBalance)+getResources().getString(R.string.avlHrs));
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper and
     * messages from the worker are handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is dismissed before either outcome.
            dismissDialog(progressSpinner);

            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case -1:
                    showErrorDialog((Exception)msg.obj);
                    break;
            }
        }
    };
}
