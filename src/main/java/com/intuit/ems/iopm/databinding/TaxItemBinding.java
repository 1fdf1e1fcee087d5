/*
 * Binds one tax item row: a LinearLayout root holding due date, name and net amount text views
 * plus a view under the tax_item_overdue id. The inflate methods load the tax_item layout and pass
 * its root to bind. bind resolves each child in order and throws a NullPointerException naming the
 * first one that is absent. The taxItem field is the root itself rather than a separate child.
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

public final class TaxItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView netAmount;

  @NonNull
  public final LinearLayout taxItem;

  /**
   * Typed as plain View, so the layout may use any widget under this id.
   */
  @NonNull
  public final View taxItemOverdue;

  public TaxItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dueDate,
      @NonNull TextView name, @NonNull TextView netAmount, @NonNull LinearLayout taxItem,
      @NonNull View taxItemOverdue) {
    this.rootView = rootView;
    this.dueDate = dueDate;
    this.name = name;
    this.netAmount = netAmount;
    this.taxItem = taxItem;
    this.taxItemOverdue = taxItemOverdue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tax_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaxItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.dueDate;
      TextView dueDate = rootView.findViewById(id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.netAmount;
      TextView netAmount = rootView.findViewById(id);
      if (netAmount == null) {
        break missingId;
      }

      // The root doubles as taxItem, so no lookup or null check is needed here; the root must
      // still be a LinearLayout for the cast to succeed.
      LinearLayout taxItem = (LinearLayout) rootView;

      id = R.id.tax_item_overdue;
      // findViewById searches the root and its descendants and returns the first view it reaches
      // with this id. A duplicate id in the row therefore resolves to whichever view the search
      // meets first.
      View taxItemOverdue = rootView.findViewById(id);
      if (taxItemOverdue == null) {
        break missingId;
      }

      return new TaxItemBinding((LinearLayout) rootView, dueDate, name, netAmount, taxItem,
          taxItemOverdue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
