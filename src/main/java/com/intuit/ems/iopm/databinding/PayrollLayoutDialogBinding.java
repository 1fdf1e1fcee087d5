/*
 * Binds the payroll_layout_dialog layout, a LinearLayout with a title and one content text view,
 * to final fields. Callers either inflate the layout or pass an existing root to bind. bind
 * resolves dialog_content_1 before dialog_title and throws a NullPointerException naming the first
 * id not found.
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

public final class PayrollLayoutDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dialogContent1;

  @NonNull
  public final TextView dialogTitle;

  public PayrollLayoutDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogContent1, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogContent1 = dialogContent1;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayrollLayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayrollLayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the explicit addView below, so the returned binding always wraps
    // the inflated LinearLayout and not the parent.
    View root = inflater.inflate(R.layout.payroll_layout_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayrollLayoutDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // id is overwritten before each lookup, so after a break it holds the failed view's id. A root
    // lacking both views reports dialog_content_1.
    missingId: {
      id = R.id.dialog_content_1;
      TextView dialogContent1 = rootView.findViewById(id);
      if (dialogContent1 == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound root is not a LinearLayout.
      return new PayrollLayoutDialogBinding((LinearLayout) rootView, dialogContent1, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
