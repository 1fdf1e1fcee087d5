/*
 * Lists a paycheck's pay items as rows of wage name and dollar amount, adding the hours with an
 * "h" suffix when they are above zero. The row count comes from the payItems array.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.PayrollItem;
import com.intuit.ems.iopm.util.Utility;

public class PaycheckPayItemsAdapter extends ArrayAdapter<PayrollItem> {

	public Context context = null;
	public PayrollItem[] payItems = null;

	public PaycheckPayItemsAdapter(Context context, int resource,
			PayrollItem[] checks) {
		super(context, resource, checks);

		this.context = context;
		this.payItems = checks;

	}

	@Override
	public int getCount() {

		// Count is the length of the array passed to the constructor.
		return payItems.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.payroll_item, null);
		}
		
		TextView itemNameView = (TextView) convertView.findViewById(R.id.payitemname);
		TextView itemValue = (TextView) convertView.findViewById(R.id.payitemvalue);
		TextView itemHrs = (TextView) convertView.findViewById(R.id.payitemHrs);

		itemNameView.setText(payItems[position].wageName);
		itemValue.setText(Utility.getFormattedDollarValue(payItems[position].wageAmount));
		// Hours above zero make the hours view visible and show the formatted value plus "h", e.g.
		// 8 gives the formatted 8 followed by "h"; otherwise only the text is cleared.
		if(payItems[position].hours > 0) {
			itemHrs.setVisibility(View.VISIBLE);
			itemHrs.setText(Utility.getFormattedDecimal(payItems[position].hours) + "h");
		} else {
			itemHrs.setText("");
		}
			
		return convertView;
	}
}
