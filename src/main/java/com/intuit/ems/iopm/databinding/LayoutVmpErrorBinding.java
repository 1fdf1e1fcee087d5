/*
 * Wraps the layout_vmp_error view tree: a root LinearLayout, one plain View and five TextViews,
 * held in public final fields. Both inflate overloads build the tree and return bind's result.
 * bind looks up the six children in order and throws NullPointerException naming the first missing
 * id, so an object exists only with every field set.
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

public final class LayoutVmpErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Plain View type, so bind accepts any widget under bottom_view; LayoutTimedRateBinding looks up
   * the same id name, and each class resolves it within its own root.
   */
  @NonNull
  public final View bottomView;

  @NonNull
  public final TextView callUsTextView;

  @NonNull
  public final TextView emailUsTextView;

  @NonNull
  public final TextView vmpContactUsTextView;

  @NonNull
  public final TextView vmpErrorTextView;

  @NonNull
  public final TextView vmpUrlTextView;

  public LayoutVmpErrorBinding(@NonNull LinearLayout rootView, @NonNull View bottomView,
      @NonNull TextView callUsTextView, @NonNull TextView emailUsTextView,
      @NonNull TextView vmpContactUsTextView, @NonNull TextView vmpErrorTextView,
      @NonNull TextView vmpUrlTextView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.callUsTextView = callUsTextView;
    this.emailUsTextView = emailUsTextView;
    this.vmpContactUsTextView = vmpContactUsTextView;
    this.vmpErrorTextView = vmpErrorTextView;
    this.vmpUrlTextView = vmpUrlTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVmpErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVmpErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root detached even when parent is given, so inflate returns the layout root
    // rather than parent; here parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_vmp_error, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVmpErrorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_view;
      View bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.call_us_text_view;
      TextView callUsTextView = rootView.findViewById(id);
      if (callUsTextView == null) {
        break missingId;
      }

      id = R.id.email_us_text_view;
      TextView emailUsTextView = rootView.findViewById(id);
      if (emailUsTextView == null) {
        break missingId;
      }

      id = R.id.vmp_contact_us_text_view;
      TextView vmpContactUsTextView = rootView.findViewById(id);
      if (vmpContactUsTextView == null) {
        break missingId;
      }

      id = R.id.vmp_error_text_view;
      TextView vmpErrorTextView = rootView.findViewById(id);
      if (vmpErrorTextView == null) {
        break missingId;
      }

      id = R.id.vmp_url_text_view;
      TextView vmpUrlTextView = rootView.findViewById(id);
      if (vmpUrlTextView == null) {
        break missingId;
      }

      // The TextView arguments share a type and must stay in constructor order; a swap compiles
      // but binds the wrong views.
      return new LayoutVmpErrorBinding((LinearLayout) rootView, bottomView, callUsTextView,
          emailUsTextView, vmpContactUsTextView, vmpErrorTextView, vmpUrlTextView);
    }
    // getResourceName gives the package:type/entry name of the id left by the failed lookup, for
    // example the vmp_url_text_view entry if only the last view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
