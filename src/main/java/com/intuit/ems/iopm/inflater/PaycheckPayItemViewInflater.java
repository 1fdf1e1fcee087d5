/*
 * Inflates one payroll_item row for a pay item, showing its wage name and its amount formatted as
 * dollars.
 */
package com.intuit.ems.iopm.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.PayrollItem;
import com.intuit.ems.iopm.util.Utility;

public class PaycheckPayItemViewInflater {
    /**
     * getView
     * @return a payitem view
     */
    public View getView(Context context, PayrollItem payitem){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the caller must add the returned view to its own
        // container.
        View v = inflater.inflate(R.layout.payroll_item, null);

        TextView name       = v.findViewById(R.id.payitemname);
        TextView value      = v.findViewById(R.id.payitemvalue);
        TextView hours      = v.findViewById(R.id.payitemHrs);
        name.setText(payitem.wageName);
        value.setText(Utility.getFormattedDollarValue(payitem.wageAmount));
        // Hours are appended only when positive, giving the wage name, " - ", the formatted hours
        // and " h"; zero or negative hours show the bare name.
        if(payitem.hours > 0){
            name.setText(payitem.wageName + " - " + Utility.getFormattedDecimal(payitem.hours) + " h");
        }
        else{
            name.setText(payitem.wageName);
        }
        return v;
    }
}
