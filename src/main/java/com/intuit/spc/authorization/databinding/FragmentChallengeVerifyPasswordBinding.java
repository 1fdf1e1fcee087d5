/*
 * Gives typed access to the views of the verify-password challenge screen: username and password
 * fields with their input layouts, the continue button and progress bar, text links, a secondary
 * challenge area and an embedded license and privacy section. inflate creates the layout and
 * passes its root to bind, which checks fifteen required ids in a fixed order. bind stops at the
 * first absent id and throws a NullPointerException naming it. The legal text subtree is exposed
 * as its own LicenseAndPrivacyBinding rather than as a plain view.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FragmentChallengeVerifyPasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Holds the root view itself, cast in bind, so it is the same object as rootLayout.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final TypeFacedButton continueButton;

  @NonNull
  public final ProgressBar continueProgressBar;

  @NonNull
  public final TypeFacedTextView forgotPasswordTextView;

  @NonNull
  public final TypeFacedTextView identifierTextView;

  @NonNull
  public final TypeFacedTextView learnMoreTextView;

  /**
   * A nested binding over the included license and privacy layout. Views inside that section are
   * reached through this object, not through fields of this class.
   */
  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  @NonNull
  public final TypeFacedTextView messageTextView;

  @NonNull
  public final TypeFacedEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  @NonNull
  public final TypeFacedButton secondaryChallengeButton;

  @NonNull
  public final TypeFacedTextView secondaryChallengeDivider;

  @NonNull
  public final LinearLayout secondaryChallengeLayout;

  @NonNull
  public final TypeFacedTextView titleTextView;

  @NonNull
  public final TypeFacedEditText usernameEditText;

  @NonNull
  public final TextInputLayout usernameTextInputLayout;

  public FragmentChallengeVerifyPasswordBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout challengeRootLayout, @NonNull TypeFacedButton continueButton,
      @NonNull ProgressBar continueProgressBar, @NonNull TypeFacedTextView forgotPasswordTextView,
      @NonNull TypeFacedTextView identifierTextView, @NonNull TypeFacedTextView learnMoreTextView,
      @NonNull LicenseAndPrivacyBinding legalText, @NonNull TypeFacedTextView messageTextView,
      @NonNull TypeFacedEditText passwordEditText,
      @NonNull TextInputLayout passwordTextInputLayout,
      @NonNull TypeFacedButton secondaryChallengeButton,
      @NonNull TypeFacedTextView secondaryChallengeDivider,
      @NonNull LinearLayout secondaryChallengeLayout, @NonNull TypeFacedTextView titleTextView,
      @NonNull TypeFacedEditText usernameEditText,
      @NonNull TextInputLayout usernameTextInputLayout) {
    this.rootLayout = rootLayout;
    this.challengeRootLayout = challengeRootLayout;
    this.continueButton = continueButton;
    this.continueProgressBar = continueProgressBar;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.identifierTextView = identifierTextView;
    this.learnMoreTextView = learnMoreTextView;
    this.legalText = legalText;
    this.messageTextView = messageTextView;
    this.passwordEditText = passwordEditText;
    this.passwordTextInputLayout = passwordTextInputLayout;
    this.secondaryChallengeButton = secondaryChallengeButton;
    this.secondaryChallengeDivider = secondaryChallengeDivider;
    this.secondaryChallengeLayout = secondaryChallengeLayout;
    this.titleTextView = titleTextView;
    this.usernameEditText = usernameEditText;
    this.usernameTextInputLayout = usernameTextInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentChallengeVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so the parent only supplies layout params. Attachment is
    // done separately and only when requested, and a true flag with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.fragment_challenge_verify_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeVerifyPasswordBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up. After a break it still names the missing view,
    // which is what the error message reports.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any id is checked.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.continueButton;
      TypeFacedButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueProgressBar;
      ProgressBar continueProgressBar = rootView.findViewById(id);
      if (continueProgressBar == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTextView;
      TypeFacedTextView forgotPasswordTextView = rootView.findViewById(id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.identifierTextView;
      TypeFacedTextView identifierTextView = rootView.findViewById(id);
      if (identifierTextView == null) {
        break missingId;
      }

      id = R.id.learnMoreTextView;
      TypeFacedTextView learnMoreTextView = rootView.findViewById(id);
      if (learnMoreTextView == null) {
        break missingId;
      }

      id = R.id.legalText;
      // Typed only as View, because this method enforces nothing here beyond presence. The found
      // view is then passed on to build the nested binding.
      View legalText = rootView.findViewById(id);
      if (legalText == null) {
        break missingId;
      }
      // Runs before messageTextView and the later ids are looked up, so whatever this call does
      // with a malformed include happens first.
      LicenseAndPrivacyBinding binding_legalText = LicenseAndPrivacyBinding.bind(legalText);

      id = R.id.messageTextView;
      TypeFacedTextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TypeFacedEditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordTextInputLayout;
      TextInputLayout passwordTextInputLayout = rootView.findViewById(id);
      if (passwordTextInputLayout == null) {
        break missingId;
      }

      id = R.id.secondaryChallengeButton;
      TypeFacedButton secondaryChallengeButton = rootView.findViewById(id);
      if (secondaryChallengeButton == null) {
        break missingId;
      }

      id = R.id.secondaryChallengeDivider;
      TypeFacedTextView secondaryChallengeDivider = rootView.findViewById(id);
      if (secondaryChallengeDivider == null) {
        break missingId;
      }

      id = R.id.secondaryChallengeLayout;
      LinearLayout secondaryChallengeLayout = rootView.findViewById(id);
      if (secondaryChallengeLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.usernameEditText;
      TypeFacedEditText usernameEditText = rootView.findViewById(id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.usernameTextInputLayout;
      TextInputLayout usernameTextInputLayout = rootView.findViewById(id);
      if (usernameTextInputLayout == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. rootView fills both rootLayout and,
      // through the earlier cast, challengeRootLayout.
      return new FragmentChallengeVerifyPasswordBinding((LinearLayout) rootView, challengeRootLayout,
          continueButton, continueProgressBar, forgotPasswordTextView, identifierTextView,
          learnMoreTextView, binding_legalText, messageTextView, passwordEditText,
          passwordTextInputLayout, secondaryChallengeButton, secondaryChallengeDivider,
          secondaryChallengeLayout, titleTextView, usernameEditText, usernameTextInputLayout);
    }
    // For example, if the layout lacks secondaryChallengeDivider, every earlier lookup passes, id
    // holds R.id.secondaryChallengeDivider, and the message ends with that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
