/*
 * Binds the payroll_sign_up layout, whose LinearLayout root hosts a WebView for sign-up content.
 * bind checks for the single WebView child. It either returns a binding whose rootView and
 * payrollSignUpLayout fields hold the same view, or throws naming the missing id.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class PayrollSignUpBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout payrollSignUpLayout;

  @NonNull
  public final WebView signUpWebview;

  public PayrollSignUpBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout payrollSignUpLayout, @NonNull WebView signUpWebview) {
    this.rootView = rootView;
    this.payrollSignUpLayout = payrollSignUpLayout;
    this.signUpWebview = signUpWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayrollSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayrollSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens separately, so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.payroll_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayrollSignUpBinding bind(@NonNull View rootView) {
    // The root view is also the sign-up layout.
    LinearLayout payrollSignUpLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      // Unlike the other bindings, id is set only on failure, just before the break. It is still
      // assigned whenever the error path runs.
      WebView signUpWebview = (WebView) rootView.findViewById(R.id.signUp_webview);
      if (signUpWebview == null) {
        id = R.id.signUp_webview;
        break missingId;
      }
      // Because the same view is passed twice, getRoot and payrollSignUpLayout return one object.
      return new PayrollSignUpBinding(payrollSignUpLayout, payrollSignUpLayout, signUpWebview
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
