/*
 * Binds each employee to a pay-line row with a circular avatar or initials, the name, the
 * formatted pay method, net pay and a secondary-paycheck label. The avatar gets a click listener
 * only when the employee has a phone number on a device that can place calls, or a non-empty
 * email. Net pay appears in the normal text color only when the employee is ready for pay and the
 * amount is above zero.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.listener.ImageClickListener;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.util.ContactsUtil;
import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.util.Utility;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EmployeeLineItemAdapter extends ArrayAdapter<Employee> {

	public List<Employee> employees = null;
	public Context context = null;

	public EmployeeLineItemAdapter(Context context, int resource,
			List<Employee> objects) {
		super(context, resource, objects);
		this.employees = objects;
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when none is recycled, and no holder is kept, so every view is
		// looked up by id on each bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.emppayline, parent, false);
		}
		
		
		Employee employee = employees.get(position);
		
		
		
        ImageView pic = (ImageView) convertView.findViewById(R.id.empPayLineImage);
        
        ImageClickListener listener = null;
    
        // Same reachability rule as contractor rows: a phone number on a calling-capable device,
        // or a non-empty email.
        if((employee.getPhone(false) != null && QBPPhoneUtil.doesDeviceHaveCallingCapability(context)) || (StringUtils.isNotEmpty(employee.getEmail()))) {
        	listener = new ImageClickListener(employee, context);
        }
        
        
        TextView initialsTextView = (TextView) convertView.findViewById(R.id.personInitials);
        
        // show initials if no photo
        if(!employee.hasPhoto) {
        	// Employee initials use first and last name only, with null in the business-name slot.
        	initialsTextView.setVisibility(View.VISIBLE);
        	if(initialsTextView != null)
        		initialsTextView.setText(ContactsUtil.getContactInitials(employee.firstName, employee.lastName, null));
        } else {
        	initialsTextView.setVisibility(View.GONE);
        }
        
        // set the photo
    	RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), employee.image);
    	// The drawable is built and set on every bind; hasPhoto only toggles the initials view.
    	drawable.setCircular(true);
    	pic.setImageDrawable(drawable);
        
    	// assign the listener, if any
        if(listener != null)
        	InstrumentationCallbacks.setOnClickListenerCalled(pic, listener);
        else
        	pic.setClickable(false);
        
        TextView empName = (TextView) convertView.findViewById(R.id.empPayLineName);
        empName.setText(employee.getName());
        
		TextView empDetail = (TextView) convertView.findViewById(R.id.empPayLineDetail);
		

		empDetail.setText(employee.getFormattedPayMethod());
        
        
        TextView empNet = (TextView) convertView.findViewById(R.id.empPayLineAmount);
        
        // Unlike contractor rows, a positive amount is still grayed when the employee isn't ready
        // for pay, e.g. 250 for an employee not ready shows in the disabled color.
        if (employee.netPay != null) {
            String amountStr = String.format("$%s", Utility.getTruncatedDecimal(employee.netPay.doubleValue()));
            empNet.setText(amountStr);
            if(employee.isReadyForPay && employee.netPay.doubleValue() > 0) {
                empNet.setTextColor(empName.getTextColors().getDefaultColor());
            } else {
            	empNet.setTextColor(context.getResources().getColor(R.color.payroll_text_disabled));
            }
            
        }

		// Display (SECONDARY PAYCHECK)
        View secPcLabel = convertView.findViewById(R.id.secPcLabel);
        // The label shows only when the employee has a checks collection and getPaycheck(true)
        // returns a paycheck, and is hidden otherwise so recycled rows don't keep it.
        if (employee.checks != null && employee.getPaycheck(true) != null)
        	secPcLabel.setVisibility(View.VISIBLE);
        else
        	secPcLabel.setVisibility(View.GONE);
		
		return convertView;
	}
}
