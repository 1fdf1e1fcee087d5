/*
 * Binds the workforce sign-in layout, a ConstraintLayout holding a button and a WebView, to typed
 * fields. bind looks up the two children by ID and stops at the first absent one with a
 * NullPointerException that names it. The inflate overloads just build the tree and call bind.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;

public final class FragmentSignInIntuitWorkforceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TypeFacedButton intuitWorkforceSignInButton;

  @NonNull
  public final WebView intuitWorkforceWebView;

  public FragmentSignInIntuitWorkforceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TypeFacedButton intuitWorkforceSignInButton,
      @NonNull WebView intuitWorkforceWebView) {
    this.rootView = rootView;
    this.intuitWorkforceSignInButton = intuitWorkforceSignInButton;
    this.intuitWorkforceWebView = intuitWorkforceWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInIntuitWorkforceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInIntuitWorkforceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is this layout's root, not the parent. It is added to
    // parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sign_in_intuit_workforce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInIntuitWorkforceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.intuitWorkforceSignInButton;
      TypeFacedButton intuitWorkforceSignInButton = rootView.findViewById(id);
      if (intuitWorkforceSignInButton == null) {
        break missingId;
      }

      id = R.id.intuitWorkforceWebView;
      WebView intuitWorkforceWebView = rootView.findViewById(id);
      if (intuitWorkforceWebView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws; the button and WebView are known
      // to be non-null by this point.
      return new FragmentSignInIntuitWorkforceBinding((ConstraintLayout) rootView,
          intuitWorkforceSignInButton, intuitWorkforceWebView);
    }
    // id here is whichever of the two lookups failed: the button is checked first, and a failure
    // there skips the WebView lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
