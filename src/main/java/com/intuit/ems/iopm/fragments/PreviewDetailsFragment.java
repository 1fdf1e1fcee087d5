package com.intuit.ems.iopm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.Utility;

/**
 * PreviewDetailsFragment class is used to display the footer part of Preview screen
 */
public class PreviewDetailsFragment extends Fragment
{
    /**
     * Same key as HeaderFragment.IS_HISTORY; both fragments read it from the activity's intent
     * extras.
     */
    public static final String IS_HISTORY = "isHistory";
    public Paycheck[] paychecks = null;
    public double netAmountTotal = 0, taxesTotal = 0, deductionsTotal = 0, grossTotal = 0;
    public long paycheckIds[];
    public boolean isHistory;

    /**
     * inflator for Preview details fragment
     * check whether screen in history view or not and sets visibility as per it.
     * read the pending paychecks from the payroll model and sum their amounts.
     * set and parse data to display in text fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.preview_details_fragment, container, false);
        Bundle bundle = getActivity().getIntent().getExtras();
        isHistory = bundle.getBoolean(IS_HISTORY, false);
        // History screens hide the footer with INVISIBLE, which keeps its layout space.
        if (isHistory)
        {
            view.setVisibility(View.INVISIBLE);
        }
        else
        {
            paychecks = PayrollModel.instance().getPendPayChecks();
            // Filled in the same order as paychecks, one id per check.
            paycheckIds = new long[paychecks.length];
            // Clears the warning list shared through PayrollModel, which HeaderFragment also
            // clears and refills on the preview screen.
            PayrollModel.instance().getWarning().clear();
            int i = 0;
            for (Paycheck check : paychecks)
            {
                // Totals accumulate as double. For example, taxes of 120.40 and 80.10 give 200.5.
                taxesTotal = taxesTotal + check.taxWithHold;
                deductionsTotal = deductionsTotal + check.deductionsWH;
                netAmountTotal = netAmountTotal + check.netAmount;
                paycheckIds[i] = check.id;
                grossTotal += check.grossAmount;
                i++;
            }
            TextView totalText = (TextView) view.findViewById(R.id.appPcsTotalValue);
            totalText.setText("" + Utility.getFormattedDollarValue(grossTotal));
            TextView taxesText = (TextView) view.findViewById(R.id.appPcsTaxesValue);
            taxesText.setText("" + Utility.getFormattedDollarValue(taxesTotal));
            TextView deductionsText = (TextView) view.findViewById(R.id.appPcsDeductionsValue);
            deductionsText.setText("" + Utility.getFormattedDollarValue(deductionsTotal));
            TextView netText = (TextView) view.findViewById(R.id.appPcsNetValue);
            netText.setText(Utility.getFormattedDollarValue(netAmountTotal));
        }
        return view;
    }
}
