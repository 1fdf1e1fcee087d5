/*
 * Binds the calendar layout: a LinearLayout root that also serves as calLayout, two GridViews for
 * weekday headings and dates, previous and next ImageViews, title, earliest and latest TextViews,
 * and a divider View. inflate creates the tree and hands it to bind. bind resolves the eight
 * children in a fixed order and stops at the first missing one with a NullPointerException that
 * names it. The returned object only holds references and keeps no other state.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class CalendarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout calLayout;

  @NonNull
  public final View calendarButtonbarDivider;

  @NonNull
  public final GridView calendarGridDates;

  @NonNull
  public final GridView calendarGridWeekdays;

  @NonNull
  public final TextView earliest;

  @NonNull
  public final TextView latest;

  @NonNull
  public final ImageView nextImg;

  @NonNull
  public final ImageView prevImg;

  @NonNull
  public final TextView title;

  public CalendarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout calLayout,
      @NonNull View calendarButtonbarDivider, @NonNull GridView calendarGridDates,
      @NonNull GridView calendarGridWeekdays, @NonNull TextView earliest, @NonNull TextView latest,
      @NonNull ImageView nextImg, @NonNull ImageView prevImg, @NonNull TextView title) {
    this.rootView = rootView;
    this.calLayout = calLayout;
    this.calendarButtonbarDivider = calendarButtonbarDivider;
    this.calendarGridDates = calendarGridDates;
    this.calendarGridWeekdays = calendarGridWeekdays;
    this.earliest = earliest;
    this.latest = latest;
    this.nextImg = nextImg;
    this.prevImg = prevImg;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the calendar root itself,
    // which bind then casts.
    View root = inflater.inflate(R.layout.calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // calLayout is the root cast to LinearLayout rather than a looked-up child, so it and
      // rootView are the same object. The cast fails with ClassCastException for any other root
      // type.
      LinearLayout calLayout = (LinearLayout) rootView;

      // The lookups run in this order and each one overwrites id first. So when both earliest and
      // title are missing, the exception names earliest, because its check comes first and the
      // block exits there.
      id = R.id.calendar_buttonbar_divider;
      // The divider is kept as a plain View, so it is matched by ID whatever its widget type.
      View calendarButtonbarDivider = rootView.findViewById(id);
      if (calendarButtonbarDivider == null) {
        break missingId;
      }

      id = R.id.calendar_grid_dates;
      GridView calendarGridDates = rootView.findViewById(id);
      if (calendarGridDates == null) {
        break missingId;
      }

      id = R.id.calendar_grid_weekdays;
      GridView calendarGridWeekdays = rootView.findViewById(id);
      if (calendarGridWeekdays == null) {
        break missingId;
      }

      id = R.id.earliest;
      TextView earliest = rootView.findViewById(id);
      if (earliest == null) {
        break missingId;
      }

      id = R.id.latest;
      TextView latest = rootView.findViewById(id);
      if (latest == null) {
        break missingId;
      }

      id = R.id.nextImg;
      ImageView nextImg = rootView.findViewById(id);
      if (nextImg == null) {
        break missingId;
      }

      id = R.id.prevImg;
      ImageView prevImg = rootView.findViewById(id);
      if (prevImg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null views.
      return new CalendarBinding((LinearLayout) rootView, calLayout, calendarButtonbarDivider,
          calendarGridDates, calendarGridWeekdays, earliest, latest, nextImg, prevImg, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
