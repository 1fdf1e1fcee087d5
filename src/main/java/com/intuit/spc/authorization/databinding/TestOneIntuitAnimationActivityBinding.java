/*
 * Binds a layout whose top view is a LinearLayout containing an animation view, and exposes typed
 * references to both. inflate builds the tree and passes it to bind. bind searches the root and
 * its descendants for the animation view by ID and throws NullPointerException if it is not there.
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
import com.intuit.spc.authorization.ui.OneIntuitAnimationView;

public final class TestOneIntuitAnimationActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final OneIntuitAnimationView oneIntuitAnimationView;

  public TestOneIntuitAnimationActivityBinding(@NonNull LinearLayout root,
      @NonNull OneIntuitAnimationView oneIntuitAnimationView) {
    this.root = root;
    this.oneIntuitAnimationView = oneIntuitAnimationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TestOneIntuitAnimationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestOneIntuitAnimationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params. addView below does the attaching, so
    // attachToParent set to true with a null parent throws.
    View root = inflater.inflate(R.layout.test_one_intuit_animation_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestOneIntuitAnimationActivityBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // A failed lookup breaks out of this block to the error path, where id still holds the ID that
    // was searched for.
    missingId: {
      id = R.id.oneIntuitAnimationView;
      OneIntuitAnimationView oneIntuitAnimationView = rootView.findViewById(id);
      if (oneIntuitAnimationView == null) {
        break missingId;
      }

      return new TestOneIntuitAnimationActivityBinding((LinearLayout) rootView,
          oneIntuitAnimationView);
    }
    // getResourceName turns the numeric ID into its resource name, so the message shows which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
