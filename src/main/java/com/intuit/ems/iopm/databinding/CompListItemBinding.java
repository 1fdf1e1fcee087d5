/*
 * Binds comp_list_item, a LinearLayout row with a company-name TextView and a spacer View. bind
 * looks up the name first and the spacer second, throwing a NullPointerException that names
 * whichever is missing first. inflate just builds the row and delegates to bind.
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

public final class CompListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView compName;

  @NonNull
  public final View companyListSpacer;

  public CompListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView compName,
      @NonNull View companyListSpacer) {
    this.rootView = rootView;
    this.compName = compName;
    this.companyListSpacer = companyListSpacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and a false flag, the row gets no layout parameters from a parent, and
    // the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comp_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompListItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.compName;
      TextView compName = rootView.findViewById(id);
      if (compName == null) {
        break missingId;
      }

      id = R.id.companyListSpacer;
      // Taken as a plain View, so any widget type with this ID passes the check.
      View companyListSpacer = rootView.findViewById(id);
      if (companyListSpacer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups have
      // passed.
      return new CompListItemBinding((LinearLayout) rootView, compName, companyListSpacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
