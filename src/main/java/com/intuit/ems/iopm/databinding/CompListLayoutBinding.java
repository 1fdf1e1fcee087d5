/*
 * Binds comp_list_layout, a scrolling screen with an accCompany TextView and two pairs of
 * LinearLayouts: qbCompList with qbCompListContainer, and qbaCompList with qbaCompListContainer.
 * inflate builds the tree and calls bind. bind looks up the five IDs in the order written and
 * throws a NullPointerException naming the first one not found. Every field of a returned object
 * is non-null.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class CompListLayoutBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so bind casts to it; any other root type fails with
   * ClassCastException at construction.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView accCompany;

  @NonNull
  public final LinearLayout qbCompList;

  @NonNull
  public final LinearLayout qbCompListContainer;

  @NonNull
  public final LinearLayout qbaCompList;

  @NonNull
  public final LinearLayout qbaCompListContainer;

  public CompListLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView accCompany,
      @NonNull LinearLayout qbCompList, @NonNull LinearLayout qbCompListContainer,
      @NonNull LinearLayout qbaCompList, @NonNull LinearLayout qbaCompListContainer) {
    this.rootView = rootView;
    this.accCompany = accCompany;
    this.qbCompList = qbCompList;
    this.qbCompListContainer = qbCompListContainer;
    this.qbaCompList = qbaCompList;
    this.qbaCompListContainer = qbaCompListContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CompListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the ScrollView itself rather than the parent, which bind needs for its
    // cast.
    View root = inflater.inflate(R.layout.comp_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompListLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Each lookup first overwrites id. If qbaCompList is absent, for example, accCompany,
      // qbCompList and qbCompListContainer have already passed, and the message carries the
      // qbaCompList resource name.
      id = R.id.accCompany;
      TextView accCompany = rootView.findViewById(id);
      if (accCompany == null) {
        break missingId;
      }

      id = R.id.qbCompList;
      LinearLayout qbCompList = rootView.findViewById(id);
      if (qbCompList == null) {
        break missingId;
      }

      id = R.id.qbCompListContainer;
      LinearLayout qbCompListContainer = rootView.findViewById(id);
      if (qbCompListContainer == null) {
        break missingId;
      }

      id = R.id.qbaCompList;
      LinearLayout qbaCompList = rootView.findViewById(id);
      if (qbaCompList == null) {
        break missingId;
      }

      id = R.id.qbaCompListContainer;
      LinearLayout qbaCompListContainer = rootView.findViewById(id);
      if (qbaCompListContainer == null) {
        break missingId;
      }

      return new CompListLayoutBinding((ScrollView) rootView, accCompany, qbCompList,
          qbCompListContainer, qbaCompList, qbaCompListContainer);
    }
    // Reached only through a break, when id holds the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
