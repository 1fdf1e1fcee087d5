/*
 * Binds the quick-action layout: a RelativeLayout root with up and down arrow images, header and
 * footer frames, a horizontal scroller and a tracks LinearLayout. bind looks up the six children
 * in a fixed order and builds the binding only when all six are present. The inflate overloads
 * create the tree from R.layout.quickaction and delegate to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class QuickactionBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ImageView arrowUp;

  @NonNull
  public final FrameLayout footer;

  @NonNull
  public final FrameLayout header2;

  @NonNull
  public final HorizontalScrollView scroll;

  @NonNull
  public final LinearLayout tracks;

  public QuickactionBinding(
      @NonNull RelativeLayout root,
      @NonNull ImageView arrowDown,
      @NonNull ImageView arrowUp,
      @NonNull FrameLayout footer,
      @NonNull FrameLayout header2,
      @NonNull HorizontalScrollView scroll,
      @NonNull LinearLayout tracks) {
    this.root = root;
    this.arrowDown = arrowDown;
    this.arrowUp = arrowUp;
    this.footer = footer;
    this.header2 = header2;
    this.scroll = scroll;
    this.tracks = tracks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Each findViewById searches the whole subtree under rootView, so the views need not be direct
   * children. The order arrow_down, arrow_up, footer, header2, scroll, tracks decides which id is
   * reported when several are absent.
   */
  @NonNull
  public static QuickactionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow_down;
      ImageView arrowDown = (ImageView) rootView.findViewById(id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.arrow_up;
      ImageView arrowUp = (ImageView) rootView.findViewById(id);
      if (arrowUp == null) {
        break missingId;
      }

      id = R.id.footer;
      FrameLayout footer = (FrameLayout) rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header2;
      FrameLayout header2 = (FrameLayout) rootView.findViewById(id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.scroll;
      HorizontalScrollView scroll = (HorizontalScrollView) rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tracks;
      LinearLayout tracks = (LinearLayout) rootView.findViewById(id);
      if (tracks == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a root of a different type throws
      // ClassCastException after all six lookups have succeeded.
      return new QuickactionBinding((RelativeLayout) rootView, arrowDown, arrowUp, footer, header2,
          scroll, tracks);
    }
    // Worked case: if footer and tracks are both absent, the block breaks at footer with id =
    // R.id.footer. The message then names footer, and tracks is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuickactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so bind receives the quick-action root rather than the parent.
    // attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.quickaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
