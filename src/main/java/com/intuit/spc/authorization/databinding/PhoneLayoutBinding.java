/*
 * Wraps the phone_layout tree in an object that exposes each child it needs as a typed, non-null
 * field. The inflate overloads build the tree and pass its root to bind. bind looks up each id in
 * turn, stops at the first one absent, and otherwise builds the holder. The root fills two fields,
 * rootView and phoneMain, so it must be a ConstraintLayout, and where that cast sits among the
 * lookups decides which failure a broken layout produces.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class PhoneLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills both this field and phoneMain with the same root object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final TypeFacedTextView editTextErrorLayoutTextView;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final Space errorLayoutAlignmentHelper;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final Spinner phoneCountrySpinner;

  @NonNull
  public final TypeFacedEditText phoneEditText;

  /**
   * Not found by id: it is the root itself, so it always refers to the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout phoneMain;

  @NonNull
  public final TypeFacedTextView phoneMessage;

  @NonNull
  public final TypeFacedTextView phoneTV;

  @NonNull
  public final Switch verifySwitch;

  /**
   * Stores its arguments unchecked. Several parameters share a type, so swapped arguments still
   * compile and put views in the wrong fields; bind passes them in declaration order.
   */
  public PhoneLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier bottomBarrier,
      @NonNull TypeFacedTextView editTextErrorLayoutTextView, @NonNull RelativeLayout errorLayout,
      @NonNull Space errorLayoutAlignmentHelper, @NonNull LinearLayout inputLayout,
      @NonNull Spinner phoneCountrySpinner, @NonNull TypeFacedEditText phoneEditText,
      @NonNull ConstraintLayout phoneMain, @NonNull TypeFacedTextView phoneMessage,
      @NonNull TypeFacedTextView phoneTV, @NonNull Switch verifySwitch) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.editTextErrorLayoutTextView = editTextErrorLayoutTextView;
    this.errorLayout = errorLayout;
    this.errorLayoutAlignmentHelper = errorLayoutAlignmentHelper;
    this.inputLayout = inputLayout;
    this.phoneCountrySpinner = phoneCountrySpinner;
    this.phoneEditText = phoneEditText;
    this.phoneMain = phoneMain;
    this.phoneMessage = phoneMessage;
    this.phoneTV = phoneTV;
    this.verifySwitch = verifySwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes yield no layout parameters until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the layout root, not parent, is returned; parent only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.phone_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on a break it identifies the first absent view.
    int id;
    missingId: {
      id = R.id.bottomBarrier;
      // A view with this id but of another class throws ClassCastException at the assignment, not
      // the missing-view exception.
      Barrier bottomBarrier = rootView.findViewById(id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.edit_text_error_layout_text_view;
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

      id = R.id.inputLayout;
      LinearLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.phone_country_spinner;
      Spinner phoneCountrySpinner = rootView.findViewById(id);
      if (phoneCountrySpinner == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      TypeFacedEditText phoneEditText = rootView.findViewById(id);
      if (phoneEditText == null) {
        break missingId;
      }

      // The root is cast here, between the phone_edit_text and phone_message lookups. If the root
      // is not a ConstraintLayout and, say, verify_Switch is also absent, the caller gets
      // ClassCastException here and never sees the missing-view message.
      ConstraintLayout phoneMain = (ConstraintLayout) rootView;

      id = R.id.phone_message;
      TypeFacedTextView phoneMessage = rootView.findViewById(id);
      if (phoneMessage == null) {
        break missingId;
      }

      id = R.id.phone_TV;
      TypeFacedTextView phoneTV = rootView.findViewById(id);
      if (phoneTV == null) {
        break missingId;
      }

      id = R.id.verify_Switch;
      Switch verifySwitch = rootView.findViewById(id);
      if (verifySwitch == null) {
        break missingId;
      }

      // Repeats the cast above, which has already succeeded, so this cast cannot fail.
      return new PhoneLayoutBinding((ConstraintLayout) rootView, bottomBarrier,
          editTextErrorLayoutTextView, errorLayout, errorLayoutAlignmentHelper, inputLayout,
          phoneCountrySpinner, phoneEditText, phoneMain, phoneMessage, phoneTV, verifySwitch);
    }
    // getResourceName turns the int id into its package:type/entry name, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
