/*
 * Binds one pay run list row: a date header, a period date, a detail container, a total container
 * and a total label under a LinearLayout root. inflate creates a row and bind walks the five ids
 * in a fixed order, building the holder only if every lookup succeeds and otherwise throwing a
 * NullPointerException with the first missing id's resource name.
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

public final class PayRunListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dateNameHeader;

  @NonNull
  public final TextView payPeriodDate;

  @NonNull
  public final LinearLayout payRunDetail;

  @NonNull
  public final LinearLayout payTotalLayout;

  @NonNull
  public final TextView payperiodTotal;

  /**
   * Holds references only; the views belong to the row's view tree, and the holder adds no state
   * of its own.
   */
  public PayRunListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateNameHeader, @NonNull TextView payPeriodDate,
      @NonNull LinearLayout payRunDetail, @NonNull LinearLayout payTotalLayout,
      @NonNull TextView payperiodTotal) {
    this.rootView = rootView;
    this.dateNameHeader = dateNameHeader;
    this.payPeriodDate = payPeriodDate;
    this.payRunDetail = payRunDetail;
    this.payTotalLayout = payTotalLayout;
    this.payperiodTotal = payperiodTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayRunListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayRunListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflating with false returns the row root rather than parent, which bind relies on; parent
    // still sizes it through its layout params.
    View root = inflater.inflate(R.layout.pay_run_list_item, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayRunListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // For example, if pay_run_detail is absent, the first two lookups succeed, id is then set to
    // pay_run_detail, that lookup returns null, and the break leaves id at that value for the
    // message.
    missingId: {
      id = R.id.date_name_header;
      TextView dateNameHeader = rootView.findViewById(id);
      if (dateNameHeader == null) {
        break missingId;
      }

      id = R.id.pay_period_date;
      TextView payPeriodDate = rootView.findViewById(id);
      if (payPeriodDate == null) {
        break missingId;
      }

      id = R.id.pay_run_detail;
      LinearLayout payRunDetail = rootView.findViewById(id);
      if (payRunDetail == null) {
        break missingId;
      }

      id = R.id.pay_total_layout;
      LinearLayout payTotalLayout = rootView.findViewById(id);
      if (payTotalLayout == null) {
        break missingId;
      }

      id = R.id.payperiod_total;
      TextView payperiodTotal = rootView.findViewById(id);
      if (payperiodTotal == null) {
        break missingId;
      }

      return new PayRunListItemBinding((LinearLayout) rootView, dateNameHeader, payPeriodDate,
          payRunDetail, payTotalLayout, payperiodTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
