/*
 * Binds the fragment_challenge_collect_contact_info layout, which gathers email, confirmation
 * email, username, password and phone input with a continue button, and includes a nested
 * license-and-privacy layout. inflate builds the view tree and always ends in bind. bind casts the
 * root to LinearLayout, finds ten children by id in a fixed order, wraps the legalText child in
 * its own LicenseAndPrivacyBinding, and passes all of it to the constructor. Callers then reach
 * each widget, and the nested layout's views through legalText, without searching the tree.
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
import com.intuit.spc.authorization.ui.common.view.passwordinput.PasswordInputView;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;
import com.intuit.spc.authorization.ui.common.view.validatededittext.ValidatedEditText;

public final class FragmentChallengeCollectContactInfoBinding implements ViewBinding {
  /**
   * rootView and challengeRootLayout are filled from the same cast in bind, so both name one
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final ValidatedEditText confirmEmailValidatedEditText;

  @NonNull
  public final TypeFacedButton continueButton;

  @NonNull
  public final ValidatedEditText emailValidatedEditText;

  @NonNull
  public final TypeFacedTextView learnMoreTextView;

  /**
   * A nested binding rather than a view; its own fields reach into the included layout, and its
   * root is the view found under R.id.legalText.
   */
  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  @NonNull
  public final TypeFacedTextView messageTextView;

  @NonNull
  public final PasswordInputView passwordInputView;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final TypeFacedTextView titleTextView;

  @NonNull
  public final ValidatedEditText usernameValidatedEditText;

  /**
   * Stores references only; bind passes the root twice, once for rootView and once for
   * challengeRootLayout.
   */
  public FragmentChallengeCollectContactInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout,
      @NonNull ValidatedEditText confirmEmailValidatedEditText,
      @NonNull TypeFacedButton continueButton, @NonNull ValidatedEditText emailValidatedEditText,
      @NonNull TypeFacedTextView learnMoreTextView, @NonNull LicenseAndPrivacyBinding legalText,
      @NonNull TypeFacedTextView messageTextView, @NonNull PasswordInputView passwordInputView,
      @NonNull PhoneInputView phoneInputView, @NonNull TypeFacedTextView titleTextView,
      @NonNull ValidatedEditText usernameValidatedEditText) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.confirmEmailValidatedEditText = confirmEmailValidatedEditText;
    this.continueButton = continueButton;
    this.emailValidatedEditText = emailValidatedEditText;
    this.learnMoreTextView = learnMoreTextView;
    this.legalText = legalText;
    this.messageTextView = messageTextView;
    this.passwordInputView = passwordInputView;
    this.phoneInputView = phoneInputView;
    this.titleTextView = titleTextView;
    this.usernameValidatedEditText = usernameValidatedEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeCollectContactInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it without a
   * check.
   */
  @NonNull
  public static FragmentChallengeCollectContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater only uses parent for layout parameters; the view is added
    // once, in the step below.
    View root = inflater.inflate(R.layout.fragment_challenge_collect_contact_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeCollectContactInfoBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    LinearLayout challengeRootLayout = (LinearLayout) rootView;

    // The cast just above runs before any lookup, so a root of another type throws
    // ClassCastException before a missing child could be reported.
    int id;
    missingId: {
      id = R.id.confirmEmailValidatedEditText;
      ValidatedEditText confirmEmailValidatedEditText = rootView.findViewById(id);
      if (confirmEmailValidatedEditText == null) {
        break missingId;
      }

      id = R.id.continueButton;
      TypeFacedButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.emailValidatedEditText;
      ValidatedEditText emailValidatedEditText = rootView.findViewById(id);
      if (emailValidatedEditText == null) {
        break missingId;
      }

      id = R.id.learnMoreTextView;
      TypeFacedTextView learnMoreTextView = rootView.findViewById(id);
      if (learnMoreTextView == null) {
        break missingId;
      }

      id = R.id.legalText;
      // Found as a plain View because only the nested binding needs its concrete type; a null here
      // breaks out before LicenseAndPrivacyBinding.bind is called.
      View legalText = rootView.findViewById(id);
      if (legalText == null) {
        break missingId;
      }
      // Wrapping happens as soon as the view is found, so the nested binding exists before the
      // remaining five lookups run.
      LicenseAndPrivacyBinding binding_legalText = LicenseAndPrivacyBinding.bind(legalText);

      id = R.id.messageTextView;
      TypeFacedTextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.passwordInputView;
      PasswordInputView passwordInputView = rootView.findViewById(id);
      if (passwordInputView == null) {
        break missingId;
      }

      id = R.id.phoneInputView;
      PhoneInputView phoneInputView = rootView.findViewById(id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.usernameValidatedEditText;
      ValidatedEditText usernameValidatedEditText = rootView.findViewById(id);
      if (usernameValidatedEditText == null) {
        break missingId;
      }

      // Built only once all ten lookups succeed; the same cast root fills both rootView and
      // challengeRootLayout.
      return new FragmentChallengeCollectContactInfoBinding((LinearLayout) rootView,
          challengeRootLayout, confirmEmailValidatedEditText, continueButton, emailValidatedEditText, 
          learnMoreTextView, binding_legalText, messageTextView, passwordInputView, phoneInputView, 
          titleTextView, usernameValidatedEditText);
    }
    // Reached only by a break; the id of the failed lookup becomes its resource name for the
    // message, e.g. a layout lacking phoneInputView reports that id even if titleTextView is
    // missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
