/*
 * Typed holder for the alert_three_vertically_layed_out_buttons layout: a LinearLayout root and
 * three buttons found by ID. inflate builds the layout unattached, adds it to the parent only when
 * asked, and passes the root to bind. bind looks the buttons up in order 0, 1, 2 and stops at the
 * first that is absent.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class AlertThreeVerticallyLayedOutButtonsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button stackedButton0;

  @NonNull
  public final Button stackedButton1;

  @NonNull
  public final Button stackedButton2;

  public AlertThreeVerticallyLayedOutButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button stackedButton0, @NonNull Button stackedButton1,
      @NonNull Button stackedButton2) {
    this.rootView = rootView;
    this.stackedButton0 = stackedButton0;
    this.stackedButton1 = stackedButton1;
    this.stackedButton2 = stackedButton2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertThreeVerticallyLayedOutButtonsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertThreeVerticallyLayedOutButtonsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params here; it must be non-null when attachToParent is true
    // because addView is called on it.
    View root = inflater.inflate(R.layout.alert_three_vertically_layed_out_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertThreeVerticallyLayedOutButtonsBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's ID; when button 1 is missing, for example, the block breaks with
    // id equal to R.id.stacked_button_1 and button 2 is never searched.
    int id;
    missingId: {
      id = R.id.stacked_button_0;
      Button stackedButton0 = rootView.findViewById(id);
      if (stackedButton0 == null) {
        break missingId;
      }

      id = R.id.stacked_button_1;
      Button stackedButton1 = rootView.findViewById(id);
      if (stackedButton1 == null) {
        break missingId;
      }

      id = R.id.stacked_button_2;
      Button stackedButton2 = rootView.findViewById(id);
      if (stackedButton2 == null) {
        break missingId;
      }

      // Cast without a check: a root that is not a LinearLayout throws ClassCastException.
      return new AlertThreeVerticallyLayedOutButtonsBinding((LinearLayout) rootView,
          stackedButton0, stackedButton1, stackedButton2);
    }
    // Turns the missing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
