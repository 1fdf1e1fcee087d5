/*
 * Lists a paycheck's tax items as rows of description and dollar amount, showing each tax as a
 * deduction by negating it. It reuses the pay-item row layout but fills only the name and value
 * fields.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.TaxItem;
import com.intuit.ems.iopm.util.Utility;

public class PaycheckTaxesAdapter extends ArrayAdapter<TaxItem> {

	public Context context = null;
	public TaxItem[] taxItems = null;

	public PaycheckTaxesAdapter(Context context, int resource, TaxItem[] checks) {
		super(context, resource, checks);

		this.context = context;
		this.taxItems = checks;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.payroll_item, null);
		}

		TextView itemNameView = (TextView) convertView
				.findViewById(R.id.payitemname);
		TextView itemValue = (TextView) convertView
				.findViewById(R.id.payitemvalue);

		itemNameView.setText(taxItems[position].description);
		// Taxes are shown negated, so 42.50 becomes -42.50, while a zero amount is passed as a
		// plain 0 rather than negated.
		itemValue.setText(Utility.getFormattedDollarValue(taxItems[position].taxAmount == 0 ? 0
				: -taxItems[position].taxAmount));

		return convertView;
	}
}
