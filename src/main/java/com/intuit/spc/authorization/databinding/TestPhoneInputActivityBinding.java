/*
 * Binds a layout whose top view is a LinearLayout holding a PhoneInputView, and exposes the root
 * twice, as root and as testRoot, plus the input view. inflate builds the tree and delegates to
 * bind. bind finds the input view by ID and throws, naming the ID, when it is absent.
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
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

public final class TestPhoneInputActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final LinearLayout testRoot;

  public TestPhoneInputActivityBinding(@NonNull LinearLayout root,
      @NonNull PhoneInputView phoneInputView, @NonNull LinearLayout testRoot) {
    this.root = root;
    this.phoneInputView = phoneInputView;
    this.testRoot = testRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TestPhoneInputActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestPhoneInputActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the view is never attached here. Attaching happens
    // below, and with attachToParent true it needs a non-null parent.
    View root = inflater.inflate(R.layout.test_phone_input_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestPhoneInputActivityBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.phone_input_view;
      PhoneInputView phoneInputView = rootView.findViewById(id);
      if (phoneInputView == null) {
        break missingId;
      }

      // testRoot and root end up as the same object. The cast throws ClassCastException if the top
      // view is not a LinearLayout.
      LinearLayout testRoot = (LinearLayout) rootView;

      return new TestPhoneInputActivityBinding((LinearLayout) rootView, phoneInputView, testRoot);
    }
    // The numeric ID is turned into its resource name so the exception tells which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
