/*
 * Binds the views of the update-password screen, which has a password entry view, an update button
 * and a skip button, to typed final fields. inflate produces the layout and forwards its root to
 * bind. bind resolves five child ids in order and throws a NullPointerException naming the first
 * one absent. The root view is stored twice, as rootLayout and as updatePasswordLayout.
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

public final class FragmentIdfUpdatePasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout cardLayout;

  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final TypeFacedButton skipButton;

  @NonNull
  public final TypeFacedTextView titleTextView;

  @NonNull
  public final TypeFacedButton updatePasswordButton;

  /**
   * Not looked up by id: bind assigns the root view itself here, so it aliases rootLayout.
   */
  @NonNull
  public final LinearLayout updatePasswordLayout;

  public FragmentIdfUpdatePasswordBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout cardLayout, @NonNull CreatePasswordView createPasswordView,
      @NonNull TypeFacedButton skipButton, @NonNull TypeFacedTextView titleTextView,
      @NonNull TypeFacedButton updatePasswordButton, @NonNull LinearLayout updatePasswordLayout) {
    this.rootLayout = rootLayout;
    this.cardLayout = cardLayout;
    this.createPasswordView = createPasswordView;
    this.skipButton = skipButton;
    this.titleTextView = titleTextView;
    this.updatePasswordButton = updatePasswordButton;
    this.updatePasswordLayout = updatePasswordLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentIdfUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent. The caller is responsible for adding getRoot() to the view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdfUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so the parent only contributes layout params. A true
    // attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_idf_update_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIdfUpdatePasswordBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so a break leaves it naming the view that was missing.
    int id;
    missingId: {
      id = R.id.cardLayout;
      LinearLayout cardLayout = rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.createPasswordView;
      CreatePasswordView createPasswordView = rootView.findViewById(id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TypeFacedButton skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.updatePasswordButton;
      TypeFacedButton updatePasswordButton = rootView.findViewById(id);
      if (updatePasswordButton == null) {
        break missingId;
      }

      // Cast only after all five lookups pass, so a missing child is reported before a wrong root
      // type raises ClassCastException.
      LinearLayout updatePasswordLayout = (LinearLayout) rootView;

      return new FragmentIdfUpdatePasswordBinding((LinearLayout) rootView, cardLayout,
          createPasswordView, skipButton, titleTextView, updatePasswordButton, updatePasswordLayout
          );
    }
    // Only reachable by a break. For example, if skipButton is absent, cardLayout and
    // createPasswordView were found, id holds R.id.skipButton, and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
