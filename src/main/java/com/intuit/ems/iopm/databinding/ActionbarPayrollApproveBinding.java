/*
 * Wraps the actionbar_payroll_approve layout, whose root LinearLayout is the only view it exposes.
 * inflate builds the view and hands it to bind, which does no child lookups.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

/**
 * A view binding that supports direct access to individual views from the binding layout.
 */
public final class ActionbarPayrollApproveBinding implements ViewBinding {
  /**
     * The root view defined by the binding file.
     */
  @NonNull
  public final LinearLayout root;

  public ActionbarPayrollApproveBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActionbarPayrollApproveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarPayrollApproveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view separately keeps the parent's layout parameters while
    // attaching only on request. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.actionbar_payroll_approve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarPayrollApproveBinding bind(@NonNull View rootView) {
    // With no child lookup to fail first, this check is what keeps root non-null, since casting
    // null below would not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActionbarPayrollApproveBinding((LinearLayout) rootView);
  }
}
