/*
 * Binds a pay detail row to typed fields: dollar, hrs, name and rate labels plus an editable hours
 * field of the app's WageItemEditText type. inflate creates the row and passes its LinearLayout
 * root to bind, which looks up the five ids in order and either builds one holder with all of them
 * or throws a NullPointerException naming the first missing id.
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

public final class PaydetailitemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView detailitemDollar;

  @NonNull
  public final WageItemEditText detailitemHours;

  @NonNull
  public final TextView detailitemHrs;

  @NonNull
  public final TextView detailitemName;

  @NonNull
  public final TextView detailitemRate;

  /**
   * Assigns the views as given; callers outside bind must supply views from the same row
   * themselves.
   */
  public PaydetailitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailitemDollar, @NonNull WageItemEditText detailitemHours,
      @NonNull TextView detailitemHrs, @NonNull TextView detailitemName,
      @NonNull TextView detailitemRate) {
    this.rootView = rootView;
    this.detailitemDollar = detailitemDollar;
    this.detailitemHours = detailitemHours;
    this.detailitemHrs = detailitemHrs;
    this.detailitemName = detailitemName;
    this.detailitemRate = detailitemRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaydetailitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaydetailitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent gives layout params only; with false, inflate returns the row so bind sees its root,
    // and attaching happens next if asked.
    View root = inflater.inflate(R.layout.paydetailitem, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaydetailitemBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.detailitem_dollar;
      TextView detailitemDollar = rootView.findViewById(id);
      if (detailitemDollar == null) {
        break missingId;
      }

      id = R.id.detailitem_hours;
      // The result is typed as WageItemEditText; a view of another type under this id fails the
      // implicit cast with ClassCastException.
      WageItemEditText detailitemHours = rootView.findViewById(id);
      if (detailitemHours == null) {
        break missingId;
      }

      id = R.id.detailitem_hrs;
      TextView detailitemHrs = rootView.findViewById(id);
      if (detailitemHrs == null) {
        break missingId;
      }

      id = R.id.detailitem_name;
      TextView detailitemName = rootView.findViewById(id);
      if (detailitemName == null) {
        break missingId;
      }

      id = R.id.detailitem_rate;
      TextView detailitemRate = rootView.findViewById(id);
      if (detailitemRate == null) {
        break missingId;
      }

      // The root cast means rootView must itself be a LinearLayout, not just contain these views.
      return new PaydetailitemBinding((LinearLayout) rootView, detailitemDollar, detailitemHours,
          detailitemHrs, detailitemName, detailitemRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
