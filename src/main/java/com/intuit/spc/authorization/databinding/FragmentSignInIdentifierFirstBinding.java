/*
 * Binds the sign-in screen layout to typed fields so callers reach its views without doing their
 * own lookups. The two inflate overloads build the view tree from the layout resource and pass it
 * to bind. bind looks up each child by ID in a fixed order, wraps the three included sub-layouts
 * in their own binding classes, and returns one object holding every reference. The first view
 * missing from the tree stops binding with a NullPointerException that names its ID, so a binding
 * is either complete or never made.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.ui.OneIntuitAnimationView;
import com.shobhitpuri.custombuttons.GoogleSignInButton;

public final class FragmentSignInIdentifierFirstBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final GoogleSignInButton googleSignInButton;

  /**
   * Filled from the resource ID hiddenDebugButton_TV; the field name drops the underscore.
   */
  @NonNull
  public final TypeFacedTextView hiddenDebugButtonTV;

  /**
   * Holds a nested binding rather than a view: bind finds the included layout by this ID and then
   * binds that layout's own children, so those views are reached through this object's fields.
   */
  @NonNull
  public final FragmentSignInIdentifierFirstFormBinding identifierFirstLayout;

  @NonNull
  public final FragmentSignInKnownDeviceBinding knownDeviceLayout;

  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  @NonNull
  public final OneIntuitAnimationView oneIntuitAnimationView;

  @NonNull
  public final LinearLayout signUpLayout;

  @NonNull
  public final TypeFacedTextView subtitleTextView;

  @NonNull
  public final LinearLayout supportLayout;

  @NonNull
  public final LinearLayout thirdPartySignInLayout;

  public FragmentSignInIdentifierFirstBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull GoogleSignInButton googleSignInButton,
      @NonNull TypeFacedTextView hiddenDebugButtonTV,
      @NonNull FragmentSignInIdentifierFirstFormBinding identifierFirstLayout,
      @NonNull FragmentSignInKnownDeviceBinding knownDeviceLayout,
      @NonNull LicenseAndPrivacyBinding legalText,
      @NonNull OneIntuitAnimationView oneIntuitAnimationView,
      @NonNull LinearLayout signUpLayout, @NonNull TypeFacedTextView subtitleTextView,
      @NonNull LinearLayout supportLayout, @NonNull LinearLayout thirdPartySignInLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.googleSignInButton = googleSignInButton;
    this.hiddenDebugButtonTV = hiddenDebugButtonTV;
    this.identifierFirstLayout = identifierFirstLayout;
    this.knownDeviceLayout = knownDeviceLayout;
    this.legalText = legalText;
    this.oneIntuitAnimationView = oneIntuitAnimationView;
    this.signUpLayout = signUpLayout;
    this.subtitleTextView = subtitleTextView;
    this.supportLayout = supportLayout;
    this.thirdPartySignInLayout = thirdPartySignInLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInIdentifierFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container; use the
    // three-argument form when the view will be placed in one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInIdentifierFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's own root rather than the
    // parent, which is what bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_sign_in_identifier_first, parent, false);
    if (attachToParent) {
      // Passing true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInIdentifierFirstBinding bind(@NonNull View rootView) {
    // Holds the ID most recently looked up, so after a break it names exactly the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      GoogleSignInButton googleSignInButton = rootView.findViewById(id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.hiddenDebugButton_TV;
      TypeFacedTextView hiddenDebugButtonTV = rootView.findViewById(id);
      if (hiddenDebugButtonTV == null) {
        break missingId;
      }

      id = R.id.identifierFirstLayout;
      View identifierFirstLayout = rootView.findViewById(id);
      if (identifierFirstLayout == null) {
        break missingId;
      }
      // If the included form layout lacks one of its own children, this nested bind throws with
      // that child's ID, not one from this layout.
      FragmentSignInIdentifierFirstFormBinding binding_identifierFirstLayout = FragmentSignInIdentifierFirstFormBinding.bind(identifierFirstLayout);

      id = R.id.knownDeviceLayout;
      View knownDeviceLayout = rootView.findViewById(id);
      if (knownDeviceLayout == null) {
        break missingId;
      }
      FragmentSignInKnownDeviceBinding binding_knownDeviceLayout = FragmentSignInKnownDeviceBinding.bind(knownDeviceLayout);

      id = R.id.legalText;
      View legalText = rootView.findViewById(id);
      if (legalText == null) {
        break missingId;
      }
      LicenseAndPrivacyBinding binding_legalText = LicenseAndPrivacyBinding.bind(legalText);

      id = R.id.oneIntuitAnimationView;
      OneIntuitAnimationView oneIntuitAnimationView = rootView.findViewById(id);
      if (oneIntuitAnimationView == null) {
        break missingId;
      }

      id = R.id.signUpLayout;
      LinearLayout signUpLayout = rootView.findViewById(id);
      if (signUpLayout == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TypeFacedTextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = rootView.findViewById(id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.thirdPartySignInLayout;
      LinearLayout thirdPartySignInLayout = rootView.findViewById(id);
      if (thirdPartySignInLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new FragmentSignInIdentifierFirstBinding((LinearLayout) rootView, contentLayout,
          googleSignInButton, hiddenDebugButtonTV, binding_identifierFirstLayout,
          binding_knownDeviceLayout, binding_legalText, oneIntuitAnimationView, signUpLayout,
          subtitleTextView, supportLayout, thirdPartySignInLayout);
    }
    // Example: if contentLayout is found but googleSignInButton is not, id still holds
    // R.id.googleSignInButton, so getResourceName yields a name ending in id/googleSignInButton
    // and the message reports that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
