/*
 * Binds the dialog_confirmation_editor layout to typed fields: the password field, the password
 * container, the phone input, the verify-method label and spinner, and the password text view.
 * inflate builds the tree and hands its root to bind. bind checks the six ids one after another
 * and throws on the first missing one, so every field of an instance returned by bind is non-null.
 * Instances hold only these references and keep no other state.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

public final class DialogConfirmationEditorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TypeFacedEditText passwordET;

  @NonNull
  public final LinearLayout phoneEditorPasswordLayout;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final TypeFacedTextView verifyMethodLabel;

  @NonNull
  public final Spinner verifyMethodSpinner;

  @NonNull
  public final TypeFacedTextView wbPasswordTV;

  /**
   * Stores the given views as they are, with no checks, so a caller using this constructor
   * directly instead of bind must supply views that match the layout.
   */
  public DialogConfirmationEditorBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedEditText passwordET, @NonNull LinearLayout phoneEditorPasswordLayout,
      @NonNull PhoneInputView phoneInputView, @NonNull TypeFacedTextView verifyMethodLabel,
      @NonNull Spinner verifyMethodSpinner, @NonNull TypeFacedTextView wbPasswordTV) {
    this.rootView = rootView;
    this.passwordET = passwordET;
    this.phoneEditorPasswordLayout = phoneEditorPasswordLayout;
    this.phoneInputView = phoneInputView;
    this.verifyMethodLabel = verifyMethodLabel;
    this.verifyMethodSpinner = verifyMethodSpinner;
    this.wbPasswordTV = wbPasswordTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmationEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmationEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params while
    // still returning the root, not the parent. attachToParent true needs a non-null parent, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_confirmation_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmationEditorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    // Lookups run in field order and stop at the first null, so only one missing view is reported.
    // For example, if both phone_input_view and wb_password_TV are absent, the message names
    // phone_input_view and the later checks never run.
    missingId: {
      id = R.id.password_ET;
      TypeFacedEditText passwordET = rootView.findViewById(id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.phone_editor_password_Layout;
      LinearLayout phoneEditorPasswordLayout = rootView.findViewById(id);
      if (phoneEditorPasswordLayout == null) {
        break missingId;
      }

      id = R.id.phone_input_view;
      PhoneInputView phoneInputView = rootView.findViewById(id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.verify_method_label;
      TypeFacedTextView verifyMethodLabel = rootView.findViewById(id);
      if (verifyMethodLabel == null) {
        break missingId;
      }

      id = R.id.verify_method_spinner;
      Spinner verifyMethodSpinner = rootView.findViewById(id);
      if (verifyMethodSpinner == null) {
        break missingId;
      }

      id = R.id.wb_password_TV;
      TypeFacedTextView wbPasswordTV = rootView.findViewById(id);
      if (wbPasswordTV == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; the cast throws ClassCastException otherwise, even
      // after all six lookups have passed.
      return new DialogConfirmationEditorBinding((LinearLayout) rootView, passwordET,
          phoneEditorPasswordLayout, phoneInputView, verifyMethodLabel, verifyMethodSpinner,
          wbPasswordTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
