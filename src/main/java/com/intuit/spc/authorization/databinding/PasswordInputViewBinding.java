/*
 * Wraps the password_input_view layout in an object holding a typed, non-null reference to each
 * child view it needs. Either inflate overload builds the tree and passes its root to bind, and
 * bind can also be called on a tree inflated elsewhere. bind finds each child by id in a fixed
 * order and only then builds the holder. The first absent id ends binding with an exception, so a
 * returned instance never holds a null field.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class PasswordInputViewBinding implements ViewBinding {
  /**
   * Root of the tree and the value getRoot returns; it is the same object as phoneMain.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TypeFacedTextView editTextErrorLayoutTextView;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final Space errorLayoutAlignmentHelper;

  @NonNull
  public final TypeFacedEditText passwordET;

  @NonNull
  public final TypeFacedTextView passwordTV;

  /**
   * Filled from the root itself rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout phoneMain;

  /**
   * Stores its arguments without checks; bind runs the null checks before calling it.
   */
  public PasswordInputViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TypeFacedTextView editTextErrorLayoutTextView, @NonNull RelativeLayout errorLayout,
      @NonNull Space errorLayoutAlignmentHelper, @NonNull TypeFacedEditText passwordET,
      @NonNull TypeFacedTextView passwordTV, @NonNull ConstraintLayout phoneMain) {
    this.rootView = rootView;
    this.editTextErrorLayoutTextView = editTextErrorLayoutTextView;
    this.errorLayout = errorLayout;
    this.errorLayoutAlignmentHelper = errorLayoutAlignmentHelper;
    this.passwordET = passwordET;
    this.passwordTV = passwordTV;
    this.phoneMain = phoneMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the layout's own root comes back rather than parent; attaching is
    // done below.
    View root = inflater.inflate(R.layout.password_input_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordInputViewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a break leaves it holding the id of the first missing view.
    int id;
    missingId: {
      id = R.id.edit_text_error_layout_text_view;
      // findViewById is generic, so a view with this id but of another class throws
      // ClassCastException at this assignment instead of being reported missing.
      TypeFacedTextView editTextErrorLayoutTextView = rootView.findViewById(id);
      if (editTextErrorLayoutTextView == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      RelativeLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorLayoutAlignmentHelper;
      Space errorLayoutAlignmentHelper = rootView.findViewById(id);
      if (errorLayoutAlignmentHelper == null) {
        break missingId;
      }

      id = R.id.password_ET;
      TypeFacedEditText passwordET = rootView.findViewById(id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.password_TV;
      TypeFacedTextView passwordTV = rootView.findViewById(id);
      if (passwordTV == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and only after all
      // five child ids have been found.
      ConstraintLayout phoneMain = (ConstraintLayout) rootView;

      return new PasswordInputViewBinding((ConstraintLayout) rootView, editTextErrorLayoutTextView,
          errorLayout, errorLayoutAlignmentHelper, passwordET, passwordTV, phoneMain);
    }
    // Reached only by a break. getResourceName gives the id's full package:type/entry name, so a
    // missing password_TV is reported by that name rather than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
