/*
 * Holds typed references to the views of the create-password layout: two TypeFacedEditText fields,
 * two TypeFacedTextView fields, a TextInputLayout and three LinearLayouts. inflate builds the
 * layout and passes the root to bind. bind looks up all eight child views by id in a fixed order
 * and either returns an instance or throws a NullPointerException naming the first one it cannot
 * find. Each found view is cast to its field's type, so the layout must declare views of matching
 * classes or the lookup fails with ClassCastException.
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

public final class CreatePasswordViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TypeFacedEditText confirmPasswordEditText;

  @NonNull
  public final LinearLayout confirmPasswordLayout;

  @NonNull
  public final TypeFacedTextView confirmPasswordTV;

  /**
   * A TextInputLayout from the Material Components library, found by its own id separately from
   * passwordEditText.
   */
  @NonNull
  public final TextInputLayout passwordEditLayout;

  @NonNull
  public final TypeFacedEditText passwordEditText;

  @NonNull
  public final LinearLayout passwordRulesLayout;

  @NonNull
  public final LinearLayout passwordRulesTVLayout;

  @NonNull
  public final TypeFacedTextView passwordTV;

  public CreatePasswordViewBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedEditText confirmPasswordEditText,
      @NonNull LinearLayout confirmPasswordLayout, @NonNull TypeFacedTextView confirmPasswordTV,
      @NonNull TextInputLayout passwordEditLayout, @NonNull TypeFacedEditText passwordEditText,
      @NonNull LinearLayout passwordRulesLayout, @NonNull LinearLayout passwordRulesTVLayout,
      @NonNull TypeFacedTextView passwordTV) {
    this.rootView = rootView;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.confirmPasswordTV = confirmPasswordTV;
    this.passwordEditLayout = passwordEditLayout;
    this.passwordEditText = passwordEditText;
    this.passwordRulesLayout = passwordRulesLayout;
    this.passwordRulesTVLayout = passwordRulesTVLayout;
    this.passwordTV = passwordTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePasswordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's LinearLayout root; attaching
    // to parent happens below only when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.create_password_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePasswordViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in this order, so if both confirm_password_edit_text and password_TV were
      // absent, the exception would name only confirm_password_edit_text, the first one reached.
      id = R.id.confirm_password_edit_text;
      TypeFacedEditText confirmPasswordEditText = rootView.findViewById(id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      // Resource ids mix cases and underscores, such as confirmPassword_Layout, and must match the
      // layout's ids exactly, while the field names drop the underscores.
      id = R.id.confirmPassword_Layout;
      LinearLayout confirmPasswordLayout = rootView.findViewById(id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.confirmPassword_TV;
      TypeFacedTextView confirmPasswordTV = rootView.findViewById(id);
      if (confirmPasswordTV == null) {
        break missingId;
      }

      id = R.id.password_edit_layout;
      TextInputLayout passwordEditLayout = rootView.findViewById(id);
      if (passwordEditLayout == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TypeFacedEditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_rules_Layout;
      LinearLayout passwordRulesLayout = rootView.findViewById(id);
      if (passwordRulesLayout == null) {
        break missingId;
      }

      id = R.id.password_rules_TV_Layout;
      LinearLayout passwordRulesTVLayout = rootView.findViewById(id);
      if (passwordRulesTVLayout == null) {
        break missingId;
      }

      id = R.id.password_TV;
      TypeFacedTextView passwordTV = rootView.findViewById(id);
      if (passwordTV == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout fails this cast with ClassCastException; the
      // arguments must follow the constructor's order, since same-typed parameters such as the two
      // edit texts could be swapped without a compile error.
      return new CreatePasswordViewBinding((LinearLayout) rootView, confirmPasswordEditText,
          confirmPasswordLayout, confirmPasswordTV, passwordEditLayout, passwordEditText,
          passwordRulesLayout, passwordRulesTVLayout, passwordTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
