/*
 * Binds the pay run list layout to typed fields for a noHistory label, the pay period list and a
 * heading label. inflate produces the view tree and hands its LinearLayout root to bind, which
 * resolves the three ids in order and throws naming the first that is absent.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class PayRunListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView noHistory;

  @NonNull
  public final ListView payPeriodList;

  @NonNull
  public final TextView payrunLabel;

  public PayRunListBinding(@NonNull LinearLayout rootView, @NonNull TextView noHistory,
      @NonNull ListView payPeriodList, @NonNull TextView payrunLabel) {
    this.rootView = rootView;
    this.noHistory = noHistory;
    this.payPeriodList = payPeriodList;
    this.payrunLabel = payrunLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayRunListBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent and unattached; the caller adds it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayRunListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.pay_run_list, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayRunListBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // If noHistory and the list were both missing, the error would name noHistory, since it is
    // looked up first.
    missingId: {
      id = R.id.noHistory;
      TextView noHistory = rootView.findViewById(id);
      if (noHistory == null) {
        break missingId;
      }

      id = R.id.pay_period_list;
      ListView payPeriodList = rootView.findViewById(id);
      if (payPeriodList == null) {
        break missingId;
      }

      id = R.id.payrun_label;
      TextView payrunLabel = rootView.findViewById(id);
      if (payrunLabel == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast requires rootView to be a
      // LinearLayout.
      return new PayRunListBinding((LinearLayout) rootView, noHistory, payPeriodList, payrunLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the full resource name, which ends in
    // id/pay_period_list when the list is the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
