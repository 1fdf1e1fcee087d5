/*
 * Wraps the payroll_item layout, a LinearLayout holding three text views for a pay item's hours,
 * name and value, behind final fields. inflate creates the layout and hands it to bind, which
 * finds each text view by id in a fixed order. It builds the binding only when all three exist,
 * and otherwise throws with the resource name of the first one missing.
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

public final class PayrollItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView payitemHrs;

  @NonNull
  public final TextView payitemname;

  @NonNull
  public final TextView payitemvalue;

  public PayrollItemBinding(@NonNull LinearLayout rootView, @NonNull TextView payitemHrs,
      @NonNull TextView payitemname, @NonNull TextView payitemvalue) {
    this.rootView = rootView;
    this.payitemHrs = payitemHrs;
    this.payitemname = payitemname;
    this.payitemvalue = payitemvalue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayrollItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayrollItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params while ensuring
    // bind gets the item's own root. When attachToParent is true, the view is added afterwards.
    View root = inflater.inflate(R.layout.payroll_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayrollItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookup order is payitemHrs, payitemname, then payitemvalue. If both payitemHrs and
    // payitemvalue are absent, only payitemHrs is reported, because the block exits at the first
    // failure.
    missingId: {
      id = R.id.payitemHrs;
      TextView payitemHrs = rootView.findViewById(id);
      if (payitemHrs == null) {
        break missingId;
      }

      id = R.id.payitemname;
      TextView payitemname = rootView.findViewById(id);
      if (payitemname == null) {
        break missingId;
      }

      id = R.id.payitemvalue;
      TextView payitemvalue = rootView.findViewById(id);
      if (payitemvalue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new PayrollItemBinding((LinearLayout) rootView, payitemHrs, payitemname,
          payitemvalue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
