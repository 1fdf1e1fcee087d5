/*
 * Renders a contractor's paycheck history as list rows in one of two layouts, chosen by
 * showPayRunLayout. The pay-run layout shows the contractor's name, a paid-date label and the
 * gross amount. The line-item layout shows the name, the net amount, a pay-method badge and a
 * change marker. Row i reads paycheck i from paychecks and label i from payLabels, so both lists
 * are expected to line up by position, and each row looks up the contractor's name through the
 * payroll model. The paging constructor limits getCount to visibleCount, which showMore grows by
 * pageSize until it reaches the number of paychecks.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

public class ContractorHistoryAdapter extends ArrayAdapter<String> {

	public List<String> payLabels = new ArrayList<String>();
	public Context context = null;
	public List<Paycheck> paychecks = new ArrayList<Paycheck>();
	public boolean showPayRunLayout;
	/**
	 * Row index that gets the paper-check badge in the line-item layout when that row's check
	 * isn't direct deposit; only the first constructor sets it, so it stays 0 otherwise.
	 */
	public int paperCheckPosition = 0;
	public int pageSize;
	public int visibleCount;
	/**
	 * Set only by the paging constructor; when false, getCount falls back to the size of the label
	 * list handed to the superclass.
	 */
	private boolean paged;

	/**
	 * True once every paycheck is visible; paging is driven by the paychecks list, not by the
	 * labels.
	 */
	public boolean endReached() {
		return visibleCount == paychecks.size();
	}
	/**
	 * Non-paged constructor: the row count comes from objects, and paperCheckPosition picks the
	 * row that can carry the paper-check badge.
	 */
	public ContractorHistoryAdapter(Context context, int resource,
			List<String> objects, List<Paycheck> checks, int paperCheckPosition, boolean showPayRunLayout) {
		super(context, resource, objects);
		this.payLabels = objects;
		this.paychecks = checks;
		this.context = context;
		this.showPayRunLayout = showPayRunLayout;
		this.paperCheckPosition = paperCheckPosition;
	}
	
	/**
	 * Paged constructor: the first page is clamped to the number of paychecks, so initialCount 10
	 * with 4 checks shows 4 rows.
	 */
	public ContractorHistoryAdapter(Context context, int resource,
			List<String> objects, List<Paycheck> checks, boolean showPayRunLayout, int initialCount, int pageSize) {
		super(context, resource, objects);
		this.payLabels = objects;
		this.paychecks = checks;
		this.context = context;
		this.showPayRunLayout = showPayRunLayout;
		this.pageSize = pageSize;
		this.visibleCount = Math.min(initialCount, checks.size());
		this.paged = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContractorHistoryViewHolder viewholder = null;
		// Only the pay-run layout caches its views in a holder stored as the tag; the line-item
		// layout looks up its views by id on every bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewholder = new ContractorHistoryViewHolder();
			if (showPayRunLayout) {
				convertView = inflater
						.inflate(R.layout.pay_run_list_item, parent, false);
				viewholder.nameHeader = (TextView) convertView
						.findViewById(R.id.date_name_header);
				viewholder.payPeriodDate = (TextView) convertView
						.findViewById(R.id.pay_period_date);
				viewholder.payPeriodTotal = (TextView) convertView
						.findViewById(R.id.payperiod_total);
				convertView.setTag(viewholder);
			} else {
				convertView = inflater.inflate(R.layout.list_item, parent,
						false);
			}
		} else if (showPayRunLayout) {
			viewholder = (ContractorHistoryViewHolder) convertView.getTag();
			viewholder.payPeriodDate.setText("");
			viewholder.payPeriodTotal.setText("Calculating...");
			viewholder.nameHeader.setText("");
		}
		Person referenceEmployee = null;
		// The paycheck is read from the full list by position, so the position must be below
		// paychecks.size() as well as below the row count.
		Paycheck currentPC = paychecks.get(position);

		// If the lookup throws, an error dialog is shown on the current activity and the row is
		// returned without being filled.
		try {
			referenceEmployee = PayrollModel.instance().getContractor(
					currentPC.personId);
		} catch (WebserviceException e) {
			BaseIOPMActivity.currentContext
					.showErrorDialog(e);
			return convertView;
		}

		if (showPayRunLayout) {
			try {
				viewholder.nameHeader.setText(referenceEmployee
						.getNameFirstLastOrder());
				viewholder.payPeriodTotal.setText(Utility
						.getFormattedDollarValue(currentPC.grossAmount));
				viewholder.payPeriodDate.setText("Paid: " + payLabels.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			TextView itemTxt = (TextView) convertView.findViewById(R.id.appr_empname);
			TextView amountTxt = (TextView) convertView.findViewById(R.id.appr_empNetAmt);
			TextView paperCheckTxt = (TextView) convertView.findViewById(R.id.paper_check);
			// A direct-deposit check gets the direct-deposit badge only at row 0, a
			// non-direct-deposit check gets the paper-check badge only at paperCheckPosition, and
			// every other row hides the badge. With paperCheckPosition 3, a paper check at row 3
			// shows the badge, while a paper check at row 0 shows none.
			if (currentPC.getPayMethod().equalsIgnoreCase("Direct Deposit") && position == 0)
			{
				paperCheckTxt.setText(R.string.direct_deposit);
				paperCheckTxt.setVisibility(View.VISIBLE);
			} 
			else if (!currentPC.getPayMethod().equalsIgnoreCase("Direct Deposit") && position == paperCheckPosition) {
				paperCheckTxt.setText(R.string.paper_check_allcaps);
				paperCheckTxt.setVisibility(View.VISIBLE);
			} else {
				paperCheckTxt.setVisibility(View.GONE);
			}

			itemTxt.setText(referenceEmployee.getNameFirstLastOrder());
			amountTxt.setText(Utility.getFormattedDollarValue(currentPC.netAmount));
			ImageView sigDiff = (ImageView)convertView.findViewById(R.id.sig_diff);
			// The change marker shows only when the paycheck carries payroll deltas, and is hidden
			// otherwise so a recycled row doesn't keep it.
			if(currentPC.payrollDeltas != null) 
				sigDiff.setVisibility(View.VISIBLE);
			else
				sigDiff.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Reveals up to pageSize more rows, refreshes the list and returns true when nothing is left.
	 * With 25 checks, 10 visible and pageSize 10, calls give 20 rows (false), then 25 (true), and
	 * any later call returns true without refreshing.
	 */
	public boolean showMore() {
		if(visibleCount == paychecks.size()) {
			return true;
		}
		visibleCount = Math.min(visibleCount+pageSize, paychecks.size());
		notifyDataSetChanged();
		return endReached();
	}

	@Override
	public int getCount() {
		return paged ? visibleCount : super.getCount();
	}

	/**
	 * Caches the three pay-run text views so recycled rows skip the id lookups.
	 */
	public class ContractorHistoryViewHolder {
		public TextView payPeriodDate;
		public TextView nameHeader;
		public TextView payPeriodTotal;

	}
}
