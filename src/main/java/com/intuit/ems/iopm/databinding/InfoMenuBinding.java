/*
 * Binds the info_menu layout: a ScrollView holding views for notifications, screen capture, FAQ,
 * feedback, fingerprint settings, privacy policy, rating, terms, verification and version, plus a
 * ViewStub. inflate creates the view tree, and bind looks up sixteen child IDs in a fixed order.
 * bind returns a binding only if every one of them is found; otherwise it throws naming the first
 * missing ID. Callers keep the instance and reach views through its final fields, with getRoot
 * returning the ScrollView.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.intuit.ems.iopm.R;

public final class InfoMenuBinding implements ViewBinding {
  /**
   * The ScrollView at the top of info_menu. bind casts the passed view to this type, so binding
   * any other kind of root fails with ClassCastException.
   */
  @NonNull
  public final ScrollView root;

  /**
   * Field names keep the leading capital of their layout IDs, as in NotificationsStatusView.
   * Renaming the ID in the layout therefore means changing the R.id reference in bind and, to stay
   * consistent, this field.
   */
  @NonNull
  public final TextView NotificationsStatusView;

  @NonNull
  public final TextView NotificationsTextView;

  @NonNull
  public final RelativeLayout enableScreenCaptureRelativeLayout;

  @NonNull
  public final SwitchMaterial enableScreenCaptureSwitch;

  @NonNull
  public final TextView enableScreenCaptureTitleTextView;

  @NonNull
  public final TextView faqTextView;

  @NonNull
  public final TextView feedbackTextView;

  @NonNull
  public final TextView fingerprintSettings;

  @NonNull
  public final LinearLayout notificationLayout;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final TextView rateThisAppTextView;

  /**
   * A ViewStub stays in the hierarchy only until it is inflated, after which it is replaced. This
   * reference then points at a detached stub, so the inflated content should be reached through
   * the view that ViewStub.inflate returns.
   */
  @NonNull
  public final ViewStub stubIopmImport;

  @NonNull
  public final TextView tosTextView;

  @NonNull
  public final LinearLayout verifyAppContainer;

  @NonNull
  public final TextView versionLabelText;

  @NonNull
  public final TextView versionNoTextView;

  /**
   * Takes the views in the order the fields are declared: capitalised IDs first, then
   * alphabetical. bind must pass its arguments in this order. Many of them are TextView, so
   * swapping two would still compile and silently wire the wrong views.
   */
  public InfoMenuBinding(@NonNull ScrollView root, @NonNull TextView NotificationsStatusView,
      @NonNull TextView NotificationsTextView,
      @NonNull RelativeLayout enableScreenCaptureRelativeLayout,
      @NonNull SwitchMaterial enableScreenCaptureSwitch,
      @NonNull TextView enableScreenCaptureTitleTextView, @NonNull TextView faqTextView,
      @NonNull TextView feedbackTextView, @NonNull TextView fingerprintSettings,
      @NonNull LinearLayout notificationLayout, @NonNull TextView privacyPolicyTextView,
      @NonNull TextView rateThisAppTextView, @NonNull ViewStub stubIopmImport,
      @NonNull TextView tosTextView, @NonNull LinearLayout verifyAppContainer,
      @NonNull TextView versionLabelText, @NonNull TextView versionNoTextView) {
    this.root = root;
    this.NotificationsStatusView = NotificationsStatusView;
    this.NotificationsTextView = NotificationsTextView;
    this.enableScreenCaptureRelativeLayout = enableScreenCaptureRelativeLayout;
    this.enableScreenCaptureSwitch = enableScreenCaptureSwitch;
    this.enableScreenCaptureTitleTextView = enableScreenCaptureTitleTextView;
    this.faqTextView = faqTextView;
    this.feedbackTextView = feedbackTextView;
    this.fingerprintSettings = fingerprintSettings;
    this.notificationLayout = notificationLayout;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.rateThisAppTextView = rateThisAppTextView;
    this.stubIopmImport = stubIopmImport;
    this.tosTextView = tosTextView;
    this.verifyAppContainer = verifyAppContainer;
    this.versionLabelText = versionLabelText;
    this.versionNoTextView = versionNoTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static InfoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached afterwards only on request, so the returned
    // root is bound the same way in both cases. A true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.info_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoMenuBinding bind(@NonNull View rootView) {
    // Each lookup sets id first. On failure, the resource name of the first view missing in lookup
    // order is reported, and later lookups are skipped.
    int id;
    missingId: {
      id = R.id.NotificationsStatusView;
      TextView NotificationsStatusView = rootView.findViewById(id);
      if (NotificationsStatusView == null) {
        break missingId;
      }

      id = R.id.NotificationsTextView;
      TextView NotificationsTextView = rootView.findViewById(id);
      if (NotificationsTextView == null) {
        break missingId;
      }

      id = R.id.enableScreenCaptureRelativeLayout;
      RelativeLayout enableScreenCaptureRelativeLayout = rootView.findViewById(id);
      if (enableScreenCaptureRelativeLayout == null) {
        break missingId;
      }

      id = R.id.enableScreenCaptureSwitch;
      // findViewById is generic, so a view with this ID that is not a SwitchMaterial throws
      // ClassCastException at this assignment instead of taking the missing-view path.
      SwitchMaterial enableScreenCaptureSwitch = rootView.findViewById(id);
      if (enableScreenCaptureSwitch == null) {
        break missingId;
      }

      id = R.id.enableScreenCaptureTitleTextView;
      TextView enableScreenCaptureTitleTextView = rootView.findViewById(id);
      if (enableScreenCaptureTitleTextView == null) {
        break missingId;
      }

      id = R.id.faqTextView;
      TextView faqTextView = rootView.findViewById(id);
      if (faqTextView == null) {
        break missingId;
      }

      id = R.id.feedbackTextView;
      TextView feedbackTextView = rootView.findViewById(id);
      if (feedbackTextView == null) {
        break missingId;
      }

      id = R.id.fingerprintSettings;
      TextView fingerprintSettings = rootView.findViewById(id);
      if (fingerprintSettings == null) {
        break missingId;
      }

      id = R.id.notificationLayout;
      LinearLayout notificationLayout = rootView.findViewById(id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = rootView.findViewById(id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.rateThisAppTextView;
      TextView rateThisAppTextView = rootView.findViewById(id);
      if (rateThisAppTextView == null) {
        break missingId;
      }

      id = R.id.stub_iopm_import;
      ViewStub stubIopmImport = rootView.findViewById(id);
      if (stubIopmImport == null) {
        break missingId;
      }

      id = R.id.tosTextView;
      TextView tosTextView = rootView.findViewById(id);
      if (tosTextView == null) {
        break missingId;
      }

      id = R.id.verifyAppContainer;
      LinearLayout verifyAppContainer = rootView.findViewById(id);
      if (verifyAppContainer == null) {
        break missingId;
      }

      id = R.id.versionLabelText;
      TextView versionLabelText = rootView.findViewById(id);
      if (versionLabelText == null) {
        break missingId;
      }

      id = R.id.versionNoTextView;
      TextView versionNoTextView = rootView.findViewById(id);
      if (versionNoTextView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned views.
      return new InfoMenuBinding((ScrollView) rootView, NotificationsStatusView,
          NotificationsTextView, enableScreenCaptureRelativeLayout, enableScreenCaptureSwitch,
          enableScreenCaptureTitleTextView, faqTextView, feedbackTextView, fingerprintSettings,
          notificationLayout, privacyPolicyTextView, rateThisAppTextView, stubIopmImport,
          tosTextView, verifyAppContainer, versionLabelText, versionNoTextView);
    }
    // For example, if tosTextView is absent, this reports its resource name; every earlier lookup
    // must have succeeded for id to hold that value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
