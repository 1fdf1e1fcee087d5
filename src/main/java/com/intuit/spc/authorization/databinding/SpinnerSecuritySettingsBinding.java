/*
 * Wraps the spinner_security_settings tree, whose root must be a LinearLayout containing a
 * TextView with the id spinnerItemTextView. inflate builds the tree and hands it to bind, which
 * finds that one view and constructs the binding.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class SpinnerSecuritySettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView spinnerItemTextView;

  public SpinnerSecuritySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerItemTextView) {
    this.rootView = rootView;
    this.spinnerItemTextView = spinnerItemTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_security_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerSecuritySettingsBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block: the lookup is checked directly, and a
    // miss is reported by resource name in a NullPointerException.
    int id = R.id.spinnerItemTextView;
    TextView spinnerItemTextView = rootView.findViewById(id);
    if (spinnerItemTextView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast runs only after the child was found, so a root of the wrong type shows up as
    // ClassCastException rather than as a missing id.
    return new SpinnerSecuritySettingsBinding((LinearLayout) rootView, spinnerItemTextView);
  }
}
