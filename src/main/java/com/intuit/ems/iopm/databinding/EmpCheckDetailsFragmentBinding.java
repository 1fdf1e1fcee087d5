/*
 * Binds the emp_check_details_fragment layout, a LinearLayout with total pay, deductions and taxes
 * labels. It also holds containers for pay and tax items, plus title rows with divider views.
 * inflate creates the tree and bind finds all nine children by id, throwing on the first that is
 * absent. The fields are final and set once, so a caller holding the binding keeps the same view
 * instances for its lifetime.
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

public final class EmpCheckDetailsFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView checkTotalPay;

  @NonNull
  public final TextView empPaycheckDeductions;

  @NonNull
  public final TextView empPaycheckTaxes;

  @NonNull
  public final LinearLayout emppaycheckPayitems;

  @NonNull
  public final LinearLayout emppaycheckTaxitems;

  @NonNull
  public final LinearLayout payTitle;

  /**
   * Typed only as View, so any widget class with this id in the layout satisfies the lookup; the
   * same holds for taxesTitleLine.
   */
  @NonNull
  public final View payTitleLine;

  @NonNull
  public final LinearLayout taxesTitle;

  @NonNull
  public final View taxesTitleLine;

  /**
   * Takes the views as already resolved; bind is the place that checks they exist before calling
   * this.
   */
  public EmpCheckDetailsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkTotalPay, @NonNull TextView empPaycheckDeductions,
      @NonNull TextView empPaycheckTaxes, @NonNull LinearLayout emppaycheckPayitems,
      @NonNull LinearLayout emppaycheckTaxitems, @NonNull LinearLayout payTitle,
      @NonNull View payTitleLine, @NonNull LinearLayout taxesTitle, @NonNull View taxesTitleLine) {
    this.rootView = rootView;
    this.checkTotalPay = checkTotalPay;
    this.empPaycheckDeductions = empPaycheckDeductions;
    this.empPaycheckTaxes = empPaycheckTaxes;
    this.emppaycheckPayitems = emppaycheckPayitems;
    this.emppaycheckTaxitems = emppaycheckTaxitems;
    this.payTitle = payTitle;
    this.payTitleLine = payTitleLine;
    this.taxesTitle = taxesTitle;
    this.taxesTitleLine = taxesTitleLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmpCheckDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmpCheckDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params while attaching stays false. This keeps bind
    // working on the layout root; the optional addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.emp_check_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmpCheckDetailsFragmentBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so breaking out leaves the failing id here. The
    // order runs from checkTotalPay to taxesTitleLine, and only the first absent view appears in
    // the message.
    int id;
    missingId: {
      id = R.id.checkTotalPay;
      TextView checkTotalPay = rootView.findViewById(id);
      if (checkTotalPay == null) {
        break missingId;
      }

      id = R.id.empPaycheckDeductions;
      TextView empPaycheckDeductions = rootView.findViewById(id);
      if (empPaycheckDeductions == null) {
        break missingId;
      }

      id = R.id.empPaycheckTaxes;
      TextView empPaycheckTaxes = rootView.findViewById(id);
      if (empPaycheckTaxes == null) {
        break missingId;
      }

      id = R.id.emppaycheck_payitems;
      LinearLayout emppaycheckPayitems = rootView.findViewById(id);
      if (emppaycheckPayitems == null) {
        break missingId;
      }

      id = R.id.emppaycheck_taxitems;
      LinearLayout emppaycheckTaxitems = rootView.findViewById(id);
      if (emppaycheckTaxitems == null) {
        break missingId;
      }

      id = R.id.payTitle;
      LinearLayout payTitle = rootView.findViewById(id);
      if (payTitle == null) {
        break missingId;
      }

      // A View-typed lookup cannot fail on class, only on absence, so null is the sole failure
      // case here.
      id = R.id.payTitleLine;
      View payTitleLine = rootView.findViewById(id);
      if (payTitleLine == null) {
        break missingId;
      }

      id = R.id.taxesTitle;
      LinearLayout taxesTitle = rootView.findViewById(id);
      if (taxesTitle == null) {
        break missingId;
      }

      id = R.id.taxesTitleLine;
      View taxesTitleLine = rootView.findViewById(id);
      if (taxesTitleLine == null) {
        break missingId;
      }

      // Built only after all nine lookups succeed; the root cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new EmpCheckDetailsFragmentBinding((LinearLayout) rootView, checkTotalPay,
          empPaycheckDeductions, empPaycheckTaxes, emppaycheckPayitems, emppaycheckTaxitems,
          payTitle, payTitleLine, taxesTitle, taxesTitleLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
