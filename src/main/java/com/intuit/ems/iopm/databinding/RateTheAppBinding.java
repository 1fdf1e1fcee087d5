/*
 * Binds the rate-the-app layout, whose LinearLayout root is also exposed as rateTheApp, together
 * with one ImageView. bind needs only the image lookup to succeed. inflate builds the tree from
 * R.layout.rate_the_app and hands its root to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class RateTheAppBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout rateTheApp;

  @NonNull
  public final ImageView rateTheAppImg;

  public RateTheAppBinding(
      @NonNull LinearLayout root,
      @NonNull LinearLayout rateTheApp,
      @NonNull ImageView rateTheAppImg) {
    this.root = root;
    this.rateTheApp = rateTheApp;
    this.rateTheAppImg = rateTheAppImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RateTheAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before id is first assigned, so a root that is not a LinearLayout throws
      // ClassCastException here and never reaches the missing-id path.
      LinearLayout rateTheApp = (LinearLayout) rootView;

      id = R.id.rate_the_app_img;
      ImageView rateTheAppImg = (ImageView) rootView.findViewById(id);
      if (rateTheAppImg == null) {
        break missingId;
      }

      return new RateTheAppBinding((LinearLayout) rootView, rateTheApp, rateTheAppImg);
    }
    // The failed image lookup is the only break, so id is always R.id.rate_the_app_img at this
    // point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RateTheAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateTheAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind sees the layout root, then attaches by hand; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.rate_the_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
