/*
 * Gives typed access to the sign-up screen: a RelativeLayout root with a scroll view, three
 * EditText fields, a logo image and a button. Both inflate overloads load the sign_up layout and
 * hand its root to bind. bind looks up six children in a fixed order, stops at the first one that
 * is absent and throws a NullPointerException naming it. The signUp field is never looked up; it
 * is the root itself.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class SignUpBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ScrollView ScrollView01;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final ImageView logo;

  /**
   * Same object as rootView; bind fills both from the passed root.
   */
  @NonNull
  public final RelativeLayout signUp;

  @NonNull
  public final Button signupButton;

  public SignUpBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView ScrollView01,
      @NonNull EditText email, @NonNull EditText firstName, @NonNull EditText lastName,
      @NonNull ImageView logo, @NonNull RelativeLayout signUp, @NonNull Button signupButton) {
    this.rootView = rootView;
    this.ScrollView01 = ScrollView01;
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.logo = logo;
    this.signUp = signUp;
    this.signupButton = signupButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sign_up, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its ID.
    int id;
    // Lookups run in the order ScrollView01, email, first_name, last_name, logo, signup_button. If
    // email and logo are both absent, id is left at R.id.email and only that name is reported.
    missingId: {
      id = R.id.ScrollView01;
      ScrollView ScrollView01 = rootView.findViewById(id);
      if (ScrollView01 == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.first_name;
      EditText firstName = rootView.findViewById(id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.last_name;
      EditText lastName = rootView.findViewById(id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      // The root is reused here instead of being looked up, so id does not change and this step
      // can never cause a missing-view break.
      RelativeLayout signUp = (RelativeLayout) rootView;

      id = R.id.signup_button;
      Button signupButton = rootView.findViewById(id);
      if (signupButton == null) {
        break missingId;
      }

      return new SignUpBinding((RelativeLayout) rootView, ScrollView01, email, firstName, lastName,
          logo, signUp, signupButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
