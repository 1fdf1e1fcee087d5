/*
 * Binds the dialog_checkbox layout: a LinearLayout root with a single checkbox found by id.
 * inflate builds the tree and bind either returns the pair of views or throws naming the missing
 * id.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class DialogCheckboxBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox dialogDontaskagain;

  public DialogCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox dialogDontaskagain) {
    this.rootView = rootView;
    this.dialogDontaskagain = dialogDontaskagain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root stays the returned view; addView below runs only for
    // a true flag and requires a parent.
    View root = inflater.inflate(R.layout.dialog_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_dontaskagain;
      CheckBox dialogDontaskagain = rootView.findViewById(id);
      if (dialogDontaskagain == null) {
        break missingId;
      }

      // The root is cast rather than checked, so a root that is not a LinearLayout raises
      // ClassCastException after the checkbox lookup has passed.
      return new DialogCheckboxBinding((LinearLayout) rootView, dialogDontaskagain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
