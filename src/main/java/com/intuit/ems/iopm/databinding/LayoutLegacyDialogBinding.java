/*
 * Holds only the LinearLayout root of layout_legacy_dialog, which exposes no children by ID. Both
 * inflate overloads end in bind, which checks for null and casts the view to LinearLayout.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class LayoutLegacyDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public LayoutLegacyDialogBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutLegacyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLegacyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and attaching afterwards means a true attachToParent requires a non-null
    // parent; otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_legacy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLegacyDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutLegacyDialogBinding((LinearLayout) rootView);
  }
}
