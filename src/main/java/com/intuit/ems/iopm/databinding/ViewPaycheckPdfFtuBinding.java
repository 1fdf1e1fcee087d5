/*
 * Holds typed references to the view_paycheck_pdf_ftu layout, whose root is a QBPHybridBSComponent
 * holding a message and two buttons. inflate creates the layout, attaches it only on request, and
 * hands it to bind. bind looks up the negative button, the positive button and the message in that
 * order, and throws naming the first ID that is missing. getRoot returns the component cast from
 * the inflated root.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.ui.QBPHybridBSComponent;

public final class ViewPaycheckPdfFtuBinding implements ViewBinding {
  @NonNull
  public final QBPHybridBSComponent rootView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView viewPaycheckPdfBsMessage;

  public ViewPaycheckPdfFtuBinding(@NonNull QBPHybridBSComponent rootView,
      @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull TextView viewPaycheckPdfBsMessage) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.viewPaycheckPdfBsMessage = viewPaycheckPdfBsMessage;
  }

  @Override
  @NonNull
  public QBPHybridBSComponent getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaycheckPdfFtuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaycheckPdfFtuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the parent's layout params are used;
    // attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.view_paycheck_pdf_ftu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaycheckPdfFtuBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and id always holds the ID of the last lookup tried, which
    // after a break is the missing one.
    missingId: {
      id = R.id.negative_button;
      Button negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.view_paycheck_pdf_bs_message;
      TextView viewPaycheckPdfBsMessage = rootView.findViewById(id);
      if (viewPaycheckPdfBsMessage == null) {
        break missingId;
      }

      // The root must be a QBPHybridBSComponent, otherwise the cast throws ClassCastException.
      return new ViewPaycheckPdfFtuBinding((QBPHybridBSComponent) rootView, negativeButton,
          positiveButton, viewPaycheckPdfBsMessage);
    }
    // The resource name, not the raw integer, goes into the message so the failing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
