/*
 * Wraps the layout_privacy_settings_info view tree: its root LinearLayout plus five children, one
 * of them a SwitchCompat. inflate builds the tree and hands it to bind, which finds the five
 * children by id in a fixed order. The object is built only if none is missing; otherwise bind
 * throws NullPointerException with the resource name of the first missing id.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class LayoutPrivacySettingsInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView advertisingDetails;

  @NonNull
  public final LinearLayout advertisingIdLayout;

  @NonNull
  public final TextView advertisingIdTextViewValue;

  @NonNull
  public final SwitchCompat advertisingSwitch;

  @NonNull
  public final TextView privacySettings;

  public LayoutPrivacySettingsInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView advertisingDetails, @NonNull LinearLayout advertisingIdLayout,
      @NonNull TextView advertisingIdTextViewValue, @NonNull SwitchCompat advertisingSwitch,
      @NonNull TextView privacySettings) {
    this.rootView = rootView;
    this.advertisingDetails = advertisingDetails;
    this.advertisingIdLayout = advertisingIdLayout;
    this.advertisingIdTextViewValue = advertisingIdTextViewValue;
    this.advertisingSwitch = advertisingSwitch;
    this.privacySettings = privacySettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPrivacySettingsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and the inflater has no parent to build
    // its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPrivacySettingsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_privacy_settings_info, parent, false);
    // The layout is inflated detached and added here by hand; a true flag with a null parent
    // throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPrivacySettingsInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.advertisingDetails;
      TextView advertisingDetails = rootView.findViewById(id);
      if (advertisingDetails == null) {
        break missingId;
      }

      id = R.id.advertisingIdLayout;
      LinearLayout advertisingIdLayout = rootView.findViewById(id);
      if (advertisingIdLayout == null) {
        break missingId;
      }

      id = R.id.advertisingIdTextViewValue;
      TextView advertisingIdTextViewValue = rootView.findViewById(id);
      if (advertisingIdTextViewValue == null) {
        break missingId;
      }

      id = R.id.advertisingSwitch;
      // The result is cast to SwitchCompat on assignment, so a view of another class under this id
      // throws ClassCastException instead of reaching the null check.
      SwitchCompat advertisingSwitch = rootView.findViewById(id);
      if (advertisingSwitch == null) {
        break missingId;
      }

      id = R.id.privacySettings;
      TextView privacySettings = rootView.findViewById(id);
      if (privacySettings == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the cast requires the root to be a
      // LinearLayout.
      return new LayoutPrivacySettingsInfoBinding((LinearLayout) rootView, advertisingDetails,
          advertisingIdLayout, advertisingIdTextViewValue, advertisingSwitch, privacySettings);
    }
    // id still holds the lookup that failed, for example R.id.advertisingSwitch if the first three
    // were found, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
