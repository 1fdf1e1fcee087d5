/*
 * Binds the hybrid bottom-sheet layout. Its LinearLayout root doubles as the container field, and
 * the binding also holds a corner-blend view, a title RelativeLayout and a nested title binding.
 * bind checks views in a fixed order and hands the title view to QbpBottomSheetTitleBinding.bind,
 * so the nested views are checked before this binding is built. inflate creates the tree from
 * R.layout.qbp_hybrid_bs and passes its root to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class QbpHybridBsBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View qbpHybridBsBlendCorners;

  @NonNull
  public final LinearLayout qbpHybridBsContainer;

  /**
   * Nested binding for the included title views, giving access to the cue view and the title text
   * through this object.
   */
  @NonNull
  public final QbpBottomSheetTitleBinding qbpHybridBsTitle;

  @NonNull
  public final RelativeLayout qbpHybridBsTitleLayout;

  public QbpHybridBsBinding(
      @NonNull LinearLayout root,
      @NonNull View qbpHybridBsBlendCorners,
      @NonNull LinearLayout qbpHybridBsContainer,
      @NonNull QbpBottomSheetTitleBinding qbpHybridBsTitle,
      @NonNull RelativeLayout qbpHybridBsTitleLayout) {
    this.root = root;
    this.qbpHybridBsBlendCorners = qbpHybridBsBlendCorners;
    this.qbpHybridBsContainer = qbpHybridBsContainer;
    this.qbpHybridBsTitle = qbpHybridBsTitle;
    this.qbpHybridBsTitleLayout = qbpHybridBsTitleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static QbpHybridBsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.qbp_hybrid_bs_blend_corners;
      View qbpHybridBsBlendCorners = rootView.findViewById(id);
      if (qbpHybridBsBlendCorners == null) {
        break missingId;
      }

      // The container is the root view itself, so it needs no lookup and no id check.
      LinearLayout qbpHybridBsContainer = (LinearLayout) rootView;

      id = R.id.qbp_hybrid_bs_title;
      View qbpHybridBsTitle = rootView.findViewById(id);
      if (qbpHybridBsTitle == null) {
        break missingId;
      }
      // The nested bind searches from the title view, not from the outer root. It throws its own
      // missing-view error naming the inner id, such as qbp_bottom_sheet_title, before the title
      // layout below is ever checked.
      QbpBottomSheetTitleBinding binding_qbpHybridBsTitle = QbpBottomSheetTitleBinding.bind(qbpHybridBsTitle);

      id = R.id.qbp_hybrid_bs_title_layout;
      RelativeLayout qbpHybridBsTitleLayout = (RelativeLayout) rootView.findViewById(id);
      if (qbpHybridBsTitleLayout == null) {
        break missingId;
      }

      return new QbpHybridBsBinding((LinearLayout) rootView, qbpHybridBsBlendCorners,
          qbpHybridBsContainer, binding_qbpHybridBsTitle, qbpHybridBsTitleLayout);
    }
    // id still holds the id whose lookup returned null. getResourceName turns it into a
    // "package:type/entry" name, so a missing title layout yields a message ending in
    // "id/qbp_hybrid_bs_title_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QbpHybridBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QbpHybridBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout's own root, then adds it by
    // hand. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.qbp_hybrid_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
