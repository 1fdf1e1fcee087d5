/*
 * Wraps the sign_up_warning_layout tree, exposing its error text view, its suggested email button
 * and the root itself under two names. The inflate overloads inflate the layout and pass the root
 * to bind. bind looks up the two child ids, stops at the first one missing and reports it by name.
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

public final class SignUpWarningLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TypeFacedTextView editTextErrorLayoutTextView;

  @NonNull
  public final TypeFacedButton suggestedEmailButton;

  @NonNull
  public final LinearLayout warningLayout;

  public SignUpWarningLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedTextView editTextErrorLayoutTextView,
      @NonNull TypeFacedButton suggestedEmailButton, @NonNull LinearLayout warningLayout) {
    this.rootView = rootView;
    this.editTextErrorLayoutTextView = editTextErrorLayoutTextView;
    this.suggestedEmailButton = suggestedEmailButton;
    this.warningLayout = warningLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpWarningLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpWarningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and attaching happens afterwards through
    // addView, so the result is the layout root. Setting attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.sign_up_warning_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpWarningLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // id is set before each lookup so the message after the block names the first absent view;
      // suggested_email_Button is not searched when edit_text_error_layout_text_view is missing.
      id = R.id.edit_text_error_layout_text_view;
      TypeFacedTextView editTextErrorLayoutTextView = rootView.findViewById(id);
      if (editTextErrorLayoutTextView == null) {
        break missingId;
      }

      id = R.id.suggested_email_Button;
      TypeFacedButton suggestedEmailButton = rootView.findViewById(id);
      if (suggestedEmailButton == null) {
        break missingId;
      }

      // No lookup is made for warningLayout: it is the root itself, cast to LinearLayout, so
      // warningLayout and rootView are the same object. A root of any other type throws
      // ClassCastException.
      LinearLayout warningLayout = (LinearLayout) rootView;

      return new SignUpWarningLayoutBinding((LinearLayout) rootView, editTextErrorLayoutTextView,
          suggestedEmailButton, warningLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
