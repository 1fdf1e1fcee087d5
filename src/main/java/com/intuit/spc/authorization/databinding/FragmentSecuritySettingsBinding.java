/*
 * Gives typed access to the security settings screen: switches for biometric use and screen lock,
 * plus a lock-duration spinner with its label and row layout. inflate builds the layout and passes
 * the root to bind. bind requires five child ids, checks them in order, and throws a
 * NullPointerException naming the first missing one. The root LinearLayout is exposed through
 * getRoot.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FragmentSecuritySettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Switch biometricSwitch;

  @NonNull
  public final TypeFacedTextView lockDurationLabelTextView;

  /**
   * A separate child found by id, distinct from the root, that holds the lock-duration label and
   * spinner.
   */
  @NonNull
  public final LinearLayout lockDurationSettingLayout;

  @NonNull
  public final Spinner lockDurationSpinner;

  @NonNull
  public final Switch screenLockSwitch;

  public FragmentSecuritySettingsBinding(@NonNull LinearLayout rootLayout,
      @NonNull Switch biometricSwitch, @NonNull TypeFacedTextView lockDurationLabelTextView,
      @NonNull LinearLayout lockDurationSettingLayout, @NonNull Spinner lockDurationSpinner,
      @NonNull Switch screenLockSwitch) {
    this.rootLayout = rootLayout;
    this.biometricSwitch = biometricSwitch;
    this.lockDurationLabelTextView = lockDurationLabelTextView;
    this.lockDurationSettingLayout = lockDurationSettingLayout;
    this.lockDurationSpinner = lockDurationSpinner;
    this.screenLockSwitch = screenLockSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment. The returned root must be added to a container by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecuritySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false. The parent supplies layout params only, and attaching is
    // done below when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_security_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecuritySettingsBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so after a break it identifies the missing view for
    // the error message.
    int id;
    missingId: {
      id = R.id.biometricSwitch;
      Switch biometricSwitch = rootView.findViewById(id);
      if (biometricSwitch == null) {
        break missingId;
      }

      id = R.id.lockDurationLabelTextView;
      TypeFacedTextView lockDurationLabelTextView = rootView.findViewById(id);
      if (lockDurationLabelTextView == null) {
        break missingId;
      }

      id = R.id.lockDurationSettingLayout;
      LinearLayout lockDurationSettingLayout = rootView.findViewById(id);
      if (lockDurationSettingLayout == null) {
        break missingId;
      }

      id = R.id.lockDurationSpinner;
      Spinner lockDurationSpinner = rootView.findViewById(id);
      if (lockDurationSpinner == null) {
        break missingId;
      }

      id = R.id.screenLockSwitch;
      Switch screenLockSwitch = rootView.findViewById(id);
      if (screenLockSwitch == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup succeeded, so a wrong root type
      // surfaces as ClassCastException only when all children exist.
      return new FragmentSecuritySettingsBinding((LinearLayout) rootView, biometricSwitch,
          lockDurationLabelTextView, lockDurationSettingLayout, lockDurationSpinner,
          screenLockSwitch);
    }
    // Reached only by a break. For example, if lockDurationSpinner is missing, the three earlier
    // lookups passed, id holds R.id.lockDurationSpinner, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
