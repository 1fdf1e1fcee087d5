/*
 * Wraps the layout_sign_in_settings_main view tree, a ScrollView root holding one FrameLayout, so
 * callers get both without doing their own lookup. inflate builds the tree and passes it to bind,
 * which requires the FrameLayout and otherwise throws NullPointerException naming its id.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class LayoutSignInSettingsMainBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * The content container inside the scrolling root; bind finds it by id under the root.
   */
  @NonNull
  public final FrameLayout signInSettingsContentView;

  public LayoutSignInSettingsMainBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout signInSettingsContentView) {
    this.rootView = rootView;
    this.signInSettingsContentView = signInSettingsContentView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSignInSettingsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSignInSettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sign_in_settings_main, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSignInSettingsMainBinding bind(@NonNull View rootView) {
    // The lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.sign_in_settings_content_view;
      FrameLayout signInSettingsContentView = rootView.findViewById(id);
      if (signInSettingsContentView == null) {
        break missingId;
      }

      // The cast means the layout's top element must be a ScrollView; any other type fails with
      // ClassCastException.
      return new LayoutSignInSettingsMainBinding((ScrollView) rootView, signInSettingsContentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
