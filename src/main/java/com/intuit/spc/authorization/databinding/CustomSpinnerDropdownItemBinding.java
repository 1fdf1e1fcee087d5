/*
 * Gives typed access to the views of the custom_spinner_dropdown_item layout. The inflate
 * overloads build the view tree and pass its root to bind, which looks up the one required text
 * view by id and wraps both in a new instance.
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
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class CustomSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TypeFacedTextView multilineSpinnerTextView;

  public CustomSpinnerDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull TypeFacedTextView multilineSpinnerTextView) {
    this.rootView = rootView;
    this.multilineSpinnerTextView = multilineSpinnerTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent's layout params for the root
    // while still returning the inflated root itself, which bind needs. Attaching happens by hand
    // below, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.custom_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.multiline_spinner_text_view;
      TypeFacedTextView multilineSpinnerTextView = rootView.findViewById(id);
      if (multilineSpinnerTextView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type makes this throw
      // ClassCastException.
      return new CustomSpinnerDropdownItemBinding((LinearLayout) rootView,
          multilineSpinnerTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
