/*
 * Inflates a payroll_item row for one tax, showing its description and its amount negated as a
 * deduction.
 */
package com.intuit.ems.iopm.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.TaxItem;
import com.intuit.ems.iopm.util.Utility;

public class PaycheckTaxesInflater {
    /**
     * returns the tax item view
     */
    public View getView(Context context, TaxItem taxitem){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.payroll_item, null);

        TextView name = v.findViewById(R.id.payitemname);
        TextView value = v.findViewById(R.id.payitemvalue);
        name.setText(taxitem.description);
        float tax = taxitem.taxAmount;
        // Zero is kept as positive zero, because multiplying 0 or -0 by -1 yields negative zero;
        // any other amount flips sign, e.g. 125.5 becomes -125.5 before dollar formatting.
        if(tax == 0){
            tax = 0;
        }
        else{
            tax *= -1;
        }
        value.setText(Utility.getFormattedDollarValue(tax));
        return v;
    }
}
