/*
 * Binds the progress dialog layout: a RelativeLayout root with a LottieAnimationView and a
 * loading-text TextView. bind finds the animation first and then the text, and stores the root a
 * second time as qbpProgressDialog. inflate creates the tree from R.layout.qbp_progress_dialog and
 * hands it to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.intuit.ems.iopm.R;

public final class QbpProgressDialogBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final LottieAnimationView loadingDialogAnimation;

  @NonNull
  public final TextView qbpLoadingDialogText;

  /**
   * Same object as root, assigned in bind without any lookup.
   */
  @NonNull
  public final RelativeLayout qbpProgressDialog;

  public QbpProgressDialogBinding(
      @NonNull RelativeLayout root,
      @NonNull LottieAnimationView loadingDialogAnimation,
      @NonNull TextView qbpLoadingDialogText,
      @NonNull RelativeLayout qbpProgressDialog) {
    this.root = root;
    this.loadingDialogAnimation = loadingDialogAnimation;
    this.qbpLoadingDialogText = qbpLoadingDialogText;
    this.qbpProgressDialog = qbpProgressDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static QbpProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_dialog_animation;
      // The cast assumes the view with this id is a LottieAnimationView. A different widget type
      // here throws ClassCastException instead of the missing-view error.
      LottieAnimationView loadingDialogAnimation = (LottieAnimationView) rootView.findViewById(id);
      if (loadingDialogAnimation == null) {
        break missingId;
      }

      id = R.id.qbp_loading_dialog_text;
      TextView qbpLoadingDialogText = (TextView) rootView.findViewById(id);
      if (qbpLoadingDialogText == null) {
        break missingId;
      }

      RelativeLayout qbpProgressDialog = (RelativeLayout) rootView;

      return new QbpProgressDialogBinding((RelativeLayout) rootView, loadingDialogAnimation,
          qbpLoadingDialogText, qbpProgressDialog);
    }
    // Reached only through a break. If the animation is absent, the text lookup is never tried, so
    // only the first missing id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QbpProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QbpProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the dialog root for bind. Attaching
    // is done manually, which needs a non-null parent.
    View root = inflater.inflate(R.layout.qbp_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
