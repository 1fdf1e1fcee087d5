/*
 * Wraps the fragment_account_info_bottom_sheet layout, whose root is a ConstraintLayout, and
 * exposes its avatar, full name, user id, redirection link and sign-out button views as final
 * fields. Either inflate overload inflates the layout and hands the root to bind, which finds five
 * children by id in a fixed order and builds the binding. bind can also be called directly on a
 * root that already exists.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FragmentAccountInfoBottomSheetBinding implements ViewBinding {
  /**
   * The same object that was passed to bind; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TypeFacedTextView accountInfoBottomSheetAvatarTextView;

  @NonNull
  public final TypeFacedTextView accountInfoBottomSheetFullNameTextView;

  @NonNull
  public final TypeFacedTextView accountInfoBottomSheetRedirectionLinkTextView;

  @NonNull
  public final Button accountInfoBottomSheetSignOutButton;

  @NonNull
  public final TypeFacedTextView accountInfoBottomSheetUserIdTextView;

  /**
   * Stores the six references as given, with no checks of its own.
   */
  public FragmentAccountInfoBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TypeFacedTextView accountInfoBottomSheetAvatarTextView,
      @NonNull TypeFacedTextView accountInfoBottomSheetFullNameTextView,
      @NonNull TypeFacedTextView accountInfoBottomSheetRedirectionLinkTextView,
      @NonNull Button accountInfoBottomSheetSignOutButton,
      @NonNull TypeFacedTextView accountInfoBottomSheetUserIdTextView) {
    this.rootView = rootView;
    this.accountInfoBottomSheetAvatarTextView = accountInfoBottomSheetAvatarTextView;
    this.accountInfoBottomSheetFullNameTextView = accountInfoBottomSheetFullNameTextView;
    this.accountInfoBottomSheetRedirectionLinkTextView = accountInfoBottomSheetRedirectionLinkTextView;
    this.accountInfoBottomSheetSignOutButton = accountInfoBottomSheetSignOutButton;
    this.accountInfoBottomSheetUserIdTextView = accountInfoBottomSheetUserIdTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, a null parent makes addView throw NullPointerException, so the
   * flag needs a parent.
   */
  @NonNull
  public static FragmentAccountInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here with false only lets the inflater derive layout parameters; the adding
    // happens below so it is done once.
    View root = inflater.inflate(R.layout.fragment_account_info_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountInfoBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // The block exits normally only through its return; every failed lookup breaks out with id
    // still set to the id that returned null, e.g. a layout lacking the sign-out button fails at
    // the fourth lookup and reports that id, and the user id view is never checked.
    missingId: {
      id = R.id.accountInfoBottomSheetAvatarTextView;
      TypeFacedTextView accountInfoBottomSheetAvatarTextView = rootView.findViewById(id);
      if (accountInfoBottomSheetAvatarTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoBottomSheetFullNameTextView;
      TypeFacedTextView accountInfoBottomSheetFullNameTextView = rootView.findViewById(id);
      if (accountInfoBottomSheetFullNameTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoBottomSheetRedirectionLinkTextView;
      TypeFacedTextView accountInfoBottomSheetRedirectionLinkTextView = rootView.findViewById(id);
      if (accountInfoBottomSheetRedirectionLinkTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoBottomSheetSignOutButton;
      Button accountInfoBottomSheetSignOutButton = rootView.findViewById(id);
      if (accountInfoBottomSheetSignOutButton == null) {
        break missingId;
      }

      id = R.id.accountInfoBottomSheetUserIdTextView;
      TypeFacedTextView accountInfoBottomSheetUserIdTextView = rootView.findViewById(id);
      if (accountInfoBottomSheetUserIdTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and it runs only
      // after all five children were found.
      return new FragmentAccountInfoBottomSheetBinding((ConstraintLayout) rootView,
          accountInfoBottomSheetAvatarTextView, accountInfoBottomSheetFullNameTextView,
          accountInfoBottomSheetRedirectionLinkTextView, accountInfoBottomSheetSignOutButton, 
          accountInfoBottomSheetUserIdTextView);
    }
    // getResourceName gives the full resource name of the id that was not found, so the message
    // names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
