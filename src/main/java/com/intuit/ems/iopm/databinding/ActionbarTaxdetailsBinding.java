/*
 * Binds the actionbar_taxdetails layout, exposing its root LinearLayout and the
 * taxdetails_button_epay TextView. The inflate overloads build the view tree and delegate to bind,
 * which rejects a tree lacking that TextView.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class ActionbarTaxdetailsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView taxdetailsButtonEpay;

    public ActionbarTaxdetailsBinding(@NonNull LinearLayout root, @NonNull TextView taxdetailsButtonEpay) {
        this.root = root;
        this.taxdetailsButtonEpay = taxdetailsButtonEpay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionbarTaxdetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionbarTaxdetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The one-argument overload reaches here with a null parent and false, so nothing is
        // attached. With a real parent and false, the parent only contributes layout parameters.
        View root = inflater.inflate(R.layout.actionbar_taxdetails, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionbarTaxdetailsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.taxdetails_button_epay;
            TextView taxdetailsButtonEpay = rootView.findViewById(id);
            if (taxdetailsButtonEpay == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; any other root type throws
            // ClassCastException.
            return new ActionbarTaxdetailsBinding((LinearLayout) rootView, taxdetailsButtonEpay);
        }
        // Reached only through the break. getResourceName turns the int id into a readable name
        // ending in ":id/taxdetails_button_epay" for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
