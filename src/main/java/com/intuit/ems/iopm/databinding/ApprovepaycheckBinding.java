/*
 * Binds the approvepaycheck layout: a root LinearLayout containing a FrameLayout placeholder for
 * check details, a header LinearLayout and an approve Button. inflate creates the tree, and bind
 * resolves the three children in a fixed order. It throws with the first absent child's resource
 * name, so a returned binding holds every view.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

/**
 * A view binding that supports direct access to individual views from the binding layout.
 */
public final class ApprovepaycheckBinding implements ViewBinding {
  /**
     * The root view defined by the binding file.
     */
  @NonNull
  public final LinearLayout root;

  /**
     * The view defined by the binding file.
     */
  @NonNull
  public final FrameLayout checkDetailsFragmentPlaceholder;

  /**
     * The view defined by the binding file.
     */
  @NonNull
  public final LinearLayout headerLayout;

  /**
     * The view defined by the binding file.
     */
  @NonNull
  public final Button payrollButtonApprove;

  public ApprovepaycheckBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout checkDetailsFragmentPlaceholder, @NonNull LinearLayout headerLayout,
      @NonNull Button payrollButtonApprove) {
    this.root = root;
    this.checkDetailsFragmentPlaceholder = checkDetailsFragmentPlaceholder;
    this.headerLayout = headerLayout;
    this.payrollButtonApprove = payrollButtonApprove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ApprovepaycheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApprovepaycheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent set layout parameters without adding the view. The view
    // is attached below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.approvepaycheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApprovepaycheckBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run placeholder, then header, then approve button. For example, a layout missing both
    // header_layout and payroll_button_approve stops at header_layout, and the approve button is
    // never looked up.
    missingId: {
      // This id uses the camelCase resource name checkDetailsFragmentPlaceholder, unlike the
      // snake_case ids below, so renaming it in the layout must be matched here.
      id = R.id.checkDetailsFragmentPlaceholder;
      FrameLayout checkDetailsFragmentPlaceholder = rootView.findViewById(id);
      if (checkDetailsFragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.payroll_button_approve;
      Button payrollButtonApprove = rootView.findViewById(id);
      if (payrollButtonApprove == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ApprovepaycheckBinding((LinearLayout) rootView, checkDetailsFragmentPlaceholder,
          headerLayout, payrollButtonApprove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
