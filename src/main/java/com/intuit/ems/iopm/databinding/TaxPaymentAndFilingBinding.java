/*
 * Binds the tax payment and filing layout and exposes sixteen child views plus the LinearLayout
 * root: eight text views, four linear layouts, two images, a plain divider view and a view stub.
 * The inflate overloads load tax_payment_and_filing and delegate to bind. bind resolves every
 * child in a fixed order and throws a NullPointerException naming the first one that is missing.
 * All fields are final and are set once by the constructor, which stores exactly what bind passes.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class TaxPaymentAndFilingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView liabilityPeriod;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView netAmount;

  @NonNull
  public final TextView payDate;

  @NonNull
  public final LinearLayout paydateLayout;

  @NonNull
  public final TextView taxDetailDue;

  @NonNull
  public final LinearLayout taxItemDetailLayout;

  @NonNull
  public final View taxdetailsDividerTotal;

  @NonNull
  public final ImageView taxdetailsImageStamp;

  @NonNull
  public final ImageView taxdetailsWarningImage;

  @NonNull
  public final LinearLayout taxdetailsWarningLayout;

  @NonNull
  public final TextView taxdetailsWarningText;

  @NonNull
  public final LinearLayout totalAmountDueLayout;

  @NonNull
  public final TextView totalPaymentTag;

  /**
   * A ViewStub replaces itself in its parent when it is inflated. bind expects to find the stub
   * itself under this id, so it should run before the stub is inflated.
   */
  @NonNull
  public final ViewStub viewTaxAndFormsPDF;

  /**
   * Parameters are positional and many share a type, so swapping two TextView arguments still
   * compiles but binds the wrong views; bind passes them in field order.
   */
  public TaxPaymentAndFilingBinding(@NonNull LinearLayout rootView, @NonNull TextView dueDate,
      @NonNull TextView liabilityPeriod, @NonNull TextView name, @NonNull TextView netAmount,
      @NonNull TextView payDate, @NonNull LinearLayout paydateLayout,
      @NonNull TextView taxDetailDue, @NonNull LinearLayout taxItemDetailLayout,
      @NonNull View taxdetailsDividerTotal, @NonNull ImageView taxdetailsImageStamp,
      @NonNull ImageView taxdetailsWarningImage, @NonNull LinearLayout taxdetailsWarningLayout,
      @NonNull TextView taxdetailsWarningText, @NonNull LinearLayout totalAmountDueLayout,
      @NonNull TextView totalPaymentTag, @NonNull ViewStub viewTaxAndFormsPDF) {
    this.rootView = rootView;
    this.dueDate = dueDate;
    this.liabilityPeriod = liabilityPeriod;
    this.name = name;
    this.netAmount = netAmount;
    this.payDate = payDate;
    this.paydateLayout = paydateLayout;
    this.taxDetailDue = taxDetailDue;
    this.taxItemDetailLayout = taxItemDetailLayout;
    this.taxdetailsDividerTotal = taxdetailsDividerTotal;
    this.taxdetailsImageStamp = taxdetailsImageStamp;
    this.taxdetailsWarningImage = taxdetailsWarningImage;
    this.taxdetailsWarningLayout = taxdetailsWarningLayout;
    this.taxdetailsWarningText = taxdetailsWarningText;
    this.totalAmountDueLayout = totalAmountDueLayout;
    this.totalPaymentTag = totalPaymentTag;
    this.viewTaxAndFormsPDF = viewTaxAndFormsPDF;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaxPaymentAndFilingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaxPaymentAndFilingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tax_payment_and_filing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaxPaymentAndFilingBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // dueDate, name and netAmount use the same ids as the tax item row, but the search covers
      // only this root's tree, so views elsewhere do not interfere.
      id = R.id.dueDate;
      // findViewById is generic, so its result is cast to the declared type on assignment. A view
      // with this id but a different class fails with a ClassCastException instead of the
      // missing-view message.
      TextView dueDate = rootView.findViewById(id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.liabilityPeriod;
      TextView liabilityPeriod = rootView.findViewById(id);
      if (liabilityPeriod == null) {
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

      id = R.id.payDate;
      TextView payDate = rootView.findViewById(id);
      if (payDate == null) {
        break missingId;
      }

      id = R.id.paydate_layout;
      LinearLayout paydateLayout = rootView.findViewById(id);
      if (paydateLayout == null) {
        break missingId;
      }

      id = R.id.tax_detail_due;
      TextView taxDetailDue = rootView.findViewById(id);
      if (taxDetailDue == null) {
        break missingId;
      }

      id = R.id.tax_item_detail_layout;
      LinearLayout taxItemDetailLayout = rootView.findViewById(id);
      if (taxItemDetailLayout == null) {
        break missingId;
      }

      id = R.id.taxdetails_divider_total;
      // Declared as plain View, so whatever widget the layout uses under this id is accepted.
      View taxdetailsDividerTotal = rootView.findViewById(id);
      if (taxdetailsDividerTotal == null) {
        break missingId;
      }

      id = R.id.taxdetails_image_stamp;
      ImageView taxdetailsImageStamp = rootView.findViewById(id);
      if (taxdetailsImageStamp == null) {
        break missingId;
      }

      id = R.id.taxdetails_warning_image;
      ImageView taxdetailsWarningImage = rootView.findViewById(id);
      if (taxdetailsWarningImage == null) {
        break missingId;
      }

      id = R.id.taxdetails_warning_layout;
      LinearLayout taxdetailsWarningLayout = rootView.findViewById(id);
      if (taxdetailsWarningLayout == null) {
        break missingId;
      }

      id = R.id.taxdetails_warning_text;
      TextView taxdetailsWarningText = rootView.findViewById(id);
      if (taxdetailsWarningText == null) {
        break missingId;
      }

      id = R.id.totalAmountDueLayout;
      LinearLayout totalAmountDueLayout = rootView.findViewById(id);
      if (totalAmountDueLayout == null) {
        break missingId;
      }

      id = R.id.totalPaymentTag;
      TextView totalPaymentTag = rootView.findViewById(id);
      if (totalPaymentTag == null) {
        break missingId;
      }

      id = R.id.viewTaxAndFormsPDF;
      ViewStub viewTaxAndFormsPDF = rootView.findViewById(id);
      if (viewTaxAndFormsPDF == null) {
        break missingId;
      }

      // This return is reached only after all sixteen checks pass; the root cast still requires a
      // LinearLayout.
      return new TaxPaymentAndFilingBinding((LinearLayout) rootView, dueDate, liabilityPeriod,
          name, netAmount, payDate, paydateLayout, taxDetailDue, taxItemDetailLayout,
          taxdetailsDividerTotal, taxdetailsImageStamp, taxdetailsWarningImage,
          taxdetailsWarningLayout, taxdetailsWarningText, totalAmountDueLayout, totalPaymentTag,
          viewTaxAndFormsPDF);
    }
    // id holds the last id assigned before the break. For example, if only taxdetails_warning_text
    // is missing, thirteen lookups have run and the message ends with id/taxdetails_warning_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
