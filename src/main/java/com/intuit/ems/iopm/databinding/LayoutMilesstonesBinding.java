/*
 * Wraps the layout_milesstones view tree in an object whose public final fields hold its root
 * LinearLayout and eleven child views. Both inflate overloads build the tree and pass it to bind.
 * bind looks up every child by id and calls the constructor only after all eleven are found.
 * Callers that already hold an inflated tree can call bind directly. The first missing child stops
 * binding with a NullPointerException that names its resource id.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class LayoutMilesstonesBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so a layout with another top element fails
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as plain View, so any widget carrying this id satisfies bind.
   */
  @NonNull
  public final View bottomView1;

  @NonNull
  public final View bottomView2;

  @NonNull
  public final TextView buttonDismiss;

  @NonNull
  public final ImageButton facebookImageButton;

  @NonNull
  public final TextView milestonesDescriptionTextView;

  @NonNull
  public final ImageView milestonesImageView;

  @NonNull
  public final LinearLayout milestonesTextLayout;

  @NonNull
  public final TextView milestonesTitleTextView;

  @NonNull
  public final LinearLayout okButtonLayout;

  @NonNull
  public final LinearLayout shareButtonLayout;

  @NonNull
  public final ImageButton twitterImageButton;

  public LayoutMilesstonesBinding(@NonNull LinearLayout rootView, @NonNull View bottomView1,
      @NonNull View bottomView2, @NonNull TextView buttonDismiss,
      @NonNull ImageButton facebookImageButton, @NonNull TextView milestonesDescriptionTextView,
      @NonNull ImageView milestonesImageView, @NonNull LinearLayout milestonesTextLayout,
      @NonNull TextView milestonesTitleTextView, @NonNull LinearLayout okButtonLayout,
      @NonNull LinearLayout shareButtonLayout, @NonNull ImageButton twitterImageButton) {
    this.rootView = rootView;
    this.bottomView1 = bottomView1;
    this.bottomView2 = bottomView2;
    this.buttonDismiss = buttonDismiss;
    this.facebookImageButton = facebookImageButton;
    this.milestonesDescriptionTextView = milestonesDescriptionTextView;
    this.milestonesImageView = milestonesImageView;
    this.milestonesTextLayout = milestonesTextLayout;
    this.milestonesTitleTextView = milestonesTitleTextView;
    this.okButtonLayout = okButtonLayout;
    this.shareButtonLayout = shareButtonLayout;
    this.twitterImageButton = twitterImageButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMilesstonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMilesstonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, and false keeps it
    // detached, so the returned root is the layout itself rather than parent.
    View root = inflater.inflate(R.layout.layout_milesstones, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMilesstonesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Every null check breaks out to the throw below with id still holding the failed lookup; only
    // falling through to the end of the block reaches the return.
    missingId: {
      id = R.id.bottom_view1;
      View bottomView1 = rootView.findViewById(id);
      if (bottomView1 == null) {
        break missingId;
      }

      // Example: if bottom_view1 is found but bottom_view2 is not, id is R.id.bottom_view2 at the
      // break, so the message names id/bottom_view2 and the later lookups are skipped.
      id = R.id.bottom_view2;
      View bottomView2 = rootView.findViewById(id);
      if (bottomView2 == null) {
        break missingId;
      }

      id = R.id.button_dismiss;
      TextView buttonDismiss = rootView.findViewById(id);
      if (buttonDismiss == null) {
        break missingId;
      }

      id = R.id.facebook_imageButton;
      ImageButton facebookImageButton = rootView.findViewById(id);
      if (facebookImageButton == null) {
        break missingId;
      }

      id = R.id.milestones_description_text_view;
      TextView milestonesDescriptionTextView = rootView.findViewById(id);
      if (milestonesDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.milestones_image_view;
      ImageView milestonesImageView = rootView.findViewById(id);
      if (milestonesImageView == null) {
        break missingId;
      }

      id = R.id.milestones_text_layout;
      LinearLayout milestonesTextLayout = rootView.findViewById(id);
      if (milestonesTextLayout == null) {
        break missingId;
      }

      id = R.id.milestones_title_text_view;
      TextView milestonesTitleTextView = rootView.findViewById(id);
      if (milestonesTitleTextView == null) {
        break missingId;
      }

      id = R.id.ok_button_layout;
      LinearLayout okButtonLayout = rootView.findViewById(id);
      if (okButtonLayout == null) {
        break missingId;
      }

      id = R.id.share_button_layout;
      LinearLayout shareButtonLayout = rootView.findViewById(id);
      if (shareButtonLayout == null) {
        break missingId;
      }

      id = R.id.twitter_imageButton;
      ImageButton twitterImageButton = rootView.findViewById(id);
      if (twitterImageButton == null) {
        break missingId;
      }

      // The argument order must match the constructor, since neighbouring parameters share types
      // (three TextView, three LinearLayout, two ImageButton), and a swap would compile but bind
      // the wrong views.
      return new LayoutMilesstonesBinding((LinearLayout) rootView, bottomView1, bottomView2,
          buttonDismiss, facebookImageButton, milestonesDescriptionTextView, milestonesImageView,
          milestonesTextLayout, milestonesTitleTextView, okButtonLayout, shareButtonLayout,
          twitterImageButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which reads more
    // clearly in the message than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
