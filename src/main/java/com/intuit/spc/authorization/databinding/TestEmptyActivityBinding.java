/*
 * Binds a layout that holds only a LinearLayout root, and exposes it both as root and as testRoot.
 * inflate builds the tree and passes it to bind, which looks up no children.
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

public final class TestEmptyActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout testRoot;

  public TestEmptyActivityBinding(@NonNull LinearLayout root, @NonNull LinearLayout testRoot) {
    this.root = root;
    this.testRoot = testRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TestEmptyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestEmptyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching happens below only when asked. A true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.test_empty_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestEmptyActivityBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail, so this check is the only thing that stops a
    // null view from becoming a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout testRoot = (LinearLayout) rootView;

    return new TestEmptyActivityBinding((LinearLayout) rootView, testRoot);
  }
}
