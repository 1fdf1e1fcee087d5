/*
 * Wraps the views of the ifsp_multi_schedule_adapter layout in final, typed fields, so callers can
 * reach them without looking each one up again. Both inflate overloads end in bind. bind finds
 * each required child by ID and throws if one is absent. Callers read root through getRoot to
 * place the layout in a view hierarchy.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class IfspMultiScheduleAdapterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Holds the same object as root. bind casts the root view itself instead of looking up a child
   * by ID, so this field never differs from root.
   */
  @NonNull
  public final LinearLayout paySchedBtn;

  @NonNull
  public final TextView schedPeriod;

  @NonNull
  public final TextView schedStatus;

  @NonNull
  public final TextView schedule;

  public IfspMultiScheduleAdapterBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout paySchedBtn, @NonNull TextView schedPeriod,
      @NonNull TextView schedStatus, @NonNull TextView schedule) {
    this.root = root;
    this.paySchedBtn = paySchedBtn;
    this.schedPeriod = schedPeriod;
    this.schedStatus = schedStatus;
    this.schedule = schedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static IfspMultiScheduleAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IfspMultiScheduleAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false lets the parent supply layout parameters
    // while leaving attachment to the next step. parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.ifsp_multi_schedule_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IfspMultiScheduleAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout paySchedBtn = (LinearLayout) rootView;

      id = R.id.schedPeriod;
      TextView schedPeriod = rootView.findViewById(id);
      if (schedPeriod == null) {
        break missingId;
      }

      id = R.id.schedStatus;
      TextView schedStatus = rootView.findViewById(id);
      if (schedStatus == null) {
        break missingId;
      }

      id = R.id.schedule;
      TextView schedule = rootView.findViewById(id);
      if (schedule == null) {
        break missingId;
      }

      return new IfspMultiScheduleAdapterBinding((LinearLayout) rootView, paySchedBtn, schedPeriod,
          schedStatus, schedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
