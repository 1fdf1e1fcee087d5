/*
 * Wraps the pay period spinner item layout, whose root is the single TextView, so bind needs no
 * child lookups and both fields refer to one view.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class PayPeriodSpinnerItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView payperiodItem;

  public PayPeriodSpinnerItemBinding(@NonNull TextView rootView,
      @NonNull TextView payperiodItem) {
    this.rootView = rootView;
    this.payperiodItem = payperiodItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PayPeriodSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayPeriodSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.pay_period_spinner_item, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayPeriodSpinnerItemBinding bind(@NonNull View rootView) {
    // An explicit check, since there is no findViewById call here to fail first; a null root
    // throws NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The item and the root are the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView payperiodItem = (TextView) rootView;

    return new PayPeriodSpinnerItemBinding((TextView) rootView, payperiodItem);
  }
}
