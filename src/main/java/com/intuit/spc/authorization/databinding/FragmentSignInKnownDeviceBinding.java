/*
 * Binds the known-device sign-in layout to typed fields: a last signed-in user row with icon, name
 * and progress bar, plus a use-another-account area. inflate creates the tree, and bind resolves
 * each child by ID in order and returns one object that holds them. The first missing view ends
 * binding with a NullPointerException naming its ID. The identifier-first screen binding also
 * binds this layout as a nested part, reaching it through its knownDeviceLayout view.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class FragmentSignInKnownDeviceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView lastSignedInUserIconImageView;

  @NonNull
  public final ConstraintLayout lastSignedInUserLayout;

  @NonNull
  public final ProgressBar lastSignedInUserProgressBar;

  @NonNull
  public final TextView lastSignedInUsernameTextView;

  /**
   * Same LinearLayout as rootView, taken from the root by cast and not by ID.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout useAnotherAccountLayout;

  public FragmentSignInKnownDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView lastSignedInUserIconImageView,
      @NonNull ConstraintLayout lastSignedInUserLayout,
      @NonNull ProgressBar lastSignedInUserProgressBar,
      @NonNull TextView lastSignedInUsernameTextView, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout useAnotherAccountLayout) {
    this.rootView = rootView;
    this.lastSignedInUserIconImageView = lastSignedInUserIconImageView;
    this.lastSignedInUserLayout = lastSignedInUserLayout;
    this.lastSignedInUserProgressBar = lastSignedInUserProgressBar;
    this.lastSignedInUsernameTextView = lastSignedInUsernameTextView;
    this.rootLayout = rootLayout;
    this.useAnotherAccountLayout = useAnotherAccountLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInKnownDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInKnownDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root. When the layout is used
    // nested, bind is called directly on an already inflated view and this method is not involved.
    View root = inflater.inflate(R.layout.fragment_sign_in_known_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInKnownDeviceBinding bind(@NonNull View rootView) {
    // Holds the current lookup's ID for the error message after the block.
    int id;
    missingId: {
      id = R.id.lastSignedInUserIconImageView;
      ImageView lastSignedInUserIconImageView = rootView.findViewById(id);
      if (lastSignedInUserIconImageView == null) {
        break missingId;
      }

      id = R.id.lastSignedInUserLayout;
      ConstraintLayout lastSignedInUserLayout = rootView.findViewById(id);
      if (lastSignedInUserLayout == null) {
        break missingId;
      }

      id = R.id.lastSignedInUserProgressBar;
      ProgressBar lastSignedInUserProgressBar = rootView.findViewById(id);
      if (lastSignedInUserProgressBar == null) {
        break missingId;
      }

      id = R.id.lastSignedInUsernameTextView;
      TextView lastSignedInUsernameTextView = rootView.findViewById(id);
      if (lastSignedInUsernameTextView == null) {
        break missingId;
      }

      // The root has no ID lookup; a root that is not a LinearLayout fails this cast with
      // ClassCastException rather than the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.useAnotherAccountLayout;
      LinearLayout useAnotherAccountLayout = rootView.findViewById(id);
      if (useAnotherAccountLayout == null) {
        break missingId;
      }

      // Reached only when all five ID lookups found a view.
      return new FragmentSignInKnownDeviceBinding((LinearLayout) rootView,
          lastSignedInUserIconImageView, lastSignedInUserLayout, lastSignedInUserProgressBar,
          lastSignedInUsernameTextView, rootLayout, useAnotherAccountLayout);
    }
    // Example: a tree without useAnotherAccountLayout passes the first four lookups and the root
    // cast, leaves id at R.id.useAnotherAccountLayout, and the exception names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
