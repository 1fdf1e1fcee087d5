/*
 * Holds typed references to the views of the out-of-wallet question layout: title, description,
 * question and two help-link text views, plus a choices container, all under a LinearLayout root.
 * The inflate methods create the view tree and then delegate to bind. bind checks six child ids
 * one by one and builds the holder only when every one is found; otherwise it throws naming the
 * first absent id.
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

public final class FragmentChallengeOutOfWalletQuestionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TypeFacedTextView descriptionTextView;

  @NonNull
  public final TypeFacedTextView footerHelpLinkTextView;

  @NonNull
  public final TypeFacedTextView helpLinkTextView;

  @NonNull
  public final LinearLayout questionChoicesLayout;

  @NonNull
  public final TypeFacedTextView questionTextView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TypeFacedTextView titleTextView;

  /**
   * Every field is final, so the view set is fixed for the life of the binding. Through bind,
   * rootView and rootLayout hold the same LinearLayout.
   */
  public FragmentChallengeOutOfWalletQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedTextView descriptionTextView,
      @NonNull TypeFacedTextView footerHelpLinkTextView,
      @NonNull TypeFacedTextView helpLinkTextView, @NonNull LinearLayout questionChoicesLayout,
      @NonNull TypeFacedTextView questionTextView, @NonNull LinearLayout rootLayout,
      @NonNull TypeFacedTextView titleTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.footerHelpLinkTextView = footerHelpLinkTextView;
    this.helpLinkTextView = helpLinkTextView;
    this.questionChoicesLayout = questionChoicesLayout;
    this.questionTextView = questionTextView;
    this.rootLayout = rootLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeOutOfWalletQuestionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are dropped until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeOutOfWalletQuestionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape the root's layout parameters. attachToRoot stays false
    // and the view is added below only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_challenge_out_of_wallet_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeOutOfWalletQuestionBinding bind(@NonNull View rootView) {
    // A missing view leaves the block; its id is then reported.
    int id;
    missingId: {
      // Each lookup covers the root and its whole subtree. The result is cast to the declared
      // type, so a wrongly typed view throws ClassCastException.
      id = R.id.descriptionTextView;
      TypeFacedTextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.footerHelpLinkTextView;
      TypeFacedTextView footerHelpLinkTextView = rootView.findViewById(id);
      if (footerHelpLinkTextView == null) {
        break missingId;
      }

      id = R.id.helpLinkTextView;
      TypeFacedTextView helpLinkTextView = rootView.findViewById(id);
      if (helpLinkTextView == null) {
        break missingId;
      }

      // Unlike rootLayout, this LinearLayout is a descendant found by id, not the root.
      id = R.id.questionChoicesLayout;
      LinearLayout questionChoicesLayout = rootView.findViewById(id);
      if (questionChoicesLayout == null) {
        break missingId;
      }

      id = R.id.questionTextView;
      TypeFacedTextView questionTextView = rootView.findViewById(id);
      if (questionTextView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a non-LinearLayout root throws
      // ClassCastException. That happens only after the five lookups above have succeeded.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengeOutOfWalletQuestionBinding((LinearLayout) rootView,
          descriptionTextView, footerHelpLinkTextView, helpLinkTextView, questionChoicesLayout,
          questionTextView, rootLayout, titleTextView);
    }
    // For example, a layout lacking only helpLinkTextView yields "Missing required view with ID:
    // package:id/helpLinkTextView". Only the first absent id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
