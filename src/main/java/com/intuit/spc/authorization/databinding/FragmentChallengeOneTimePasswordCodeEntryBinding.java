/*
 * Binds the one-time-password code entry layout. inflate loads it and hands the root to bind,
 * which casts the root to LinearLayout, looks up 12 children by ID and builds the binding from
 * them. The root is passed twice to the constructor, so rootView and challengeRootLayout are the
 * same object. bind either returns a binding with every field non-null or throws, naming the first
 * child it could not find.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FragmentChallengeOneTimePasswordCodeEntryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * When built by bind this is the root itself, not a looked-up child.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final TypeFacedEditText codeEntryEditText;

  @NonNull
  public final TypeFacedTextView codeEntryLabelTextView;

  @NonNull
  public final TypeFacedTextView descriptionTextView;

  @NonNull
  public final TypeFacedTextView editLinkTextView;

  @NonNull
  public final TypeFacedTextView helpLinkTextView;

  @NonNull
  public final TypeFacedTextView infoTextView;

  /**
   * Both RelativeLayout fields come from snake_case IDs, mfa_code_entry_field_layout and
   * mfa_view_subtext_layout, so search the layout for those names rather than the field names.
   */
  @NonNull
  public final RelativeLayout mfaCodeEntryFieldLayout;

  @NonNull
  public final RelativeLayout mfaViewSubtextLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TypeFacedTextView skipTextView;

  @NonNull
  public final TypeFacedTextView subTextTextView;

  @NonNull
  public final TypeFacedTextView titleTextView;

  /**
   * Takes 14 views in field order. Most are TypeFacedTextView, so a swapped argument compiles and
   * binds the wrong view. The arguments are not checked here.
   */
  public FragmentChallengeOneTimePasswordCodeEntryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout, @NonNull TypeFacedEditText codeEntryEditText,
      @NonNull TypeFacedTextView codeEntryLabelTextView,
      @NonNull TypeFacedTextView descriptionTextView,
      @NonNull TypeFacedTextView editLinkTextView, @NonNull TypeFacedTextView helpLinkTextView,
      @NonNull TypeFacedTextView infoTextView,
      @NonNull RelativeLayout mfaCodeEntryFieldLayout,
      @NonNull RelativeLayout mfaViewSubtextLayout, @NonNull ProgressBar progressBar,
      @NonNull TypeFacedTextView skipTextView, @NonNull TypeFacedTextView subTextTextView,
      @NonNull TypeFacedTextView titleTextView) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.codeEntryEditText = codeEntryEditText;
    this.codeEntryLabelTextView = codeEntryLabelTextView;
    this.descriptionTextView = descriptionTextView;
    this.editLinkTextView = editLinkTextView;
    this.helpLinkTextView = helpLinkTextView;
    this.infoTextView = infoTextView;
    this.mfaCodeEntryFieldLayout = mfaCodeEntryFieldLayout;
    this.mfaViewSubtextLayout = mfaViewSubtextLayout;
    this.progressBar = progressBar;
    this.skipTextView = skipTextView;
    this.subTextTextView = subTextTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeOneTimePasswordCodeEntryBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent nothing is attached, and the root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeOneTimePasswordCodeEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root, not the parent. Attaching afterwards
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_challenge_one_time_password_code_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeOneTimePasswordCodeEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing-view check runs.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      // id is updated before each lookup so a break leaves it on the view that was not found;
      // findViewById searches the whole tree under the root.
      id = R.id.codeEntryEditText;
      TypeFacedEditText codeEntryEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (codeEntryEditText == null) {
        break missingId;
      }

      id = R.id.codeEntryLabelTextView;
      TypeFacedTextView codeEntryLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (codeEntryLabelTextView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TypeFacedTextView descriptionTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.editLinkTextView;
      TypeFacedTextView editLinkTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (editLinkTextView == null) {
        break missingId;
      }

      id = R.id.helpLinkTextView;
      TypeFacedTextView helpLinkTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (helpLinkTextView == null) {
        break missingId;
      }

      id = R.id.infoTextView;
      TypeFacedTextView infoTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (infoTextView == null) {
        break missingId;
      }

      id = R.id.mfa_code_entry_field_layout;
      RelativeLayout mfaCodeEntryFieldLayout = (RelativeLayout) rootView.findViewById(id);
      if (mfaCodeEntryFieldLayout == null) {
        break missingId;
      }

      id = R.id.mfa_view_subtext_layout;
      RelativeLayout mfaViewSubtextLayout = (RelativeLayout) rootView.findViewById(id);
      if (mfaViewSubtextLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.skipTextView;
      TypeFacedTextView skipTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (skipTextView == null) {
        break missingId;
      }

      id = R.id.subTextTextView;
      TypeFacedTextView subTextTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (subTextTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // challengeRootLayout fills both the rootView and the challengeRootLayout parameters. This
      // line is reached only after all 12 lookups return non-null views.
      return new FragmentChallengeOneTimePasswordCodeEntryBinding(challengeRootLayout,
          challengeRootLayout, codeEntryEditText, codeEntryLabelTextView, descriptionTextView,
          editLinkTextView, helpLinkTextView, infoTextView, mfaCodeEntryFieldLayout,
          mfaViewSubtextLayout, progressBar, skipTextView, subTextTextView, titleTextView);
    }
    // Example: with only titleTextView absent, the first 11 lookups succeed and id holds
    // R.id.titleTextView. The message then ends with that ID's resource name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
