/*
 * Binds the sign-up screen layout to typed fields: a card with a subtitle and form container, an
 * included legal-text layout, an animation view, a sign-in link area and a sign-up button. inflate
 * builds the tree, and bind finds each child by ID in order, wrapping the included layout in its
 * own binding. The first missing view aborts binding with a NullPointerException naming its ID.
 * The root LinearLayout is held twice, as rootView and wrapper.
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
import com.intuit.spc.authorization.ui.OneIntuitAnimationView;

public final class FragmentSignUpBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardContainerLayout;

  @NonNull
  public final TypeFacedTextView cardSubtitleTextView;

  @NonNull
  public final LinearLayout formContainerLayout;

  /**
   * A nested binding whose views are reached through its own fields. The sign-in screen binding
   * uses this same type for its legal text.
   */
  @NonNull
  public final LicenseAndPrivacyBinding legalPrivacyLayout;

  @NonNull
  public final OneIntuitAnimationView oneIntuitAnimationView;

  @NonNull
  public final LinearLayout signInLayout;

  @NonNull
  public final TypeFacedTextView signInTextView;

  @NonNull
  public final TypeFacedButton signUpButton;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final LinearLayout wrapper;

  public FragmentSignUpBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardContainerLayout, @NonNull TypeFacedTextView cardSubtitleTextView,
      @NonNull LinearLayout formContainerLayout,
      @NonNull LicenseAndPrivacyBinding legalPrivacyLayout,
      @NonNull OneIntuitAnimationView oneIntuitAnimationView, @NonNull LinearLayout signInLayout,
      @NonNull TypeFacedTextView signInTextView, @NonNull TypeFacedButton signUpButton,
      @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.cardContainerLayout = cardContainerLayout;
    this.cardSubtitleTextView = cardSubtitleTextView;
    this.formContainerLayout = formContainerLayout;
    this.legalPrivacyLayout = legalPrivacyLayout;
    this.oneIntuitAnimationView = oneIntuitAnimationView;
    this.signInLayout = signInLayout;
    this.signInTextView = signInTextView;
    this.signUpButton = signUpButton;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as this layout's root so bind receives it. The manual
    // addView below joins the parent only on request, and in that case it requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardContainerLayout;
      LinearLayout cardContainerLayout = rootView.findViewById(id);
      if (cardContainerLayout == null) {
        break missingId;
      }

      id = R.id.cardSubtitleTextView;
      TypeFacedTextView cardSubtitleTextView = rootView.findViewById(id);
      if (cardSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.formContainerLayout;
      LinearLayout formContainerLayout = rootView.findViewById(id);
      if (formContainerLayout == null) {
        break missingId;
      }

      id = R.id.legalPrivacyLayout;
      View legalPrivacyLayout = rootView.findViewById(id);
      if (legalPrivacyLayout == null) {
        break missingId;
      }
      // If the included layout exists but lacks one of its own children, this call throws with
      // that child's ID, even though the lookup above succeeded.
      LicenseAndPrivacyBinding binding_legalPrivacyLayout = LicenseAndPrivacyBinding.bind(legalPrivacyLayout);

      id = R.id.oneIntuitAnimationView;
      OneIntuitAnimationView oneIntuitAnimationView = rootView.findViewById(id);
      if (oneIntuitAnimationView == null) {
        break missingId;
      }

      id = R.id.signInLayout;
      LinearLayout signInLayout = rootView.findViewById(id);
      if (signInLayout == null) {
        break missingId;
      }

      id = R.id.signInTextView;
      TypeFacedTextView signInTextView = rootView.findViewById(id);
      if (signInTextView == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      TypeFacedButton signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      // Taken from the root by cast, not by ID, so it cannot trigger the missing-view error; a
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout wrapper = (LinearLayout) rootView;

      return new FragmentSignUpBinding((LinearLayout) rootView, cardContainerLayout,
          cardSubtitleTextView, formContainerLayout, binding_legalPrivacyLayout,
          oneIntuitAnimationView, signInLayout, signInTextView, signUpButton, wrapper);
    }
    // Example: if legalPrivacyLayout is absent, the three lookups before it succeed, id is left at
    // R.id.legalPrivacyLayout, the nested bind never runs, and the message names
    // legalPrivacyLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
