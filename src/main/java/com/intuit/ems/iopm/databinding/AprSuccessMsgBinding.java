/*
 * Inflates or wraps the apr_success_msg layout and keeps typed references to its LinearLayout
 * root, a FrameLayout placeholder and a header LinearLayout. Both inflate overloads lead into
 * bind. bind looks up each child by ID in a fixed order and throws a NullPointerException naming
 * the first one it cannot find, so a returned object has every field set.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class AprSuccessMsgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout checkDetailsFragmentPlaceholder;

  @NonNull
  public final LinearLayout headerLayout;

  public AprSuccessMsgBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout checkDetailsFragmentPlaceholder, @NonNull LinearLayout headerLayout) {
    this.rootView = rootView;
    this.checkDetailsFragmentPlaceholder = checkDetailsFragmentPlaceholder;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AprSuccessMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AprSuccessMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root itself instead of the parent, while a
    // non-null parent still supplies layout parameters. Attaching is then done by hand, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.apr_success_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AprSuccessMsgBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // id keeps the last ID tried, so after a break it names the missing view. For example, if
    // header_layout is absent, the placeholder lookup has already passed and id holds
    // R.id.header_layout.
    missingId: {
      id = R.id.checkDetailsFragmentPlaceholder;
      FrameLayout checkDetailsFragmentPlaceholder = rootView.findViewById(id);
      if (checkDetailsFragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new AprSuccessMsgBinding((LinearLayout) rootView, checkDetailsFragmentPlaceholder,
          headerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
