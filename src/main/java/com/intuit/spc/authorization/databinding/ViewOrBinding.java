/*
 * Binds a layout that consists of a LinearLayout root alone. inflate builds it and calls bind,
 * which looks up no children.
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

public final class ViewOrBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public ViewOrBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewOrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout params come from parent, and attaching is done only below when requested.
    View root = inflater.inflate(R.layout.view_or, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrBinding bind(@NonNull View rootView) {
    // No child lookup is made that could fail, so this check alone keeps a null view from becoming
    // a binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewOrBinding((LinearLayout) rootView);
  }
}
