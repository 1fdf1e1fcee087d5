/*
 * Binds the consent challenge layout to typed fields, either by inflating that layout or by taking
 * an already inflated root. Both inflate overloads lead to bind, which looks up six children by
 * ID. bind then either returns a binding whose fields are all non-null or throws on the first
 * child it cannot find. bind stores the root view in both rootView and challengeRootLayout.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class FragmentChallengeConsentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final TextView bodyTextView;

  @NonNull
  public final LinearLayout cardLayout;

  /**
   * When built by bind this is the root view itself rather than a looked-up child, so it is the
   * same object as rootView.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final TextView declineTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleTextView;

  /**
   * The constructor only stores the views and checks none of them; the non-null guarantee comes
   * from bind, which calls it only after every lookup has succeeded.
   */
  public FragmentChallengeConsentBinding(@NonNull LinearLayout rootView,
      @NonNull Button agreeButton, @NonNull TextView bodyTextView,
      @NonNull LinearLayout cardLayout, @NonNull LinearLayout challengeRootLayout,
      @NonNull TextView declineTextView, @NonNull ProgressBar progressBar,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.bodyTextView = bodyTextView;
    this.cardLayout = cardLayout;
    this.challengeRootLayout = challengeRootLayout;
    this.declineTextView = declineTextView;
    this.progressBar = progressBar;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeConsentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root attributes are not turned into LayoutParams, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false and the view is attached by hand below. The parent still
    // shapes the LayoutParams, and bind always receives the layout's own root rather than the
    // parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.fragment_challenge_consent, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeConsentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, on a break, it names exactly the view that
      // was not found. Lookups run in this order, so only the first absent ID is reported.
      id = R.id.agreeButton;
      Button agreeButton = (Button) rootView.findViewById(id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.bodyTextView;
      TextView bodyTextView = (TextView) rootView.findViewById(id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.cardLayout;
      LinearLayout cardLayout = (LinearLayout) rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }

      // The root fills the challengeRootLayout slot. A root that is not a LinearLayout fails here
      // with ClassCastException, not the missing-view error, but only after the three lookups
      // above succeed.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.declineTextView;
      TextView declineTextView = (TextView) rootView.findViewById(id);
      if (declineTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = (TextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengeConsentBinding((LinearLayout) rootView, agreeButton, bodyTextView,
          cardLayout, challengeRootLayout, declineTextView, progressBar, titleTextView);
    }
    // Reached only by a break. Example: if only titleTextView is absent, the five earlier lookups
    // pass and id still holds R.id.titleTextView. The message then ends with that ID's full
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
