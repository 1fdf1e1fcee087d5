/*
 * Wraps the sub-challenge layout, whose root FrameLayout is also the container exposed for
 * sub-challenge fragments. Unlike the other bindings, bind looks up no children. It only rejects a
 * null root and casts it, so the two fields always hold the same object.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class FragmentChallengeWithSubChallengesBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootFrameLayout;

  /**
   * Same object as rootFrameLayout, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final FrameLayout subChallengeFragmentLayout;

  public FragmentChallengeWithSubChallengesBinding(@NonNull FrameLayout rootFrameLayout,
      @NonNull FrameLayout subChallengeFragmentLayout) {
    this.rootFrameLayout = rootFrameLayout;
    this.subChallengeFragmentLayout = subChallengeFragmentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrameLayout;
  }

  @NonNull
  public static FragmentChallengeWithSubChallengesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeWithSubChallengesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false. The parent only lends layout params, and attachment
    // happens below only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_challenge_with_sub_challenges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeWithSubChallengesBinding bind(@NonNull View rootView) {
    // The only failure this method checks explicitly. A non-null root that is not a FrameLayout
    // fails instead at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout subChallengeFragmentLayout = (FrameLayout) rootView;

    return new FragmentChallengeWithSubChallengesBinding((FrameLayout) rootView,
        subChallengeFragmentLayout);
  }
}
