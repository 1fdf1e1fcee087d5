/*
 * Wraps the list_item view tree: a root LinearLayout holding two LinearLayouts, three TextViews
 * and one ImageView, kept in public final fields. inflate builds the tree from R.layout.list_item
 * and bind resolves the six children by id. bind throws NullPointerException with the name of the
 * first missing id. A caller with an already inflated tree can call bind directly.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout apprEmpAmount;

  @NonNull
  public final LinearLayout apprEmpDetail;

  @NonNull
  public final TextView apprEmpNetAmt;

  @NonNull
  public final TextView apprEmpname;

  @NonNull
  public final TextView paperCheck;

  @NonNull
  public final ImageView sigDiff;

  public ListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout apprEmpAmount,
      @NonNull LinearLayout apprEmpDetail, @NonNull TextView apprEmpNetAmt,
      @NonNull TextView apprEmpname, @NonNull TextView paperCheck, @NonNull ImageView sigDiff) {
    this.rootView = rootView;
    this.apprEmpAmount = apprEmpAmount;
    this.apprEmpDetail = apprEmpDetail;
    this.apprEmpNetAmt = apprEmpNetAmt;
    this.apprEmpname = apprEmpname;
    this.paperCheck = paperCheck;
    this.sigDiff = sigDiff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the root layout params from parent but
    // returns the item root itself; it is added to parent below only on request.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appr_empAmount;
      // The assignment casts the found view to LinearLayout, so a differently typed view under
      // appr_empAmount throws ClassCastException rather than being reported as missing.
      LinearLayout apprEmpAmount = rootView.findViewById(id);
      if (apprEmpAmount == null) {
        break missingId;
      }

      id = R.id.appr_empDetail;
      LinearLayout apprEmpDetail = rootView.findViewById(id);
      if (apprEmpDetail == null) {
        break missingId;
      }

      id = R.id.appr_empNetAmt;
      TextView apprEmpNetAmt = rootView.findViewById(id);
      if (apprEmpNetAmt == null) {
        break missingId;
      }

      id = R.id.appr_empname;
      TextView apprEmpname = rootView.findViewById(id);
      if (apprEmpname == null) {
        break missingId;
      }

      id = R.id.paper_check;
      TextView paperCheck = rootView.findViewById(id);
      if (paperCheck == null) {
        break missingId;
      }

      id = R.id.sig_diff;
      ImageView sigDiff = rootView.findViewById(id);
      if (sigDiff == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; rootView must be a LinearLayout for the cast.
      return new ListItemBinding((LinearLayout) rootView, apprEmpAmount, apprEmpDetail,
          apprEmpNetAmt, apprEmpname, paperCheck, sigDiff);
    }
    // Example: if sig_diff alone is absent, id is R.id.sig_diff here and the message ends with
    // id/sig_diff.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
