/*
 * Holds direct references to the seven views of the payemployees layout: a CoordinatorLayout root,
 * a hybrid bottom sheet with its body text and button, an employee list, a pay-date text and a
 * period spinner. Both inflate overloads lead into bind, which looks up each child by id and
 * either builds the binding or throws, naming the first id it could not find. Every field is final
 * and is set once in the constructor, so one instance always refers to the same views.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.ui.QBPHybridBSComponent;

public final class PayemployeesBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final QBPHybridBSComponent deleteUaChecksBottomSheet;

  @NonNull
  public final TextView deleteUaChecksBsBody;

  @NonNull
  public final Button deleteUaChecksButton;

  @NonNull
  public final ListView previewEmpList;

  @NonNull
  public final TextView previewPaydate;

  @NonNull
  public final Spinner previewPeriod;

  public PayemployeesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull QBPHybridBSComponent deleteUaChecksBottomSheet,
      @NonNull TextView deleteUaChecksBsBody, @NonNull Button deleteUaChecksButton,
      @NonNull ListView previewEmpList, @NonNull TextView previewPaydate,
      @NonNull Spinner previewPeriod) {
    this.rootView = rootView;
    this.deleteUaChecksBottomSheet = deleteUaChecksBottomSheet;
    this.deleteUaChecksBsBody = deleteUaChecksBsBody;
    this.deleteUaChecksButton = deleteUaChecksButton;
    this.previewEmpList = previewEmpList;
    this.previewPaydate = previewPaydate;
    this.previewPeriod = previewPeriod;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static PayemployeesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayemployeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params from it, while false keeps the view
    // detached. Attaching is then done explicitly below, so bind always receives the layout's own
    // root rather than the parent, which the inflater would return if asked to attach.
    View root = inflater.inflate(R.layout.payemployees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayemployeesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each lookup stores its id before searching, so a break carries the id of the view that
    // failed. If preview_empList is absent, the three earlier views are found, id holds
    // R.id.preview_empList, and the exception names it.
    missingId: {
      id = R.id.delete_ua_checks_bottom_sheet;
      QBPHybridBSComponent deleteUaChecksBottomSheet = rootView.findViewById(id);
      if (deleteUaChecksBottomSheet == null) {
        break missingId;
      }

      id = R.id.delete_ua_checks_bs_body;
      TextView deleteUaChecksBsBody = rootView.findViewById(id);
      if (deleteUaChecksBsBody == null) {
        break missingId;
      }

      id = R.id.delete_ua_checks_button;
      Button deleteUaChecksButton = rootView.findViewById(id);
      if (deleteUaChecksButton == null) {
        break missingId;
      }

      id = R.id.preview_empList;
      ListView previewEmpList = rootView.findViewById(id);
      if (previewEmpList == null) {
        break missingId;
      }

      id = R.id.preview_paydate;
      TextView previewPaydate = rootView.findViewById(id);
      if (previewPaydate == null) {
        break missingId;
      }

      id = R.id.preview_period;
      Spinner previewPeriod = rootView.findViewById(id);
      if (previewPeriod == null) {
        break missingId;
      }

      // This is reached only when all six lookups succeeded. The cast requires the layout root to
      // be a CoordinatorLayout and throws ClassCastException otherwise.
      return new PayemployeesBinding((CoordinatorLayout) rootView, deleteUaChecksBottomSheet,
          deleteUaChecksBsBody, deleteUaChecksButton, previewEmpList, previewPaydate,
          previewPeriod);
    }
    // getResourceName turns the integer id into its full resource name, which keeps the message
    // readable. Throwing here means no binding is ever returned with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
