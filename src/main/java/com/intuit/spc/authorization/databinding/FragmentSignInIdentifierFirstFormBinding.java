/*
 * Binds the identifier form layout to typed fields: an email-or-username text field with its input
 * layout, a phone input, a tab strip, a sign-in button and a progress bar. inflate builds the tree
 * and passes it to bind, which finds each child by ID in turn and returns a binding holding them
 * all. The first missing ID aborts binding with a NullPointerException naming it. The root is
 * exposed twice, as rootView and rootLayout, which are the same FrameLayout.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

public final class FragmentSignInIdentifierFirstFormBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextInputEditText emailOrUsernameEditText;

  @NonNull
  public final TextInputLayout emailOrUsernameTextInputLayout;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final PhoneInputView identifierPhoneInputView;

  @NonNull
  public final TabLayout identifierTabLayout;

  /**
   * Same object as rootView: bind assigns it from the cast root rather than from a lookup, so it
   * can never be reported missing.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final ProgressBar signInProgressBar;

  public FragmentSignInIdentifierFirstFormBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText emailOrUsernameEditText,
      @NonNull TextInputLayout emailOrUsernameTextInputLayout,
      @NonNull LinearLayout formContainer, @NonNull PhoneInputView identifierPhoneInputView,
      @NonNull TabLayout identifierTabLayout, @NonNull FrameLayout rootLayout,
      @NonNull Button signInButton, @NonNull ProgressBar signInProgressBar) {
    this.rootView = rootView;
    this.emailOrUsernameEditText = emailOrUsernameEditText;
    this.emailOrUsernameTextInputLayout = emailOrUsernameTextInputLayout;
    this.formContainer = formContainer;
    this.identifierPhoneInputView = identifierPhoneInputView;
    this.identifierTabLayout = identifierTabLayout;
    this.rootLayout = rootLayout;
    this.signInButton = signInButton;
    this.signInProgressBar = signInProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInIdentifierFirstFormBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInIdentifierFirstFormBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root, which bind casts to
    // FrameLayout. The parent is joined by addView only when attachToParent is true, and in that
    // case it must not be null.
    View root = inflater.inflate(R.layout.fragment_sign_in_identifier_first_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInIdentifierFirstFormBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the exception after the block reports the right view.
    int id;
    missingId: {
      id = R.id.emailOrUsernameEditText;
      TextInputEditText emailOrUsernameEditText = rootView.findViewById(id);
      if (emailOrUsernameEditText == null) {
        break missingId;
      }

      id = R.id.emailOrUsernameTextInputLayout;
      TextInputLayout emailOrUsernameTextInputLayout = rootView.findViewById(id);
      if (emailOrUsernameTextInputLayout == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = rootView.findViewById(id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.identifierPhoneInputView;
      PhoneInputView identifierPhoneInputView = rootView.findViewById(id);
      if (identifierPhoneInputView == null) {
        break missingId;
      }

      id = R.id.identifierTabLayout;
      TabLayout identifierTabLayout = rootView.findViewById(id);
      if (identifierTabLayout == null) {
        break missingId;
      }

      // No ID check here: the root layout is the FrameLayout root itself. A root of another type
      // throws ClassCastException at this cast, before the remaining lookups run.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.signInButton;
      Button signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      // Last lookup. For example, if only signInProgressBar is absent, the six earlier checks
      // pass, id ends as R.id.signInProgressBar, and the message names that view.
      id = R.id.signInProgressBar;
      ProgressBar signInProgressBar = rootView.findViewById(id);
      if (signInProgressBar == null) {
        break missingId;
      }

      return new FragmentSignInIdentifierFirstFormBinding((FrameLayout) rootView,
          emailOrUsernameEditText, emailOrUsernameTextInputLayout, formContainer,
          identifierPhoneInputView, identifierTabLayout, rootLayout, signInButton,
          signInProgressBar);
    }
    // Reached only through a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
