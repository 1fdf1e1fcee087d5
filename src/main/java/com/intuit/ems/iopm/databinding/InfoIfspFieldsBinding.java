/*
 * Gives typed access to the call-us block of the info_ifsp_fields layout: a message, its
 * container, a phone number and support hours. The no-parent inflate overload delegates to the
 * three-argument one, which inflates the view and optionally attaches it. bind then checks every
 * required child and builds the instance.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class InfoIfspFieldsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView callUsMessageTextView;

  @NonNull
  public final RelativeLayout callUsRelativeLayout;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView supportHrsTextView;

  public InfoIfspFieldsBinding(@NonNull LinearLayout root,
      @NonNull TextView callUsMessageTextView, @NonNull RelativeLayout callUsRelativeLayout,
      @NonNull TextView phoneTextView, @NonNull TextView supportHrsTextView) {
    this.root = root;
    this.callUsMessageTextView = callUsMessageTextView;
    this.callUsRelativeLayout = callUsRelativeLayout;
    this.phoneTextView = phoneTextView;
    this.supportHrsTextView = supportHrsTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static InfoIfspFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoIfspFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_ifsp_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoIfspFieldsBinding bind(@NonNull View rootView) {
    // Records the ID being looked up at each step. When a lookup fails and the labelled block is
    // left early, the code after the block can name exactly which view was missing.
    int id;
    missingId: {
      id = R.id.callUsMessageTextView;
      TextView callUsMessageTextView = rootView.findViewById(id);
      if (callUsMessageTextView == null) {
        break missingId;
      }

      id = R.id.callUsRelativeLayout;
      RelativeLayout callUsRelativeLayout = rootView.findViewById(id);
      if (callUsRelativeLayout == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      TextView phoneTextView = rootView.findViewById(id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.supportHrsTextView;
      TextView supportHrsTextView = rootView.findViewById(id);
      if (supportHrsTextView == null) {
        break missingId;
      }

      // Reached only once all four lookups have succeeded. The root cast throws ClassCastException
      // if the layout's top view is not a LinearLayout.
      return new InfoIfspFieldsBinding((LinearLayout) rootView, callUsMessageTextView,
          callUsRelativeLayout, phoneTextView, supportHrsTextView);
    }
    // For example, a layout lacking phoneTextView leaves id at R.id.phoneTextView, and the thrown
    // message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
