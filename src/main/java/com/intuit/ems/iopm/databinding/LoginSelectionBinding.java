/*
 * Connects the login selection layout to typed view references: inflate builds the layout and
 * hands its root to bind, which looks up nine child views by id and returns a holder whose public
 * final fields point straight at them. Lookups run in a fixed order inside a labeled block, and
 * the first one that finds nothing ends the block so that a NullPointerException names that id.
 * getRoot returns the RelativeLayout at the top of the layout, which callers hand to a screen or
 * container.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.intuit.ems.iopm.R;

public final class LoginSelectionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView loginDebug;

  @NonNull
  public final FrameLayout loginDebugLayout;

  @NonNull
  public final ScrollView loginScreen;

  @NonNull
  public final LinearLayout logoHeader;

  @NonNull
  public final LottieAnimationView lottiePixieAnimation;

  @NonNull
  public final Button oauth2SigninButton;

  @NonNull
  public final LinearLayout signInSelectionParent;

  @NonNull
  public final TextView testDriveButton;

  @NonNull
  public final TextView vmpSigninLink;

  /**
   * Stores the views exactly as given, with no checks of its own; bind is the path that makes sure
   * each one exists before calling this.
   */
  public LoginSelectionBinding(@NonNull RelativeLayout rootView, @NonNull TextView loginDebug,
      @NonNull FrameLayout loginDebugLayout, @NonNull ScrollView loginScreen,
      @NonNull LinearLayout logoHeader, @NonNull LottieAnimationView lottiePixieAnimation,
      @NonNull Button oauth2SigninButton, @NonNull LinearLayout signInSelectionParent,
      @NonNull TextView testDriveButton, @NonNull TextView vmpSigninLink) {
    this.rootView = rootView;
    this.loginDebug = loginDebug;
    this.loginDebugLayout = loginDebugLayout;
    this.loginScreen = loginScreen;
    this.logoHeader = logoHeader;
    this.lottiePixieAnimation = lottiePixieAnimation;
    this.oauth2SigninButton = oauth2SigninButton;
    this.signInSelectionParent = signInSelectionParent;
    this.testDriveButton = testDriveButton;
    this.vmpSigninLink = vmpSigninLink;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing parent with false lets the parent supply layout params for the root while inflate
    // returns the inflated root itself rather than parent, which is what bind needs; attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.login_selection, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // id is set before each lookup, so on a break it still holds the id that returned null; with
    // several views missing, only the first in this order is reported.
    missingId: {
      id = R.id.login_debug;
      TextView loginDebug = rootView.findViewById(id);
      if (loginDebug == null) {
        break missingId;
      }

      id = R.id.login_debug_layout;
      FrameLayout loginDebugLayout = rootView.findViewById(id);
      if (loginDebugLayout == null) {
        break missingId;
      }

      id = R.id.loginScreen;
      ScrollView loginScreen = rootView.findViewById(id);
      if (loginScreen == null) {
        break missingId;
      }

      id = R.id.logo_header;
      LinearLayout logoHeader = rootView.findViewById(id);
      if (logoHeader == null) {
        break missingId;
      }

      id = R.id.lottie_pixie_animation;
      LottieAnimationView lottiePixieAnimation = rootView.findViewById(id);
      if (lottiePixieAnimation == null) {
        break missingId;
      }

      id = R.id.oauth2_signin_button;
      Button oauth2SigninButton = rootView.findViewById(id);
      if (oauth2SigninButton == null) {
        break missingId;
      }

      id = R.id.sign_in_selection_parent;
      LinearLayout signInSelectionParent = rootView.findViewById(id);
      if (signInSelectionParent == null) {
        break missingId;
      }

      id = R.id.test_drive_button;
      TextView testDriveButton = rootView.findViewById(id);
      if (testDriveButton == null) {
        break missingId;
      }

      id = R.id.vmp_signin_link;
      TextView vmpSigninLink = rootView.findViewById(id);
      if (vmpSigninLink == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, so bind must get
      // the layout's own root, not one of its children.
      return new LoginSelectionBinding((RelativeLayout) rootView, loginDebug, loginDebugLayout,
          loginScreen, logoHeader, lottiePixieAnimation, oauth2SigninButton, signInSelectionParent,
          testDriveButton, vmpSigninLink);
    }
    // getResourceName gives the full name in package:type/entry form, so the message names the id
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
