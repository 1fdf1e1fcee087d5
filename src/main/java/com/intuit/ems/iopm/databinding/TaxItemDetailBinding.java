/*
 * Holds the two text views of a tax item detail line under a LinearLayout root. Both inflate
 * overloads load the tax_item_detail layout without attaching it, then optionally add it to the
 * parent. bind checks each child before it constructs the object.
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

public final class TaxItemDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView lineAmount;

  @NonNull
  public final TextView lineItem;

  public TaxItemDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView lineAmount,
      @NonNull TextView lineItem) {
    this.rootView = rootView;
    this.lineAmount = lineAmount;
    this.lineItem = lineItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaxItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so layout_
    // attributes on the layout's root element are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaxItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tax_item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaxItemDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // line_amount is checked before line_item, so if both are missing the message names
      // line_amount.
      id = R.id.line_amount;
      TextView lineAmount = rootView.findViewById(id);
      if (lineAmount == null) {
        break missingId;
      }

      id = R.id.line_item;
      TextView lineItem = rootView.findViewById(id);
      if (lineItem == null) {
        break missingId;
      }

      return new TaxItemDetailBinding((LinearLayout) rootView, lineAmount, lineItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
