/*
 * Binds the actionbar_wage layout, a root LinearLayout with cancel and done FrameLayouts. inflate
 * produces the view, and bind checks that both children exist before building the binding.
 * Otherwise it throws with the first missing view's resource name.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class ActionbarWageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FrameLayout wageButtonCancel;

    @NonNull
    public final FrameLayout wageButtonDone;

    public ActionbarWageBinding(@NonNull LinearLayout root, @NonNull FrameLayout wageButtonCancel, @NonNull FrameLayout wageButtonDone) {
        this.root = root;
        this.wageButtonCancel = wageButtonCancel;
        this.wageButtonDone = wageButtonDone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionbarWageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionbarWageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only for layout parameters. Attachment happens in the next step
        // when requested, and a null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.actionbar_wage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionbarWageBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Order matters for the message: wage_button_cancel is checked first, so a layout missing
        // both buttons reports cancel. The done button is looked up only once cancel is found.
        missingId: {
            id = R.id.wage_button_cancel;
            FrameLayout wageButtonCancel = rootView.findViewById(id);
            if (wageButtonCancel == null) {
                break missingId;
            }

            id = R.id.wage_button_done;
            FrameLayout wageButtonDone = rootView.findViewById(id);
            if (wageButtonDone == null) {
                break missingId;
            }

            // Reached only when both lookups succeed; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new ActionbarWageBinding((LinearLayout) rootView, wageButtonCancel, wageButtonDone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
