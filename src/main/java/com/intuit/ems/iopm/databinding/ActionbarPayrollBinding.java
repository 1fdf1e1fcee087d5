/*
 * Binds the actionbar_payroll layout, whose root LinearLayout doubles as payrollButtonPreview, so
 * both fields name the same view object. inflate creates that view and bind wraps it.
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
public final class ActionbarPayrollBinding implements ViewBinding {
  /**
     * The root view defined by the binding file.
     */
  @NonNull
  public final LinearLayout root;

  /**
     * The view defined by the binding file.
     */
  @NonNull
  public final LinearLayout payrollButtonPreview;

  public ActionbarPayrollBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout payrollButtonPreview) {
    this.root = root;
    this.payrollButtonPreview = payrollButtonPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActionbarPayrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarPayrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout parameters. attachToParent true
    // then adds the view, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.actionbar_payroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarPayrollBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the preview view, so a listener or visibility change set through either
    // field affects the whole layout. A root that is not a LinearLayout throws ClassCastException.
    LinearLayout payrollButtonPreview = (LinearLayout) rootView;
    return new ActionbarPayrollBinding(payrollButtonPreview, payrollButtonPreview);
  }
}
