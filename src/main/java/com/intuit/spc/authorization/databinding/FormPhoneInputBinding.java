/*
 * Holds direct references to the views of the form_phone_input layout, so callers need not search
 * the view tree again. A binding comes either from one of the two inflate overloads, which both
 * end in bind, or from calling bind on a view that already exists. bind finds each required child
 * by id in a fixed order, casts the root to LinearLayout, and passes everything to the
 * constructor. The resulting fields are final and point at the same view objects that stay in the
 * tree.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FormPhoneInputBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; it is the view handed to bind, not one found
   * by id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final TextView countryCodeTextView;

  @NonNull
  public final LinearLayout countryLayout;

  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final Space errorLayoutAlignmentHelper;

  @NonNull
  public final TypeFacedTextView errorTextView;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final TypeFacedTextView labelTextView;

  @NonNull
  public final TypeFacedTextView messagingRateTextView;

  @NonNull
  public final TypeFacedEditText phoneEditText;

  @NonNull
  public final Switch verificationSwitch;

  /**
   * Only stores the references and checks nothing, so any caller other than bind must supply views
   * that belong to one inflated layout.
   */
  public FormPhoneInputBinding(@NonNull LinearLayout rootView, @NonNull Barrier bottomBarrier,
      @NonNull TextView countryCodeTextView, @NonNull LinearLayout countryLayout,
      @NonNull Spinner countrySpinner, @NonNull RelativeLayout errorLayout,
      @NonNull Space errorLayoutAlignmentHelper, @NonNull TypeFacedTextView errorTextView,
      @NonNull LinearLayout inputLayout, @NonNull TypeFacedTextView labelTextView,
      @NonNull TypeFacedTextView messagingRateTextView, @NonNull TypeFacedEditText phoneEditText,
      @NonNull Switch verificationSwitch) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.countryCodeTextView = countryCodeTextView;
    this.countryLayout = countryLayout;
    this.countrySpinner = countrySpinner;
    this.errorLayout = errorLayout;
    this.errorLayoutAlignmentHelper = errorLayoutAlignmentHelper;
    this.errorTextView = errorTextView;
    this.inputLayout = inputLayout;
    this.labelTextView = labelTextView;
    this.messagingRateTextView = messagingRateTextView;
    this.phoneEditText = phoneEditText;
    this.verificationSwitch = verificationSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container and the caller must add it to a parent itself.
   */
  @NonNull
  public static FormPhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it directly.
   */
  @NonNull
  public static FormPhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout parameters suited to
    // parent while leaving the adding to the next step, so the view is attached exactly once.
    View root = inflater.inflate(R.layout.form_phone_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FormPhoneInputBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found; with both countrySpinner and phoneEditText absent, the break at
    // countrySpinner fires first and only that name is reported.
    missingId: {
      id = R.id.bottomBarrier;
      // The generic result of findViewById is cast to Barrier on assignment, so a view with this
      // id but another type throws ClassCastException instead of breaking out.
      Barrier bottomBarrier = rootView.findViewById(id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.countryCodeTextView;
      TextView countryCodeTextView = rootView.findViewById(id);
      if (countryCodeTextView == null) {
        break missingId;
      }

      id = R.id.countryLayout;
      LinearLayout countryLayout = rootView.findViewById(id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.countrySpinner;
      Spinner countrySpinner = rootView.findViewById(id);
      if (countrySpinner == null) {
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

      id = R.id.errorTextView;
      TypeFacedTextView errorTextView = rootView.findViewById(id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      LinearLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.labelTextView;
      TypeFacedTextView labelTextView = rootView.findViewById(id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.messagingRateTextView;
      TypeFacedTextView messagingRateTextView = rootView.findViewById(id);
      if (messagingRateTextView == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      TypeFacedEditText phoneEditText = rootView.findViewById(id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.verificationSwitch;
      Switch verificationSwitch = rootView.findViewById(id);
      if (verificationSwitch == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a LinearLayout throws
      // ClassCastException here, after every child was found.
      return new FormPhoneInputBinding((LinearLayout) rootView, bottomBarrier, countryCodeTextView,
          countryLayout, countrySpinner, errorLayout, errorLayoutAlignmentHelper, errorTextView,
          inputLayout, labelTextView, messagingRateTextView, phoneEditText, verificationSwitch);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception, so bind never returns null, in keeping with its
    // @NonNull return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
