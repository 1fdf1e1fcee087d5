/*
 * Holds typed references to the views of the update-password challenge layout, so callers reach
 * them without repeated lookups. The inflate methods create the layout and hand its root to bind,
 * and bind can also be called on a root inflated elsewhere. bind looks up each required child by
 * id and throws a NullPointerException naming the first id it cannot find, so a returned binding
 * has every field set. The root, rootLayout and challengeRootLayout all refer to the same
 * LinearLayout.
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
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;

public final class FragmentChallengeUpdatePasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout cardLayout;

  /**
   * Not a separate child: bind casts the root view itself into this field, so it is the same
   * object as rootLayout.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final TypeFacedButton continueButton;

  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final TypeFacedTextView messageTextView;

  @NonNull
  public final TypeFacedTextView titleTextView;

  public FragmentChallengeUpdatePasswordBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout cardLayout, @NonNull LinearLayout challengeRootLayout,
      @NonNull TypeFacedButton continueButton, @NonNull CreatePasswordView createPasswordView,
      @NonNull TypeFacedTextView messageTextView, @NonNull TypeFacedTextView titleTextView) {
    this.rootLayout = rootLayout;
    this.cardLayout = cardLayout;
    this.challengeRootLayout = challengeRootLayout;
    this.continueButton = continueButton;
    this.createPasswordView = createPasswordView;
    this.messageTextView = messageTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentChallengeUpdatePasswordBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, so the root gets no layout params from a container
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so the parent only supplies layout params here.
    // Attaching happens below and only when asked, so passing true with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_challenge_update_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeUpdatePasswordBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was missing, and the
    // message below reports that id.
    int id;
    missingId: {
      id = R.id.cardLayout;
      LinearLayout cardLayout = rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }

      // Throws ClassCastException, not the missing-id error, if the layout's root is not a
      // LinearLayout.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.continueButton;
      TypeFacedButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.createPasswordView;
      CreatePasswordView createPasswordView = rootView.findViewById(id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TypeFacedTextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengeUpdatePasswordBinding((LinearLayout) rootView, cardLayout,
          challengeRootLayout, continueButton, createPasswordView, messageTextView, titleTextView);
    }
    // Reached only through a break. For example, if cardLayout is present but continueButton is
    // absent, id holds R.id.continueButton and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
