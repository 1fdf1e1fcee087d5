/*
 * Binds a single-line layout: a LinearLayout root with one TypeFacedTextView label. inflate
 * creates the tree and passes it to bind. bind returns a binding only if the label is found by ID
 * under the root, and otherwise throws.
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

public final class ViewConfirmationOptionSingleLineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TypeFacedTextView labelTextView;

  public ViewConfirmationOptionSingleLineBinding(@NonNull LinearLayout root,
      @NonNull TypeFacedTextView labelTextView) {
    this.root = root;
    this.labelTextView = labelTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewConfirmationOptionSingleLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmationOptionSingleLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params, never for attaching here. The addView step below attaches
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_confirmation_option_single_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmationOptionSingleLineBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // The break leaves this labeled block with id still set to the label's ID, which the error
    // path then names.
    missingId: {
      id = R.id.labelTextView;
      TypeFacedTextView labelTextView = rootView.findViewById(id);
      if (labelTextView == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root has another type.
      return new ViewConfirmationOptionSingleLineBinding((LinearLayout) rootView, labelTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
