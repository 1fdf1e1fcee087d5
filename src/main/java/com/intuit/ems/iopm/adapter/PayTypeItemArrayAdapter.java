/*
 * Shows an employee's active wage items as pay-detail rows. Each row has the item name, a rate or
 * balance line, a dollar or hours unit marker, and a quantity field. The employee constructor
 * stores each item's starting quantity in origQty and keeps the employee, whose readiness and
 * balances style the rows. getView and bindRateText read paytypes, context and the employee, which
 * only that constructor sets. Each quantity field is bound to its pay type, made non-focusable and
 * given a touch listener.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.listener.EditTextTouchListener;
import com.intuit.ems.iopm.model.DatumType;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.model.WageItemID;
import com.intuit.ems.iopm.ui.WageItemEditText;
import com.intuit.ems.iopm.util.Utility;

import java.util.List;

public class PayTypeItemArrayAdapter extends ArrayAdapter<Paytype> {

	public List<Paytype> paytypes = null;
	public Context context = null;
	public Employee employee;
	public boolean editable;

	/**
	 * Only hands the list to the superclass; paytypes, context and employee stay unset here.
	 */
	public PayTypeItemArrayAdapter(Context context, int layoutResourceId,
			List<Paytype> paytypes) {
		super(context, layoutResourceId, paytypes);
	}
	
	public PayTypeItemArrayAdapter(Context context, int layoutResourceId,
			Employee emp, boolean canEdit) {
		this(context, layoutResourceId, emp.activeWages);
		this.employee = emp;
		// The assignment inside the loop sets paytypes to the employee's active wages while
		// snapshotting each quantity into origQty.
		for(Paytype pt : paytypes = emp.activeWages)
			pt.origQty = pt.quantity;
		this.context = context;
		this.editable = canEdit;
	}

	/**
	 * Resets the rate text to hidden and empty, then applies the first case that matches: an
	 * hourly item with a rate above zero, then sick balance, vacation balance, or salary rate with
	 * its lowercased frequency. An hourly item with rate 15 shows the formatted rate followed by
	 * "/hr"; items matching no case stay hidden.
	 */
	public final void bindRateText(View row, Paytype pt) {
		TextView rateText = (TextView) row.findViewById(R.id.detailitem_rate);
		rateText.setVisibility(View.INVISIBLE);
		rateText.setText("");

		if (pt.rate > 0 && pt.ishourly == true) {
			rateText.setVisibility(View.VISIBLE);
			rateText.setText("$" + Utility.getFormattedDecimal(pt.rate) + "/hr");
			
		} else if (WageItemID.SICK_PAY.toString().equals(pt.wageItemId)) {
			rateText.setVisibility(View.VISIBLE);
			rateText.setText(Utility.getFormattedDecimal(employee.sickBalance) + " hr available");
			
		} else if (WageItemID.VACATION_PAY.toString().equals(pt.wageItemId)) {
			rateText.setVisibility(View.VISIBLE);
			rateText.setText(Utility.getFormattedDecimal(employee.vacationBalance) + " hr available");
			
		} else if (WageItemID.SALARY.toString().equals(pt.wageItemId)) {
			rateText.setVisibility(View.VISIBLE);
			rateText.setText("$" + Utility.getFormattedDecimal(employee.salaryRate) + "/" + employee.salaryFrequency.toLowerCase());
		}
		
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.paydetailitem, null);
		}

		Paytype pt = paytypes.get(position);
		// A null pay type leaves the row as inflated or recycled, without binding.
		if (pt != null) {
			TextView textView = (TextView) row
					.findViewById(R.id.detailitem_name);
			TextView hoursTextView = (TextView) row
					.findViewById(R.id.detailitem_hrs);
			TextView dollarText = (TextView) row
					.findViewById(R.id.detailitem_dollar);

			WageItemEditText hours = (WageItemEditText) row
					.findViewById(R.id.detailitem_hours);
			textView.setText(pt.wageItemName);

			bindRateText(row, pt);

			if (pt.datumType == DatumType.CURRENCY_DATUM)
				dollarText.setVisibility(TextView.VISIBLE);
			else
				dollarText.setVisibility(TextView.INVISIBLE);

			// Editability comes from the constructor flag and applies to every row alike.
			hours.setEnabled(editable);

			// wrap text labels in gray color if employee isn't ready for pay
			if(employee.isReadyForPay) {
				// Ready employees get dark gray labels, and the others lighter gray.
				textView.setTextColor(Color.rgb(81,81,81));
				dollarText.setTextColor(Color.rgb(81,81,81));
				hoursTextView.setTextColor(Color.rgb(81,81,81));
			} else {
				textView.setTextColor(Color.rgb(153,153,153));
				dollarText.setTextColor(Color.rgb(153,153,153));
				hoursTextView.setTextColor(Color.rgb(153,153,153));
			}
			
			// a field already bound to this pay type keeps its current text
			Paytype ptFocus = hours.getPaytype();
			// Pay types are matched by id; a rebound field shows the quantity only when it is
			// above zero, so 0 hours leaves it blank.
			if(ptFocus != null && ptFocus.id == pt.id) {
				hours.setHint("0");
			} else {
				hours.setPaytype(pt);
				double q = pt.quantity;
				if(q > 0d) 
					hours.setText(Utility.getWageEditTextFormattedValue(q));
				else
					hours.setText("");
			}
			
			// The field doesn't take focus on its own; touches are handled by the listener set
			// next.
			hours.setFocusable(false);
			hours.setFocusableInTouchMode(false);
			
			hours.setOnTouchListener(new EditTextTouchListener());

			// The hours marker shows only for hour-based items, as the dollar marker above does
			// for currency items.
			if (pt.datumType == DatumType.HOUR_DATUM)
				hoursTextView.setVisibility(TextView.VISIBLE);
			else
				hoursTextView.setVisibility(TextView.INVISIBLE);

		}

		return row;

	}
}
