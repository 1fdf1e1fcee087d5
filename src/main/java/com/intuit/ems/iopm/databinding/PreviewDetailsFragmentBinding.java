/*
 * Binds the preview_details_fragment layout: a LinearLayout root with eight TextViews, four appPcs
 * value views and four payroll_preview views. inflate builds the tree from
 * R.layout.preview_details_fragment and passes the root to bind. bind looks up the eight views in
 * a fixed order and throws a NullPointerException naming the first missing id. Only after all are
 * found is the root cast and the binding built. No text is set here; the fields hand the views to
 * whatever code fills in the figures.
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

public final class PreviewDetailsFragmentBinding implements ViewBinding {
  /**
   * The inflated root, cast to LinearLayout in bind and returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView appPcsDeductionsValue;

  @NonNull
  public final TextView appPcsNetValue;

  @NonNull
  public final TextView appPcsTaxesValue;

  @NonNull
  public final TextView appPcsTotalValue;

  @NonNull
  public final TextView payrollPreviewDeductionsLabel;

  @NonNull
  public final TextView payrollPreviewNetPay;

  @NonNull
  public final TextView payrollPreviewTaxesLabel;

  @NonNull
  public final TextView payrollPreviewTotalLabel;

  /**
   * Copies the nine views into final fields with no checks; only bind guarantees each is non-null.
   */
  public PreviewDetailsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appPcsDeductionsValue, @NonNull TextView appPcsNetValue,
      @NonNull TextView appPcsTaxesValue, @NonNull TextView appPcsTotalValue,
      @NonNull TextView payrollPreviewDeductionsLabel, @NonNull TextView payrollPreviewNetPay,
      @NonNull TextView payrollPreviewTaxesLabel, @NonNull TextView payrollPreviewTotalLabel) {
    this.rootView = rootView;
    this.appPcsDeductionsValue = appPcsDeductionsValue;
    this.appPcsNetValue = appPcsNetValue;
    this.appPcsTaxesValue = appPcsTaxesValue;
    this.appPcsTotalValue = appPcsTotalValue;
    this.payrollPreviewDeductionsLabel = payrollPreviewDeductionsLabel;
    this.payrollPreviewNetPay = payrollPreviewNetPay;
    this.payrollPreviewTaxesLabel = payrollPreviewTaxesLabel;
    this.payrollPreviewTotalLabel = payrollPreviewTotalLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout parameters
    // until it is added to a group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the result the layout's own root, which bind
    // requires; the parent is passed only for layout parameters.
    View root = inflater.inflate(R.layout.preview_details_fragment, parent, false);
    // Adding the view by hand means attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewDetailsFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every lookup assigns id first, so a break out of this block carries the id of the view not
    // found to the error code below it.
    missingId: {
      // Values are checked before labels; if appPcsNetValue and payroll_preview_net_pay are both
      // absent, only appPcsNetValue is named.
      id = R.id.appPcsDeductionsValue;
      TextView appPcsDeductionsValue = rootView.findViewById(id);
      if (appPcsDeductionsValue == null) {
        break missingId;
      }

      id = R.id.appPcsNetValue;
      TextView appPcsNetValue = rootView.findViewById(id);
      if (appPcsNetValue == null) {
        break missingId;
      }

      id = R.id.appPcsTaxesValue;
      TextView appPcsTaxesValue = rootView.findViewById(id);
      if (appPcsTaxesValue == null) {
        break missingId;
      }

      id = R.id.appPcsTotalValue;
      TextView appPcsTotalValue = rootView.findViewById(id);
      if (appPcsTotalValue == null) {
        break missingId;
      }

      id = R.id.payroll_preview_deductions_label;
      TextView payrollPreviewDeductionsLabel = rootView.findViewById(id);
      if (payrollPreviewDeductionsLabel == null) {
        break missingId;
      }

      id = R.id.payroll_preview_net_pay;
      TextView payrollPreviewNetPay = rootView.findViewById(id);
      if (payrollPreviewNetPay == null) {
        break missingId;
      }

      id = R.id.payroll_preview_taxes_label;
      TextView payrollPreviewTaxesLabel = rootView.findViewById(id);
      if (payrollPreviewTaxesLabel == null) {
        break missingId;
      }

      id = R.id.payroll_preview_total_label;
      TextView payrollPreviewTotalLabel = rootView.findViewById(id);
      if (payrollPreviewTotalLabel == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a root of another type fails
      // with ClassCastException rather than the missing-view message.
      return new PreviewDetailsFragmentBinding((LinearLayout) rootView, appPcsDeductionsValue,
          appPcsNetValue, appPcsTaxesValue, appPcsTotalValue, payrollPreviewDeductionsLabel,
          payrollPreviewNetPay, payrollPreviewTaxesLabel, payrollPreviewTotalLabel);
    }
    // For example, a missing payroll_preview_taxes_label yields a message ending in
    // ":id/payroll_preview_taxes_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
