/*
 * Wraps the bottom-sheet title layout: a LinearLayout root holding a swipe-cue view and a title
 * TextView, each kept in a final field. The two inflate overloads build the view tree and pass its
 * root to bind. bind looks up both children by id, so a binding is returned only when every
 * required view is found. QbpHybridBsBinding also calls bind on a title view nested inside its own
 * layout.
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

public final class QbpBottomSheetTitleBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View qbpBottomSheetSwipeableCue;

  @NonNull
  public final TextView qbpBottomSheetTitle;

  public QbpBottomSheetTitleBinding(
      @NonNull LinearLayout root,
      @NonNull View qbpBottomSheetSwipeableCue,
      @NonNull TextView qbpBottomSheetTitle) {
    this.root = root;
    this.qbpBottomSheetSwipeableCue = qbpBottomSheetSwipeableCue;
    this.qbpBottomSheetTitle = qbpBottomSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static QbpBottomSheetTitleBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so when a lookup fails and breaks out of the block, the message
    // below names that view. For example, with the cue present but the title absent, id is
    // R.id.qbp_bottom_sheet_title.
    int id;
    missingId: {
      id = R.id.qbp_bottom_sheet_swipeable_cue;
      View qbpBottomSheetSwipeableCue = rootView.findViewById(id);
      if (qbpBottomSheetSwipeableCue == null) {
        break missingId;
      }

      id = R.id.qbp_bottom_sheet_title;
      TextView qbpBottomSheetTitle = (TextView) rootView.findViewById(id);
      if (qbpBottomSheetTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new QbpBottomSheetTitleBinding((LinearLayout) rootView, qbpBottomSheetSwipeableCue,
          qbpBottomSheetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QbpBottomSheetTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QbpBottomSheetTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, while a
    // non-null parent still supplies layout params. The addView below then attaches it, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.qbp_bottom_sheet_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
