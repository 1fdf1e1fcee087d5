/*
 * Binds the fragment_challenge_collect_password layout: a title, a message, a CreatePasswordView,
 * a learn-more text, a continue button and a nested license-and-privacy layout, all under a
 * LinearLayout root. inflate creates the tree and passes its root to bind, which casts the root,
 * finds six children by id in order and wraps legalText in its own binding before building this
 * object.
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
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;

public final class FragmentChallengeCollectPasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Refers to the same view as rootView, because bind fills both from one cast.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final TypeFacedTextView collectPasswordMessageTextView;

  @NonNull
  public final TypeFacedButton continueButton;

  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final TypeFacedTextView learnMoreTextView;

  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  @NonNull
  public final TypeFacedTextView titleTextView;

  /**
   * Stores the references as given; nothing here checks that they come from one layout.
   */
  public FragmentChallengeCollectPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout,
      @NonNull TypeFacedTextView collectPasswordMessageTextView,
      @NonNull TypeFacedButton continueButton, @NonNull CreatePasswordView createPasswordView,
      @NonNull TypeFacedTextView learnMoreTextView, @NonNull LicenseAndPrivacyBinding legalText,
      @NonNull TypeFacedTextView titleTextView) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.collectPasswordMessageTextView = collectPasswordMessageTextView;
    this.continueButton = continueButton;
    this.createPasswordView = createPasswordView;
    this.learnMoreTextView = learnMoreTextView;
    this.legalText = legalText;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeCollectPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static FragmentChallengeCollectPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters here; adding is done separately so it
    // happens once.
    View root = inflater.inflate(R.layout.fragment_challenge_collect_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeCollectPasswordBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    LinearLayout challengeRootLayout = (LinearLayout) rootView;

    // The cast just above precedes every lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before any child is checked.
    int id;
    missingId: {
      id = R.id.collectPasswordMessageTextView;
      TypeFacedTextView collectPasswordMessageTextView = rootView.findViewById(id);
      if (collectPasswordMessageTextView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      TypeFacedButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.createPasswordView;
      CreatePasswordView createPasswordView = rootView.findViewById(id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.learnMoreTextView;
      TypeFacedTextView learnMoreTextView = rootView.findViewById(id);
      if (learnMoreTextView == null) {
        break missingId;
      }

      id = R.id.legalText;
      // Taken as a plain View and handed to LicenseAndPrivacyBinding.bind; if it is absent, the
      // break skips that call.
      View legalText = rootView.findViewById(id);
      if (legalText == null) {
        break missingId;
      }
      LicenseAndPrivacyBinding binding_legalText = LicenseAndPrivacyBinding.bind(legalText);

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root is passed twice, as rootView
      // and as challengeRootLayout.
      return new FragmentChallengeCollectPasswordBinding((LinearLayout) rootView, challengeRootLayout,
          collectPasswordMessageTextView, continueButton, createPasswordView, learnMoreTextView, 
          binding_legalText, titleTextView);
    }
    // id names the lookup that failed; a layout missing createPasswordView is reported by that id
    // even if titleTextView is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
