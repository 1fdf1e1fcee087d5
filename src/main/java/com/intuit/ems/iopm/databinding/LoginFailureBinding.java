/*
 * Wraps the login_failure view tree, exposing its root LinearLayout under two fields and a
 * ListView found by id. inflate builds the tree, and bind requires only the support_numbers_list
 * view, throwing NullPointerException with its resource name if it is absent.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class LoginFailureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final LinearLayout loginFailure;

  @NonNull
  public final ListView supportNumbersList;

  public LoginFailureBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loginFailure,
      @NonNull ListView supportNumbersList) {
    this.rootView = rootView;
    this.loginFailure = loginFailure;
    this.supportNumbersList = supportNumbersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFailureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_failure, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFailureBinding bind(@NonNull View rootView) {
    // The root itself is the login_failure layout; the list is looked up below it.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails here with
      // ClassCastException, not with the missing-view NullPointerException.
      LinearLayout loginFailure = (LinearLayout) rootView;

      id = R.id.support_numbers_list;
      ListView supportNumbersList = rootView.findViewById(id);
      if (supportNumbersList == null) {
        break missingId;
      }

      return new LoginFailureBinding(loginFailure, loginFailure, supportNumbersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
