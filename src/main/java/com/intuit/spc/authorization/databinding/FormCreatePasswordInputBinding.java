/*
 * Binds the form_create_password_input layout: a label, the password edit text, a material
 * TextInputLayout, and two LinearLayouts, passwordRulesLayout and passwordRulesListLayout. inflate
 * creates the tree and forwards its root to bind. bind resolves the five ids in order and throws
 * on the first one missing, so an instance from bind carries five non-null child views plus the
 * root. Instances keep only these references.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FormCreatePasswordInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TypeFacedTextView labelTextView;

  @NonNull
  public final TypeFacedEditText passwordEditText;

  @NonNull
  public final LinearLayout passwordRulesLayout;

  @NonNull
  public final LinearLayout passwordRulesListLayout;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  /**
   * Assigns the views without checking them; bind is the path that makes sure they are non-null
   * and all found under one root.
   */
  public FormCreatePasswordInputBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedTextView labelTextView, @NonNull TypeFacedEditText passwordEditText,
      @NonNull LinearLayout passwordRulesLayout, @NonNull LinearLayout passwordRulesListLayout,
      @NonNull TextInputLayout passwordTextInputLayout) {
    this.rootView = rootView;
    this.labelTextView = labelTextView;
    this.passwordEditText = passwordEditText;
    this.passwordRulesLayout = passwordRulesLayout;
    this.passwordRulesListLayout = passwordRulesListLayout;
    this.passwordTextInputLayout = passwordTextInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormCreatePasswordInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormCreatePasswordInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater still uses parent for layout params but returns the inflated root,
    // which is what bind must receive. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.form_create_password_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormCreatePasswordInputBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    // findViewById searches rootView and its descendants, so each view may sit at any depth. The
    // first null breaks out; for example, a missing passwordRulesListLayout is reported even if
    // passwordTextInputLayout is also missing.
    missingId: {
      id = R.id.labelTextView;
      TypeFacedTextView labelTextView = rootView.findViewById(id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TypeFacedEditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordRulesLayout;
      LinearLayout passwordRulesLayout = rootView.findViewById(id);
      if (passwordRulesLayout == null) {
        break missingId;
      }

      id = R.id.passwordRulesListLayout;
      LinearLayout passwordRulesListLayout = rootView.findViewById(id);
      if (passwordRulesListLayout == null) {
        break missingId;
      }

      id = R.id.passwordTextInputLayout;
      TextInputLayout passwordTextInputLayout = rootView.findViewById(id);
      if (passwordTextInputLayout == null) {
        break missingId;
      }

      // The cast ties the binding to a LinearLayout root and throws ClassCastException for any
      // other root type.
      return new FormCreatePasswordInputBinding((LinearLayout) rootView, labelTextView,
          passwordEditText, passwordRulesLayout, passwordRulesListLayout, passwordTextInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
