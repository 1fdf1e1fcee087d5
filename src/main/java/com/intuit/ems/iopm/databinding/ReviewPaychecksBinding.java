/*
 * Binds the paycheck review screen: a LinearLayout root with a PieChart, a chart heading, a frame
 * placeholder, header and values layouts, an approve Button and four priority TextViews. bind
 * resolves all ten children by id in field order and builds the binding only when every one is
 * found, so callers can use each field without null checks. The inflate overloads create the tree
 * from R.layout.review_paychecks and delegate to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.PieChart;
import com.intuit.ems.iopm.R;

public final class ReviewPaychecksBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PieChart chart1;

  @NonNull
  public final TextView chartHeader;

  @NonNull
  public final FrameLayout checkDetailsFragmentPlaceholder;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final Button payrollButtonApprove;

  /**
   * priority1 through priority4 are separate fields, each found by its own id and looked up in
   * numeric order.
   */
  @NonNull
  public final TextView priority1;

  @NonNull
  public final TextView priority2;

  @NonNull
  public final TextView priority3;

  @NonNull
  public final TextView priority4;

  @NonNull
  public final LinearLayout valuesLayout;

  public ReviewPaychecksBinding(
      @NonNull LinearLayout root,
      @NonNull PieChart chart1,
      @NonNull TextView chartHeader,
      @NonNull FrameLayout checkDetailsFragmentPlaceholder,
      @NonNull LinearLayout headerLayout,
      @NonNull Button payrollButtonApprove,
      @NonNull TextView priority1,
      @NonNull TextView priority2,
      @NonNull TextView priority3,
      @NonNull TextView priority4,
      @NonNull LinearLayout valuesLayout) {
    this.root = root;
    this.chart1 = chart1;
    this.chartHeader = chartHeader;
    this.checkDetailsFragmentPlaceholder = checkDetailsFragmentPlaceholder;
    this.headerLayout = headerLayout;
    this.payrollButtonApprove = payrollButtonApprove;
    this.priority1 = priority1;
    this.priority2 = priority2;
    this.priority3 = priority3;
    this.priority4 = priority4;
    this.valuesLayout = valuesLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Lookups run in the same order as the constructor parameters, and the first null ends the
   * block. With chart1 present but chart_header absent, the error names chart_header and the later
   * eight ids are never tried.
   */
  @NonNull
  public static ReviewPaychecksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chart1;
      // The cast assumes the view under R.id.chart1 is a PieChart; another type throws
      // ClassCastException rather than the missing-view error.
      PieChart chart1 = (PieChart) rootView.findViewById(id);
      if (chart1 == null) {
        break missingId;
      }

      id = R.id.chart_header;
      TextView chartHeader = (TextView) rootView.findViewById(id);
      if (chartHeader == null) {
        break missingId;
      }

      id = R.id.checkDetailsFragmentPlaceholder;
      FrameLayout checkDetailsFragmentPlaceholder = (FrameLayout) rootView.findViewById(id);
      if (checkDetailsFragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = (LinearLayout) rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.payroll_button_approve;
      Button payrollButtonApprove = (Button) rootView.findViewById(id);
      if (payrollButtonApprove == null) {
        break missingId;
      }

      id = R.id.priority1;
      TextView priority1 = (TextView) rootView.findViewById(id);
      if (priority1 == null) {
        break missingId;
      }

      id = R.id.priority2;
      TextView priority2 = (TextView) rootView.findViewById(id);
      if (priority2 == null) {
        break missingId;
      }

      id = R.id.priority3;
      TextView priority3 = (TextView) rootView.findViewById(id);
      if (priority3 == null) {
        break missingId;
      }

      id = R.id.priority4;
      TextView priority4 = (TextView) rootView.findViewById(id);
      if (priority4 == null) {
        break missingId;
      }

      id = R.id.values_layout;
      LinearLayout valuesLayout = (LinearLayout) rootView.findViewById(id);
      if (valuesLayout == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after every lookup has succeeded, and all ten
      // references are passed in declaration order.
      return new ReviewPaychecksBinding((LinearLayout) rootView, chart1, chartHeader,
          checkDetailsFragmentPlaceholder, headerLayout, payrollButtonApprove, priority1, priority2,
          priority3, priority4, valuesLayout);
    }
    // id holds the id of the failed lookup. getResourceName turns it into a "package:type/entry"
    // string appended to the message, ending in "id/values_layout" when only the last view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ReviewPaychecksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewPaychecksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the screen root for bind. Attaching is manual
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.review_paychecks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
