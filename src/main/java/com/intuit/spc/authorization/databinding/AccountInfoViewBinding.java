/*
 * Typed holder for the views of the account_info_view layout, whose root is a ConstraintLayout.
 * Both inflate overloads inflate the layout without attaching it, add it to the parent only when
 * asked, and hand the root to bind. bind looks up each required child by ID inside a labeled block
 * and builds the holder; the first lookup that returns null breaks out and becomes a
 * NullPointerException naming that ID's resource.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class AccountInfoViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier accountInfoAvatarInitialsBarrier;

  @NonNull
  public final TypeFacedTextView accountInfoAvatarTextView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout accountInfoConstraintLayout;

  @NonNull
  public final TypeFacedTextView accountInfoFullNameTextView;

  @NonNull
  public final Barrier accountInfoTrailingImageBarrier;

  @NonNull
  public final ImageView accountInfoTrailingImageView;

  @NonNull
  public final TypeFacedTextView accountInfoUserIdTextView;

  public AccountInfoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier accountInfoAvatarInitialsBarrier,
      @NonNull TypeFacedTextView accountInfoAvatarTextView,
      @NonNull ConstraintLayout accountInfoConstraintLayout,
      @NonNull TypeFacedTextView accountInfoFullNameTextView,
      @NonNull Barrier accountInfoTrailingImageBarrier,
      @NonNull ImageView accountInfoTrailingImageView,
      @NonNull TypeFacedTextView accountInfoUserIdTextView) {
    this.rootView = rootView;
    this.accountInfoAvatarInitialsBarrier = accountInfoAvatarInitialsBarrier;
    this.accountInfoAvatarTextView = accountInfoAvatarTextView;
    this.accountInfoConstraintLayout = accountInfoConstraintLayout;
    this.accountInfoFullNameTextView = accountInfoFullNameTextView;
    this.accountInfoTrailingImageBarrier = accountInfoTrailingImageBarrier;
    this.accountInfoTrailingImageView = accountInfoTrailingImageView;
    this.accountInfoUserIdTextView = accountInfoUserIdTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no container supplies layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; attaching is
    // done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.account_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoViewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it still names the view that was missing.
    int id;
    missingId: {
      id = R.id.accountInfoAvatarInitialsBarrier;
      Barrier accountInfoAvatarInitialsBarrier = rootView.findViewById(id);
      if (accountInfoAvatarInitialsBarrier == null) {
        break missingId;
      }

      id = R.id.accountInfoAvatarTextView;
      TypeFacedTextView accountInfoAvatarTextView = rootView.findViewById(id);
      if (accountInfoAvatarTextView == null) {
        break missingId;
      }

      // The root itself serves as this view, so a root that is not a ConstraintLayout fails here
      // with a ClassCastException rather than the missing-ID exception.
      ConstraintLayout accountInfoConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.accountInfoFullNameTextView;
      TypeFacedTextView accountInfoFullNameTextView = rootView.findViewById(id);
      if (accountInfoFullNameTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoTrailingImageBarrier;
      Barrier accountInfoTrailingImageBarrier = rootView.findViewById(id);
      if (accountInfoTrailingImageBarrier == null) {
        break missingId;
      }

      id = R.id.accountInfoTrailingImageView;
      ImageView accountInfoTrailingImageView = rootView.findViewById(id);
      if (accountInfoTrailingImageView == null) {
        break missingId;
      }

      id = R.id.accountInfoUserIdTextView;
      TypeFacedTextView accountInfoUserIdTextView = rootView.findViewById(id);
      if (accountInfoUserIdTextView == null) {
        break missingId;
      }

      return new AccountInfoViewBinding((ConstraintLayout) rootView,
          accountInfoAvatarInitialsBarrier, accountInfoAvatarTextView,
          accountInfoConstraintLayout, accountInfoFullNameTextView,
          accountInfoTrailingImageBarrier, accountInfoTrailingImageView, accountInfoUserIdTextView);
    }
    // Example: if the full-name text view is absent, id still equals
    // R.id.accountInfoFullNameTextView, and its resource name in package:type/entry form goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
