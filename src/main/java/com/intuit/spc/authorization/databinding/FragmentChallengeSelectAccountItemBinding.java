/*
 * Holds typed references to one account item: display-name and last-accessed text views inside a
 * LinearLayout that is itself the root. The inflate methods build this small tree and delegate to
 * bind. bind needs only two lookups, since the item layout is the root.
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
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FragmentChallengeSelectAccountItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TypeFacedTextView displayNameTextView;

  @NonNull
  public final TypeFacedTextView lastAccessedTextView;

  @NonNull
  public final LinearLayout selectAccountItemLayout;

  /**
   * Through bind, rootView and selectAccountItemLayout refer to the same LinearLayout. All fields
   * are final.
   */
  public FragmentChallengeSelectAccountItemBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedTextView displayNameTextView,
      @NonNull TypeFacedTextView lastAccessedTextView,
      @NonNull LinearLayout selectAccountItemLayout) {
    this.rootView = rootView;
    this.displayNameTextView = displayNameTextView;
    this.lastAccessedTextView = lastAccessedTextView;
    this.selectAccountItemLayout = selectAccountItemLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeSelectAccountItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no layout parameters until the view
    // is added elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeSelectAccountItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the inflater create layout parameters suited to it while attachToRoot
    // stays false. addView below runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_challenge_select_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeSelectAccountItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block; its id is then reported.
    int id;
    missingId: {
      // The lookup searches the root and its descendants. A match of another class throws
      // ClassCastException rather than being reported missing.
      id = R.id.displayNameTextView;
      TypeFacedTextView displayNameTextView = rootView.findViewById(id);
      if (displayNameTextView == null) {
        break missingId;
      }

      id = R.id.lastAccessedTextView;
      TypeFacedTextView lastAccessedTextView = rootView.findViewById(id);
      if (lastAccessedTextView == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup. It runs after both text views are found, so a
      // non-LinearLayout root fails here.
      LinearLayout selectAccountItemLayout = (LinearLayout) rootView;

      return new FragmentChallengeSelectAccountItemBinding((LinearLayout) rootView,
          displayNameTextView, lastAccessedTextView, selectAccountItemLayout);
    }
    // Only the first missing id is named, in package:id/entry form, such as
    // package:id/lastAccessedTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
