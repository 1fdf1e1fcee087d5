/*
 * Binds mfa_identity_form_field_error_table_row, a LinearLayout row holding one TypeFacedTextView,
 * to typed fields. inflate creates the row and calls bind. bind casts the root, looks up the text
 * view by id and throws, naming that id, if it is absent. The row root is reachable both as
 * rootView and as mfaIdentityFormFieldErrorTableRow, which point to the same view.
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

public final class MfaIdentityFormFieldErrorTableRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout mfaIdentityFormFieldErrorTableRow;

  @NonNull
  public final TypeFacedTextView mfaIdentityFormFieldErrorTextView;

  public MfaIdentityFormFieldErrorTableRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mfaIdentityFormFieldErrorTableRow,
      @NonNull TypeFacedTextView mfaIdentityFormFieldErrorTextView) {
    this.rootView = rootView;
    this.mfaIdentityFormFieldErrorTableRow = mfaIdentityFormFieldErrorTableRow;
    this.mfaIdentityFormFieldErrorTextView = mfaIdentityFormFieldErrorTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfaIdentityFormFieldErrorTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfaIdentityFormFieldErrorTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes the inflater fit layout params to that parent
    // and return the row itself. If attachToParent is true the row is added here, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.mfa_identity_form_field_error_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfaIdentityFormFieldErrorTableRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is the row itself, so no lookup is needed. A root that is not a LinearLayout
      // throws ClassCastException before the text view check.
      LinearLayout mfaIdentityFormFieldErrorTableRow = (LinearLayout) rootView;

      id = R.id.mfa_identity_form_field_error_text_view;
      TypeFacedTextView mfaIdentityFormFieldErrorTextView = rootView.findViewById(id);
      if (mfaIdentityFormFieldErrorTextView == null) {
        break missingId;
      }

      return new MfaIdentityFormFieldErrorTableRowBinding((LinearLayout) rootView,
          mfaIdentityFormFieldErrorTableRow, mfaIdentityFormFieldErrorTextView);
    }
    // Only the text view check can leave the block, so id here is always
    // mfa_identity_form_field_error_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
