/*
 * Holds typed references to the views of the taxes_and_forms_list layout, so callers can reach
 * them without repeated lookups. Both inflate overloads create the layout, attach it to a parent
 * only when asked, and pass the root to bind. bind finds every required child by ID and builds the
 * holder; if any ID is absent it throws instead of returning a partly filled binding. getRoot
 * returns the outer LinearLayout that all the other fields sit under.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class TaxesAndFormsListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView noTaxPayments;

  @NonNull
  public final LinearLayout taxAndFormsList;

  @NonNull
  public final TextView taxesNumforms;

  @NonNull
  public final TextView taxesNumoverdue;

  @NonNull
  public final LinearLayout taxesOverdueLayout;

  @NonNull
  public final LinearLayout taxesStage;

  @NonNull
  public final TextView taxesTotalliablities;

  @NonNull
  public final TextView taxesWarningMessage;

  @NonNull
  public final Button yearEndButton;

  @NonNull
  public final LinearLayout yearEndButtonbar;

  public TaxesAndFormsListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noTaxPayments, @NonNull LinearLayout taxAndFormsList,
      @NonNull TextView taxesNumforms, @NonNull TextView taxesNumoverdue,
      @NonNull LinearLayout taxesOverdueLayout, @NonNull LinearLayout taxesStage,
      @NonNull TextView taxesTotalliablities, @NonNull TextView taxesWarningMessage,
      @NonNull Button yearEndButton, @NonNull LinearLayout yearEndButtonbar) {
    this.rootView = rootView;
    this.noTaxPayments = noTaxPayments;
    this.taxAndFormsList = taxAndFormsList;
    this.taxesNumforms = taxesNumforms;
    this.taxesNumoverdue = taxesNumoverdue;
    this.taxesOverdueLayout = taxesOverdueLayout;
    this.taxesStage = taxesStage;
    this.taxesTotalliablities = taxesTotalliablities;
    this.taxesWarningMessage = taxesWarningMessage;
    this.yearEndButton = yearEndButton;
    this.yearEndButtonbar = yearEndButtonbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaxesAndFormsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout gets no parent layout params and stays detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaxesAndFormsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params while the attach is
    // done separately below; parent must be non-null whenever attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.taxes_and_forms_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaxesAndFormsListBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so a break leaves id naming the first view that
    // was not found, and later lookups are skipped.
    missingId: {
      id = R.id.noTaxPayments;
      TextView noTaxPayments = rootView.findViewById(id);
      if (noTaxPayments == null) {
        break missingId;
      }

      id = R.id.tax_and_forms_list;
      LinearLayout taxAndFormsList = rootView.findViewById(id);
      if (taxAndFormsList == null) {
        break missingId;
      }

      id = R.id.taxes_numforms;
      TextView taxesNumforms = rootView.findViewById(id);
      if (taxesNumforms == null) {
        break missingId;
      }

      id = R.id.taxes_numoverdue;
      TextView taxesNumoverdue = rootView.findViewById(id);
      if (taxesNumoverdue == null) {
        break missingId;
      }

      id = R.id.taxes_overdue_layout;
      LinearLayout taxesOverdueLayout = rootView.findViewById(id);
      if (taxesOverdueLayout == null) {
        break missingId;
      }

      id = R.id.taxes_stage;
      LinearLayout taxesStage = rootView.findViewById(id);
      if (taxesStage == null) {
        break missingId;
      }

      id = R.id.taxes_totalliablities;
      TextView taxesTotalliablities = rootView.findViewById(id);
      if (taxesTotalliablities == null) {
        break missingId;
      }

      id = R.id.taxes_warning_message;
      TextView taxesWarningMessage = rootView.findViewById(id);
      if (taxesWarningMessage == null) {
        break missingId;
      }

      id = R.id.year_end_button;
      Button yearEndButton = rootView.findViewById(id);
      if (yearEndButton == null) {
        break missingId;
      }

      id = R.id.year_end_buttonbar;
      LinearLayout yearEndButtonbar = rootView.findViewById(id);
      if (yearEndButtonbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view tree whose root is another type throws
      // ClassCastException.
      return new TaxesAndFormsListBinding((LinearLayout) rootView, noTaxPayments,
          taxAndFormsList, taxesNumforms, taxesNumoverdue, taxesOverdueLayout, taxesStage,
          taxesTotalliablities, taxesWarningMessage, yearEndButton, yearEndButtonbar);
    }
    // The numeric ID is turned into its resource name, in the package:type/entry form, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
