/*
 * Binds the contractor payment layout to typed fields: a pay-date label, a container, a list view
 * and a total label under a LinearLayout root. inflate creates the view tree and bind resolves the
 * four children in order, either returning one holder with all of them or throwing a
 * NullPointerException that names the first missing id.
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

public final class PayContractorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView payContractorPaydate;

  @NonNull
  public final LinearLayout payContractors;

  @NonNull
  public final ListView previewContractorList;

  @NonNull
  public final TextView total;

  /**
   * Assigns each view once; the fields are final, so a holder always points at the views it was
   * built with.
   */
  public PayContractorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView payContractorPaydate, @NonNull LinearLayout payContractors,
      @NonNull ListView previewContractorList, @NonNull TextView total) {
    this.rootView = rootView;
    this.payContractorPaydate = payContractorPaydate;
    this.payContractors = payContractors;
    this.previewContractorList = previewContractorList;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayContractorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayContractorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent is given only for layout params; with false, inflate returns the new root, which is
    // attached by hand when attachToRoot is true.
    View root = inflater.inflate(R.layout.pay_contractor, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayContractorBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // Each id is stored before its lookup so that, after a break, the message below names the view
    // that was null.
    missingId: {
      id = R.id.payContractor_paydate;
      TextView payContractorPaydate = rootView.findViewById(id);
      if (payContractorPaydate == null) {
        break missingId;
      }

      id = R.id.payContractors;
      LinearLayout payContractors = rootView.findViewById(id);
      if (payContractors == null) {
        break missingId;
      }

      id = R.id.preview_contractorList;
      ListView previewContractorList = rootView.findViewById(id);
      if (previewContractorList == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = rootView.findViewById(id);
      if (total == null) {
        break missingId;
      }

      return new PayContractorBinding((LinearLayout) rootView, payContractorPaydate, payContractors,
          previewContractorList, total);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
