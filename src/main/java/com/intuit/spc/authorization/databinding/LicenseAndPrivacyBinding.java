/*
 * Binds license_and_privacy, a LinearLayout root holding two TypeFacedTextView children, to typed
 * fields. inflate builds the tree and calls bind. bind casts the root, then finds legal_privacy_tv
 * and updatedOnTextView in that order, throwing for the first one missing. The root is exposed
 * twice, as rootView and as legalPrivacyLayout.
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

public final class LicenseAndPrivacyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout legalPrivacyLayout;

  @NonNull
  public final TypeFacedTextView legalPrivacyTv;

  @NonNull
  public final TypeFacedTextView updatedOnTextView;

  public LicenseAndPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout legalPrivacyLayout, @NonNull TypeFacedTextView legalPrivacyTv,
      @NonNull TypeFacedTextView updatedOnTextView) {
    this.rootView = rootView;
    this.legalPrivacyLayout = legalPrivacyLayout;
    this.legalPrivacyTv = legalPrivacyTv;
    this.updatedOnTextView = updatedOnTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenseAndPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseAndPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done below by addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.license_and_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseAndPrivacyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // rather than the missing-view error.
      LinearLayout legalPrivacyLayout = (LinearLayout) rootView;

      id = R.id.legal_privacy_tv;
      TypeFacedTextView legalPrivacyTv = rootView.findViewById(id);
      if (legalPrivacyTv == null) {
        break missingId;
      }

      // Checked second, so if both text views are absent the message names legal_privacy_tv.
      id = R.id.updatedOnTextView;
      TypeFacedTextView updatedOnTextView = rootView.findViewById(id);
      if (updatedOnTextView == null) {
        break missingId;
      }

      return new LicenseAndPrivacyBinding((LinearLayout) rootView, legalPrivacyLayout, legalPrivacyTv,
          updatedOnTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
