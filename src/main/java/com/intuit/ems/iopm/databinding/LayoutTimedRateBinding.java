/*
 * Wraps the layout_timed_rate view tree: a root LinearLayout, a plain View and five TextViews,
 * kept in public final fields. inflate builds the tree and bind looks up the six children by id in
 * order. bind throws NullPointerException naming the first missing child, so the object is built
 * only once all six are found.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class LayoutTimedRateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Declared as plain View, so any widget type under bottom_view is accepted.
   */
  @NonNull
  public final View bottomView;

  @NonNull
  public final TextView counterTextView;

  @NonNull
  public final TextView noButtonTextView;

  @NonNull
  public final TextView shareNewsTextView;

  @NonNull
  public final TextView timedRateTitleTextView;

  @NonNull
  public final TextView yesButtonTextView;

  /**
   * Five parameters share the TextView type, so a caller passing them in the wrong order gets no
   * compile error, only mismatched fields.
   */
  public LayoutTimedRateBinding(@NonNull LinearLayout rootView, @NonNull View bottomView,
      @NonNull TextView counterTextView, @NonNull TextView noButtonTextView,
      @NonNull TextView shareNewsTextView, @NonNull TextView timedRateTitleTextView,
      @NonNull TextView yesButtonTextView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.counterTextView = counterTextView;
    this.noButtonTextView = noButtonTextView;
    this.shareNewsTextView = shareNewsTextView;
    this.timedRateTitleTextView = timedRateTitleTextView;
    this.yesButtonTextView = yesButtonTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimedRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root stays detached and has no parent to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimedRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_timed_rate, parent, false);
    // addView is called on parent directly, so a true flag with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimedRateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_view;
      View bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.counter_text_view;
      TextView counterTextView = rootView.findViewById(id);
      if (counterTextView == null) {
        break missingId;
      }

      id = R.id.no_button_text_view;
      TextView noButtonTextView = rootView.findViewById(id);
      if (noButtonTextView == null) {
        break missingId;
      }

      // Example: if the first three are found but share_news_text_view is missing, id holds
      // R.id.share_news_text_view at the break and the message ends in id/share_news_text_view.
      id = R.id.share_news_text_view;
      TextView shareNewsTextView = rootView.findViewById(id);
      if (shareNewsTextView == null) {
        break missingId;
      }

      id = R.id.timed_rate_title_text_view;
      TextView timedRateTitleTextView = rootView.findViewById(id);
      if (timedRateTitleTextView == null) {
        break missingId;
      }

      id = R.id.yes_button_text_view;
      TextView yesButtonTextView = rootView.findViewById(id);
      if (yesButtonTextView == null) {
        break missingId;
      }

      return new LayoutTimedRateBinding((LinearLayout) rootView, bottomView, counterTextView,
          noButtonTextView, shareNewsTextView, timedRateTitleTextView, yesButtonTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
