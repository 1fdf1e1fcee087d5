/*
 * Binds the info_iopm_fields layout, which has the same four call-us views as the IFSP variant, to
 * final typed fields. Inflation goes through the three-argument inflate, which passes the new view
 * to bind. bind looks up the views in a fixed order and either returns a complete binding or
 * throws.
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

public final class InfoIopmFieldsBinding implements ViewBinding {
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

  public InfoIopmFieldsBinding(@NonNull LinearLayout root,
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
  public static InfoIopmFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoIopmFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_iopm_fields, parent, false);
    if (attachToParent) {
      // Because inflation never attaches, this is the only place the view joins parent. A null
      // parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoIopmFieldsBinding bind(@NonNull View rootView) {
    // Holds the last ID tried. Each lookup overwrites it just before findViewById, so the first
    // missing view in lookup order is the one reported.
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

      // At this point every child is non-null, matching the @NonNull fields. The root is cast to
      // LinearLayout, the type getRoot returns.
      return new InfoIopmFieldsBinding((LinearLayout) rootView, callUsMessageTextView,
          callUsRelativeLayout, phoneTextView, supportHrsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
