/*
 * Wraps the employee_wage_details layout so callers reach its views through typed final fields
 * instead of repeated lookups. Either inflate overload builds the view tree and hands it to bind.
 * bind resolves each required child by ID in a fixed order and stops at the first one it cannot
 * find. The object holds only references to views and keeps no other state, so the views stay
 * owned by whatever hierarchy the root sits in.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class EmployeeWageDetailsBinding implements ViewBinding {
  /**
   * Same object as detailScroll: bind passes the root view into both constructor arguments, so
   * either field reaches the outer ScrollView.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ScrollView detailScroll;

  @NonNull
  public final QuickContactBadge detailsEmpImage;

  @NonNull
  public final TextView detailsEmpname;

  @NonNull
  public final TextView detailsPayTypeMethod;

  @NonNull
  public final TextView detailsSched;

  @NonNull
  public final LinearLayout detailsWagesList;

  @NonNull
  public final TextView personInitials;

  @NonNull
  public final SwitchCompat wageToggle;

  @NonNull
  public final LinearLayout wageToggleLayout;

  /**
   * Performs no checks of its own; bind is the path that ensures every argument was found, so
   * direct callers must supply non-null views themselves.
   */
  public EmployeeWageDetailsBinding(@NonNull ScrollView rootView, @NonNull ScrollView detailScroll,
      @NonNull QuickContactBadge detailsEmpImage, @NonNull TextView detailsEmpname,
      @NonNull TextView detailsPayTypeMethod, @NonNull TextView detailsSched,
      @NonNull LinearLayout detailsWagesList, @NonNull TextView personInitials,
      @NonNull SwitchCompat wageToggle, @NonNull LinearLayout wageToggleLayout) {
    this.rootView = rootView;
    this.detailScroll = detailScroll;
    this.detailsEmpImage = detailsEmpImage;
    this.detailsEmpname = detailsEmpname;
    this.detailsPayTypeMethod = detailsPayTypeMethod;
    this.detailsSched = detailsSched;
    this.detailsWagesList = detailsWagesList;
    this.personInitials = personInitials;
    this.wageToggle = wageToggle;
    this.wageToggleLayout = wageToggleLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmployeeWageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmployeeWageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while a non-null parent still
    // supplies layout parameters; attaching is done explicitly below, so attachToParent true with
    // a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.employee_wage_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmployeeWageDetailsBinding bind(@NonNull View rootView) {

    // The root itself is the scroll container, so a layout whose top element is not a ScrollView
    // fails here with a ClassCastException before any ID lookup.
    ScrollView detailScroll = (ScrollView) rootView;

    int id;
    // Each step stores its ID in id before searching, so breaking out leaves id naming the first
    // missing view; for example, if wage_toggle is absent, the six lookups before it succeed and
    // the error reports wage_toggle.
    missingId: {
      id = R.id.details_empImage;
      QuickContactBadge detailsEmpImage = rootView.findViewById(id);
      if (detailsEmpImage == null) {
        break missingId;
      }

      id = R.id.details_empname;
      TextView detailsEmpname = rootView.findViewById(id);
      if (detailsEmpname == null) {
        break missingId;
      }

      id = R.id.details_payTypeMethod;
      TextView detailsPayTypeMethod = rootView.findViewById(id);
      if (detailsPayTypeMethod == null) {
        break missingId;
      }

      id = R.id.details_sched;
      TextView detailsSched = rootView.findViewById(id);
      if (detailsSched == null) {
        break missingId;
      }

      id = R.id.details_wages_list;
      LinearLayout detailsWagesList = rootView.findViewById(id);
      if (detailsWagesList == null) {
        break missingId;
      }

      id = R.id.personInitials;
      TextView personInitials = rootView.findViewById(id);
      if (personInitials == null) {
        break missingId;
      }

      id = R.id.wage_toggle;
      SwitchCompat wageToggle = rootView.findViewById(id);
      if (wageToggle == null) {
        break missingId;
      }

      id = R.id.wage_toggle_layout;
      LinearLayout wageToggleLayout = rootView.findViewById(id);
      if (wageToggleLayout == null) {
        break missingId;
      }

      return new EmployeeWageDetailsBinding((ScrollView) rootView, detailScroll, detailsEmpImage,
          detailsEmpname, detailsPayTypeMethod, detailsSched, detailsWagesList, personInitials,
          wageToggle, wageToggleLayout);
    }
    // Turns the numeric ID into its package:type/entry resource name so the exception message
    // names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
