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

/**
 * A view binding that supports direct access to individual views from the binding layout.
 */
public final class ActionbarPayrollApproveSuccessBinding implements ViewBinding {
  /**
     * The root view defined by the binding file.
     */
  @NonNull
  public final LinearLayout root;

  /**
     * The view defined by the binding file.
     */
  @NonNull
  public final TextView payrollButtonDone;

  public ActionbarPayrollApproveSuccessBinding(@NonNull LinearLayout root,
      @NonNull TextView payrollButtonDone) {
    this.root = root;
    this.payrollButtonDone = payrollButtonDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Same as passing a null parent and false, leaving the root detached.
   */
  @NonNull
  public static ActionbarPayrollApproveSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so it returns the new root rather than parent; attaching is done
   * here instead, and needs a non-null parent.
   */
  @NonNull
  public static ActionbarPayrollApproveSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionbar_payroll_approve_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with a NullPointerException naming the resource of payroll_button_done if that view is
   * absent; the root must be a LinearLayout.
   */
  @NonNull
  public static ActionbarPayrollApproveSuccessBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.payroll_button_done;
      TextView payrollButtonDone = rootView.findViewById(id);
      if (payrollButtonDone == null) {
        break missingId;
      }

      return new ActionbarPayrollApproveSuccessBinding((LinearLayout) rootView, payrollButtonDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
