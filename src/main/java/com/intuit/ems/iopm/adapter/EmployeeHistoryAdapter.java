/*
 * Lists an employee's pay periods as pay-run rows. Each row shows the pay date as its header, the
 * period text, and the matching entry from a parallel amounts array. getCount reports
 * visibleCount, which the paging constructor sets to the first page. showMore grows visibleCount
 * by pageSize up to the length of amounts, and reset returns it to that first page.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.util.Utility;

import java.util.List;

public class EmployeeHistoryAdapter extends ArrayAdapter<PayPeriod> {

	public List<PayPeriod> periods = null;
	public Context context = null;
	public Float[] amounts = null;
	/**
	 * Overwritten on every bind with the period for the row being drawn.
	 */
	public PayPeriod currentPeriod = null;
	public int pageSize;
	public int initialCount;
	public int visibleCount;
	
	/**
	 * The amounts array, not the periods list, sets the paging limit.
	 */
	public boolean endReached() {
		return visibleCount == amounts.length;
	}
	public EmployeeHistoryAdapter(Context context, int resource,
			List<PayPeriod> objects, Float [] amounts, int count, int pageSize) {
		super(context, resource, objects); 
		this.periods = objects;
		this.context = context;
		this.amounts = amounts;
		// Clamped so the first page can't exceed the amounts, e.g. count 12 with 8 amounts gives
		// 8.
		this.initialCount = Math.min(count, amounts.length);
		this.pageSize = pageSize;
		this.visibleCount = initialCount;
	}
	
	@Override
	public int getCount() {
		return visibleCount;
	}
	public EmployeeHistoryAdapter(Context context, int resource,
			List<PayPeriod> objects, long personId) {
		super(context, resource, objects); 
		this.periods = objects;
		this.context = context;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EmployeeHistoryViewHolder viewholder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.pay_run_list_item,
					parent, false);
			viewholder = new EmployeeHistoryViewHolder();
			String debugString = String.format("Get view %d", position);

			// Store reference to the labels
			viewholder.nameHeader = (TextView) convertView
					.findViewById(R.id.date_name_header);
			viewholder.payPeriodDate = (TextView) convertView
					.findViewById(R.id.pay_period_date);
			viewholder.payPeriodTotal = (TextView) convertView
					.findViewById(R.id.payperiod_total);
			convertView.setTag(viewholder);
		} else {
			// Recycled rows reuse the holder from the tag and are blanked to placeholder text
			// before rebinding.
			viewholder = (EmployeeHistoryViewHolder) convertView.getTag();
			viewholder.nameHeader.setText("");
			viewholder.payPeriodTotal.setText("Calculating...");
			viewholder.payPeriodDate.setText("");
		}

		// Set all the labels
		try {
			// Periods and amounts are read at the same position, so both need at least
			// visibleCount entries; a failure while formatting is printed and leaves the row
			// partly filled.
			currentPeriod = periods.get(position);
			viewholder.nameHeader.setText(Utility.formatDateWithYear(currentPeriod.payDate
					.getTime()));
			viewholder.payPeriodDate.setText("For " + currentPeriod.toString());
			viewholder.payPeriodTotal.setText(Utility.getFormattedDollarValue(amounts[position]));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class EmployeeHistoryViewHolder {
		public TextView nameHeader;
		public TextView payPeriodDate;
		public TextView payPeriodTotal;
	
	}
	
	/**
	 * Collapses back to the first page set in the constructor and refreshes the list.
	 */
	public void reset() {
		visibleCount = initialCount;
		notifyDataSetChanged();
	}
	
	/**
	 * With 8 amounts, 3 visible and pageSize 3, calls give 6 rows (false), then 8 (true), then
	 * true again without a refresh.
	 */
	public boolean showMore() {
		if(visibleCount == amounts.length) {
			return true;
		}
		visibleCount = Math.min(visibleCount+pageSize, amounts.length);
		notifyDataSetChanged();
		return endReached();
	}
}
