/*
 * Binds an edit field to a Paytype's quantity: each text change is parsed into mPaytype.quantity,
 * text that cannot be parsed is replaced by the last valid value, and isEdited is raised once the
 * value differs from origQty.
 */
package com.intuit.ems.iopm.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.intuit.ems.iopm.model.Paytype;

public class WageItemEditText extends AppCompatEditText implements TextWatcher
{
	/**
	 * Must be set through setPaytype before the text first changes, since every callback reads it.
	 */
	public Paytype mPaytype;
	
	public WageItemEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	public void afterTextChanged(Editable s) {
		if(s.length() > 0)
		{
	        String modifiedWage = s.toString();
	        
	        try {
		        mPaytype.quantity = Double.valueOf(modifiedWage);
	        }
	        catch (NumberFormatException e) {
	        	if(".".equals(modifiedWage)) {
	        		mPaytype.quantity = 0.0;
	        	}
	        	else {
	        		// restore the last valid quantity
	        		double lastQty = mPaytype.quantity;
	        		// lastQty is captured first because setText("") re-enters this callback with
	        		// empty text and sets 0.0; append then re-enters with the old text, e.g.
	        		// "12.5", and restores 12.5 with the cursor at the end.
	        		setText("");
	        		append("" + lastQty);
	        	}
	        }	        
		}
		else {
			mPaytype.quantity = 0.0;
		}

		if(mPaytype.quantity != mPaytype.origQty) {
			mPaytype.isEdited = true;
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {	
	}
		
	public Paytype getPaytype() {
		return mPaytype;
	}

	public void setPaytype(Paytype payType) {
		this.mPaytype = payType;
	}



}
