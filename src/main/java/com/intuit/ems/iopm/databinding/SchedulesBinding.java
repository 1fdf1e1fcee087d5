/*
 * Binds the schedules layout: a LinearLayout root containing a contractor TextView, a
 * pay-contractor LinearLayout and a ListView. bind finds the three children in that order and
 * throws on the first one missing. The inflate overloads build the tree from R.layout.schedules
 * and pass its root to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class SchedulesBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView contractorText;

  /**
   * Typed as LinearLayout, not Button, so the view carrying this id must be a LinearLayout or the
   * cast in bind fails.
   */
  @NonNull
  public final LinearLayout payContButton;

  @NonNull
  public final ListView schedulesList;

  public SchedulesBinding(
      @NonNull LinearLayout root,
      @NonNull TextView contractorText,
      @NonNull LinearLayout payContButton,
      @NonNull ListView schedulesList) {
    this.root = root;
    this.contractorText = contractorText;
    this.payContButton = payContButton;
    this.schedulesList = schedulesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SchedulesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contractorText;
      TextView contractorText = (TextView) rootView.findViewById(id);
      if (contractorText == null) {
        break missingId;
      }

      id = R.id.payContButton;
      LinearLayout payContButton = (LinearLayout) rootView.findViewById(id);
      if (payContButton == null) {
        break missingId;
      }

      id = R.id.schedules_list;
      // No adapter is set here; the binding only supplies the ListView reference.
      ListView schedulesList = (ListView) rootView.findViewById(id);
      if (schedulesList == null) {
        break missingId;
      }

      return new SchedulesBinding((LinearLayout) rootView, contractorText, payContButton,
          schedulesList);
    }
    // id names the first missing view in the order contractorText, payContButton, schedules_list;
    // later ids are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SchedulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchedulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the schedules root. A non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.schedules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
