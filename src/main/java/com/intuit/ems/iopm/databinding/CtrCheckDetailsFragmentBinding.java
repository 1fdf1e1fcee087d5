/*
 * Binds the ctr_check_details_fragment layout, whose root is a LinearLayout. It exposes the gross
 * pay, memo and reimbursement text views and the memo container. inflate creates the view tree and
 * bind resolves each child by id, failing fast if one is absent.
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

public final class CtrCheckDetailsFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView grossPayAmount;

  @NonNull
  public final TextView memoVal;

  @NonNull
  public final LinearLayout paycheckMemoLayout;

  @NonNull
  public final TextView reimbVal;

  public CtrCheckDetailsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView grossPayAmount, @NonNull TextView memoVal,
      @NonNull LinearLayout paycheckMemoLayout, @NonNull TextView reimbVal) {
    this.rootView = rootView;
    this.grossPayAmount = grossPayAmount;
    this.memoVal = memoVal;
    this.paycheckMemoLayout = paycheckMemoLayout;
    this.reimbVal = reimbVal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtrCheckDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtrCheckDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent is handled by the addView call below,
    // which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.ctr_check_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtrCheckDetailsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The id variable keeps the last id tried, so a break leaves it pointing at the first view not
    // found, in the order grossPayAmount, memoVal, paycheck_memo_layout, reimbVal.
    missingId: {
      id = R.id.grossPayAmount;
      TextView grossPayAmount = rootView.findViewById(id);
      if (grossPayAmount == null) {
        break missingId;
      }

      id = R.id.memoVal;
      TextView memoVal = rootView.findViewById(id);
      if (memoVal == null) {
        break missingId;
      }

      id = R.id.paycheck_memo_layout;
      LinearLayout paycheckMemoLayout = rootView.findViewById(id);
      if (paycheckMemoLayout == null) {
        break missingId;
      }

      id = R.id.reimbVal;
      TextView reimbVal = rootView.findViewById(id);
      if (reimbVal == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException even when every child exists.
      return new CtrCheckDetailsFragmentBinding((LinearLayout) rootView, grossPayAmount, memoVal,
          paycheckMemoLayout, reimbVal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
