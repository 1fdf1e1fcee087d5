/*
 * Wraps the google_sso layout so callers reach its views through typed fields instead of repeated
 * lookups. Either inflate overload creates the layout and passes its root to bind. bind checks
 * that the sign-in button exists and casts the root to LinearLayout. bind can also be called
 * directly on a view inflated elsewhere.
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
import com.shobhitpuri.custombuttons.GoogleSignInButton;

public final class GoogleSsoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final GoogleSignInButton googleSsoButton;

  @NonNull
  public final LinearLayout googleSsoLayout;

  public GoogleSsoBinding(@NonNull LinearLayout rootView,
      @NonNull GoogleSignInButton googleSsoButton, @NonNull LinearLayout googleSsoLayout) {
    this.rootView = rootView;
    this.googleSsoButton = googleSsoButton;
    this.googleSsoLayout = googleSsoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleSsoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleSsoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. The addView below does the attaching, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.google_sso, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleSsoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.google_sso_button;
      GoogleSignInButton googleSsoButton = rootView.findViewById(id);
      if (googleSsoButton == null) {
        break missingId;
      }

      // The layout's own root doubles as googleSsoLayout, so this field and rootView are the same
      // object. A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout googleSsoLayout = (LinearLayout) rootView;

      return new GoogleSsoBinding((LinearLayout) rootView, googleSsoButton, googleSsoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
