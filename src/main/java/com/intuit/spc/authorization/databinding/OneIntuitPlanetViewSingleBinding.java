/*
 * Binds one_intuit_planet_view_single, a ConstraintLayout whose name is an ImageView rather than a
 * text view, to typed fields. inflate creates the tree and calls bind. bind looks up logoImageView
 * and then nameImageView, throws for the first one absent, and only then casts the root. rootView
 * and rootLayout point to the same view.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class OneIntuitPlanetViewSingleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final ImageView nameImageView;

  @NonNull
  public final ConstraintLayout rootLayout;

  public OneIntuitPlanetViewSingleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView logoImageView, @NonNull ImageView nameImageView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.logoImageView = logoImageView;
    this.nameImageView = nameImageView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneIntuitPlanetViewSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneIntuitPlanetViewSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent. The
    // later addView does the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.one_intuit_planet_view_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneIntuitPlanetViewSingleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.logoImageView;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      // Checked after logoImageView, so when both are missing the message names logoImageView.
      id = R.id.nameImageView;
      ImageView nameImageView = rootView.findViewById(id);
      if (nameImageView == null) {
        break missingId;
      }

      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new OneIntuitPlanetViewSingleBinding((ConstraintLayout) rootView, logoImageView,
          nameImageView, rootLayout);
    }
    // getResourceName gives the readable resource name for the failing id, for example one ending
    // in nameImageView when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
