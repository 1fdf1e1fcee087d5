/*
 * Binds a layout whose top view is a LinearLayout holding a CreatePasswordView, and gives typed
 * final references to both. inflate builds the view tree and hands it to bind. bind can also be
 * called on a tree built elsewhere. bind finds the child by ID and throws if it is absent.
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
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;

public final class TestCreatePasswordActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CreatePasswordView createPasswordView;

  /**
   * This is the same object as root, because bind casts the root view a second time to fill this
   * field.
   */
  @NonNull
  public final LinearLayout testRoot;

  public TestCreatePasswordActivityBinding(@NonNull LinearLayout root,
      @NonNull CreatePasswordView createPasswordView, @NonNull LinearLayout testRoot) {
    this.root = root;
    this.createPasswordView = createPasswordView;
    this.testRoot = testRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TestCreatePasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestCreatePasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from it. Attaching is left to
    // the step below, so attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.test_create_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestCreatePasswordActivityBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // A failed lookup breaks out of this labeled block to the shared error path, and id still
    // names the view that was searched for.
    missingId: {
      id = R.id.create_password_View;
      CreatePasswordView createPasswordView = rootView.findViewById(id);
      if (createPasswordView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top view is not a LinearLayout.
      LinearLayout testRoot = (LinearLayout) rootView;

      return new TestCreatePasswordActivityBinding((LinearLayout) rootView, createPasswordView,
          testRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
