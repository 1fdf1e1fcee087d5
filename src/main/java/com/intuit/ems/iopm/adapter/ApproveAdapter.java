/*
 * Binds one approval list row per paycheck-with-employee pair, reusing recycled row views. Header
 * labels mark where the direct-deposit and paper-check groups begin. When no IFSP employee was
 * added, each bound paycheck is also attached to its employee.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayCheckWithPersonDetails;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.util.Utility;

import java.util.List;

public class ApproveAdapter extends ArrayAdapter<PayCheckWithPersonDetails> {

    public final List<PayCheckWithPersonDetails> payChecks;
    public final Context context;
    /**
     * Index of the row that carries the paper-check header, as given by the caller.
     */
    public final int PAPER_CHECK_POSITION;
    public final boolean isIFSPEmployeeAdded;

    public ApproveAdapter(Context context, int textViewResourceId, List<PayCheckWithPersonDetails> payChecks, int PAPER_CHECK_POSITION, boolean isIFSPEmployeeAdded) {
        super(context, textViewResourceId, payChecks);
        this.payChecks = payChecks;
        this.context = context;
        this.PAPER_CHECK_POSITION = PAPER_CHECK_POSITION;
        this.isIFSPEmployeeAdded = isIFSPEmployeeAdded;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            //Get a LayoutInflater. We can then inflate our list_item.xml layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item, parent, false);
        }

        // Get the current payCheck object from the list

        Paycheck paycheck = null;
        if (payChecks.get(position) != null) {
            paycheck = payChecks.get(position).getPaycheck();
        }

        // Rows whose entry or paycheck is null are returned as inflated or recycled, with no
        // fields changed.
        if (paycheck != null) {
            //Get the TextView for the employee name, check type and net amount
            TextView apprEmpName = (TextView) view.findViewById(R.id.appr_empname);
            TextView apprEmpNetAmt = (TextView) view.findViewById(R.id.appr_empNetAmt);
            TextView checkType = (TextView) view.findViewById(R.id.paper_check);


            // A direct-deposit paycheck gets the header only at position 0, and any other paycheck
            // only at PAPER_CHECK_POSITION; every other row hides the label, which a recycled view
            // may still be showing.
            if (paycheck.getPayMethod().equalsIgnoreCase("Direct Deposit") && position == 0) {
                checkType.setText(R.string.direct_deposit);
                checkType.setVisibility(View.VISIBLE);
            } else if (!paycheck.getPayMethod().equalsIgnoreCase("Direct Deposit") && position == PAPER_CHECK_POSITION) {
                checkType.setText(R.string.paper_check_allcaps);
                checkType.setVisibility(View.VISIBLE);
            } else {
                checkType.setVisibility(View.GONE);
            }

            Employee person = payChecks.get(position).getPersonDetails();

            if (person != null) {
                // This runs on every bind, including rebinds while scrolling. After the paycheck
                // is attached, it is flagged as a second check whenever the employee then returns
                // a paycheck for getPaycheck(true).
                if (!isIFSPEmployeeAdded) {
                    person.addOrEditPaycheck(paycheck);
                    if (person.getPaycheck(true) != null) {
                        paycheck.isSecondCheck = true;
                    }
                }
                apprEmpName.setText(person.getNameFirst());
                apprEmpNetAmt.setText(Utility.getFormattedDollarValue(paycheck.netAmount));

                ImageView sigDiff = (ImageView) view.findViewById(R.id.sig_diff);
                // The difference icon shows only when the paycheck has payrollDeltas.
                if (paycheck.payrollDeltas != null) {
                    sigDiff.setVisibility(View.VISIBLE);
                } else {
                    sigDiff.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }
}
