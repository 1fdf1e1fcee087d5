/*
 * Binds each contractor to a pay-line row showing an avatar, the name, the formatted pay method
 * and net pay. The avatar is a circular drawable of the contractor's image, with an initials view
 * shown when hasPhoto is false. The avatar gets a click listener only when the contractor has a
 * phone number on a device that can place calls, or a non-empty email. The row count and items
 * come straight from the contractors list, and each item id is its row position.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.util.ContactsUtil;
import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.util.Utility;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContractorLineItemAdapter extends ArrayAdapter<ContractorModel> {

	public List<ContractorModel> contractors = null;
	public Context context = null;
	public boolean readOnly = false;

	public ContractorLineItemAdapter(Context context, int resource,
			List<ContractorModel> objects, boolean readOnly) {
		super(context, resource, objects);
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		this.contractors = objects;
		this.context = context;
		this.readOnly = readOnly;

	}

	@Override
	public int getCount() {

		// Count, items and ids are all driven by the contractors list, with the position doubling
		// as the id.
		return contractors.size();
	}

	@Override
	public ContractorModel getItem(int position) {

		return contractors.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			if (!readOnly) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.emppayline, parent,
						false);
			}
		}
		
		ContractorModel cm = contractors.get(position);
		
        ImageView pic = (ImageView) convertView.findViewById(R.id.empPayLineImage);
        
        ImageClickListener listener = null;
    
        // A listener is built only if the contractor has a phone number and the device can place
        // calls, or has a non-empty email; without one, the avatar is made non-clickable further
        // down.
        if((cm.getPhone(false) != null && QBPPhoneUtil.doesDeviceHaveCallingCapability(context)) || (StringUtils.isNotEmpty(cm.getEmail()))) {
        	listener = new ImageClickListener(cm, context);
        }
        
        
        // Initials come from first name, last name and business name, so a business-only
        // contractor still gets initials.
        TextView initialsTextView = (TextView) convertView.findViewById(R.id.personInitials);
        
        // show initials if no photo
        if(!cm.hasPhoto) {
        	initialsTextView.setVisibility(View.VISIBLE);
        	if(initialsTextView != null)
        		initialsTextView.setText(ContactsUtil.getContactInitials(cm.firstName, cm.lastName, cm.businessName));
        } else {
        	initialsTextView.setVisibility(View.GONE);
        }
        
        // set the photo
    	RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), cm.image);
    	// The circular drawable is built and set on every bind whatever hasPhoto says; hasPhoto
    	// only decides whether the initials view is visible.
    	drawable.setCircular(true);
    	pic.setImageDrawable(drawable);
        
    	// assign the listener, if any
        if(listener != null)
        	InstrumentationCallbacks.setOnClickListenerCalled(pic, listener);
        else
        	pic.setClickable(false);
        
        TextView empName = (TextView) convertView.findViewById(R.id.empPayLineName);
        empName.setText(cm.getName());
        
		TextView empDetail = (TextView) convertView.findViewById(R.id.empPayLineDetail);
		
		// The detail line shows the contractor's formatted pay method in place of any rate.
		empDetail.setText(cm.getFormattedPayMethod());
        
        
        TextView empNet = (TextView) convertView.findViewById(R.id.empPayLineAmount);
        
        // Net pay is written only when present, as a dollar sign plus the truncated decimal;
        // amounts above zero take the name label's default color, while zero or negative amounts
        // take the disabled color, so 0 shows grayed.
        if (cm.netPay != null) {
            String amountStr = String.format("$%s", Utility.getTruncatedDecimal(cm.netPay.doubleValue()));
            empNet.setText(amountStr);
            if(cm.netPay.doubleValue() > 0) {
                empNet.setTextColor(empName.getTextColors().getDefaultColor());
            } else {
            	empNet.setTextColor(context.getResources().getColor(R.color.payroll_text_disabled));
            }
            
        }
		
		return convertView;
	}
}
