/*
 * Holds typed references to the views of the FIDO suggestion layout: an icon, three text views and
 * a button under a ConstraintLayout root. The inflate methods build the views and then call bind.
 * bind finds the five children by id in a fixed order and returns the holder, or throws naming the
 * first id that is absent.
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
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FragmentChallengeSuggestFidoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView biometricIcon;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TypeFacedTextView inactivityTextView;

  @NonNull
  public final TypeFacedTextView maybeLaterTextView;

  @NonNull
  public final TypeFacedTextView protectTheAppTextView;

  @NonNull
  public final TypeFacedButton useBiometricButton;

  /**
   * The fields are final and set only here. Through bind, rootView and container are the same
   * ConstraintLayout.
   */
  public FragmentChallengeSuggestFidoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView biometricIcon, @NonNull ConstraintLayout container,
      @NonNull TypeFacedTextView inactivityTextView, @NonNull TypeFacedTextView maybeLaterTextView,
      @NonNull TypeFacedTextView protectTheAppTextView,
      @NonNull TypeFacedButton useBiometricButton) {
    this.rootView = rootView;
    this.biometricIcon = biometricIcon;
    this.container = container;
    this.inactivityTextView = inactivityTextView;
    this.maybeLaterTextView = maybeLaterTextView;
    this.protectTheAppTextView = protectTheAppTextView;
    this.useBiometricButton = useBiometricButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeSuggestFidoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeSuggestFidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters of the parent's type
    // without adding it. The manual addView below then requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_challenge_suggest_fido, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeSuggestFidoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block; its id is then reported.
    int id;
    missingId: {
      // findViewById walks the root and its subtree. A view under this id that is not an ImageView
      // throws ClassCastException.
      id = R.id.biometric_icon;
      ImageView biometricIcon = rootView.findViewById(id);
      if (biometricIcon == null) {
        break missingId;
      }

      // The root itself is used as the container, so a root that is not a ConstraintLayout throws
      // ClassCastException once the icon has been found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.inactivity_text_view;
      TypeFacedTextView inactivityTextView = rootView.findViewById(id);
      if (inactivityTextView == null) {
        break missingId;
      }

      id = R.id.maybe_later_text_view;
      TypeFacedTextView maybeLaterTextView = rootView.findViewById(id);
      if (maybeLaterTextView == null) {
        break missingId;
      }

      id = R.id.protect_the_app_text_view;
      TypeFacedTextView protectTheAppTextView = rootView.findViewById(id);
      if (protectTheAppTextView == null) {
        break missingId;
      }

      // The button is checked last, so its absence is reported only when the icon and all three
      // text views exist.
      id = R.id.use_biometric_button;
      TypeFacedButton useBiometricButton = rootView.findViewById(id);
      if (useBiometricButton == null) {
        break missingId;
      }

      return new FragmentChallengeSuggestFidoBinding((ConstraintLayout) rootView, biometricIcon,
          container, inactivityTextView, maybeLaterTextView, protectTheAppTextView,
          useBiometricButton);
    }
    // The id is named in package:id/entry form, such as package:id/maybe_later_text_view. Only the
    // first absent id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
