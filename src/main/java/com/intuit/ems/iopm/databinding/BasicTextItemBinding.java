/*
 * Binds the basic_text_item layout, whose LinearLayout root is exposed twice, as rootView and as
 * paySchedBtn, alongside one TextView child. inflate builds the view tree and passes it to bind,
 * which checks only for the schedule child and throws a NullPointerException naming it when it is
 * absent.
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

public final class BasicTextItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout paySchedBtn;

  @NonNull
  public final TextView schedule;

  public BasicTextItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout paySchedBtn,
      @NonNull TextView schedule) {
    this.rootView = rootView;
    this.paySchedBtn = paySchedBtn;
    this.schedule = schedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasicTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasicTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.basic_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicTextItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // paySchedBtn is the root itself, not a looked-up child, so both fields point to the same
      // LinearLayout. A root of any other type fails this cast with ClassCastException before the
      // schedule lookup runs.
      LinearLayout paySchedBtn = (LinearLayout) rootView;

      id = R.id.schedule;
      TextView schedule = rootView.findViewById(id);
      if (schedule == null) {
        break missingId;
      }

      return new BasicTextItemBinding((LinearLayout) rootView, paySchedBtn, schedule);
    }
    // getResourceName turns the numeric ID into its full package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
