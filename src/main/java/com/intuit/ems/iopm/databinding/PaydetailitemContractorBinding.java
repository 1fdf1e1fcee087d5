/*
 * Binds a contractor pay detail row: an editable amount field of type WageItemEditText, a dollar
 * label and a name label under a LinearLayout root. inflate builds the row and bind resolves the
 * three ids, amount first, returning a holder when all of them exist and otherwise throwing a
 * NullPointerException with the resource name of the first missing one.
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
import com.intuit.ems.iopm.ui.WageItemEditText;

public final class PaydetailitemContractorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final WageItemEditText detailitemAmount;

  @NonNull
  public final TextView detailitemDollar;

  @NonNull
  public final TextView detailitemName;

  public PaydetailitemContractorBinding(@NonNull LinearLayout rootView,
      @NonNull WageItemEditText detailitemAmount, @NonNull TextView detailitemDollar,
      @NonNull TextView detailitemName) {
    this.rootView = rootView;
    this.detailitemAmount = detailitemAmount;
    this.detailitemDollar = detailitemDollar;
    this.detailitemName = detailitemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaydetailitemContractorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaydetailitemContractorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.paydetailitem_contractor, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaydetailitemContractorBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // The dollar and name ids are the same ones the hourly pay detail row uses; lookups are
    // confined to rootView and its descendants, so rows of both kinds can sit in one list without
    // clashing.
    missingId: {
      id = R.id.detailitem_amount;
      // As with any findViewById result assigned to a subtype, a view of another type under this
      // id throws ClassCastException.
      WageItemEditText detailitemAmount = rootView.findViewById(id);
      if (detailitemAmount == null) {
        break missingId;
      }

      id = R.id.detailitem_dollar;
      TextView detailitemDollar = rootView.findViewById(id);
      if (detailitemDollar == null) {
        break missingId;
      }

      id = R.id.detailitem_name;
      TextView detailitemName = rootView.findViewById(id);
      if (detailitemName == null) {
        break missingId;
      }

      return new PaydetailitemContractorBinding((LinearLayout) rootView, detailitemAmount,
          detailitemDollar, detailitemName);
    }
    // Reached only after a break; id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
