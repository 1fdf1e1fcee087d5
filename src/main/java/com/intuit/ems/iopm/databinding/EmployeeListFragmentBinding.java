/*
 * Binds the employee_list_fragment layout, a LinearLayout root holding one ListView. inflate
 * creates the tree and bind finds the list by id, throwing a NullPointerException that names the
 * id if it is absent.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class EmployeeListFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView depositList;

  public EmployeeListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView depositList) {
    this.rootView = rootView;
    this.depositList = depositList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmployeeListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmployeeListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so bind gets the layout root; a true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.employee_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmployeeListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deposit_list;
      ListView depositList = rootView.findViewById(id);
      if (depositList == null) {
        break missingId;
      }

      // Reached only when deposit_list was found; the root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new EmployeeListFragmentBinding((LinearLayout) rootView, depositList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
