/*
 * Binds a layout made of a single overlay view, so the root and the overlay field refer to the
 * same object. bind does no child lookups and so cannot fail on a missing id; it only rejects a
 * null root. inflate builds the view from R.layout.qbp_perisistent_bs_screen_overlay and passes it
 * to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class QbpPerisistentBsScreenOverlayBinding implements ViewBinding {

  @NonNull
  public final View root;

  @NonNull
  public final View qbpHybridBsScreenOverlay;

  public QbpPerisistentBsScreenOverlayBinding(
      @NonNull View root,
      @NonNull View qbpHybridBsScreenOverlay) {
    this.root = root;
    this.qbpHybridBsScreenOverlay = qbpHybridBsScreenOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static QbpPerisistentBsScreenOverlayBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check turns a null root
    // into an NPE with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View qbpHybridBsScreenOverlay = rootView;

    return new QbpPerisistentBsScreenOverlayBinding((View) rootView, qbpHybridBsScreenOverlay);
  }

  @NonNull
  public static QbpPerisistentBsScreenOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QbpPerisistentBsScreenOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind gets the overlay view itself; a non-null parent is
    // required when attachToParent is true.
    View root = inflater.inflate(R.layout.qbp_perisistent_bs_screen_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
