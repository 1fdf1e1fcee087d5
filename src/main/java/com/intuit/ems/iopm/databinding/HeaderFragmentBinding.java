/*
 * Exposes the header_fragment layout's fourteen required child views, a mix of text views, image
 * views and nested linear layouts, as final fields on one object. A caller either inflates the
 * layout through inflate, which then delegates to bind, or passes an already inflated tree to bind
 * directly. bind resolves the IDs one at a time in the same order as the fields and constructor
 * parameters. That order also decides which ID the error names when several are absent. The root
 * must be a LinearLayout because bind casts it before constructing the instance.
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

public final class HeaderFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView appPcsNetValue;

  @NonNull
  public final TextView appPcsPaydate;

  @NonNull
  public final TextView appPcsPayperiod;

  @NonNull
  public final ImageView approvecheckIcon;

  @NonNull
  public final TextView approvedLabel;

  @NonNull
  public final TextView approvemessage;

  @NonNull
  public final LinearLayout headerDetailsLayout;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final ImageView pendingIcon;

  @NonNull
  public final TextView personName;

  @NonNull
  public final TextView previewDateLabel;

  @NonNull
  public final TextView previewPayperiodLabel;

  @NonNull
  public final TextView totalPay;

  /**
   * Stores references only; nothing here verifies the arguments, which bind supplies after finding
   * each one non-null.
   */
  public HeaderFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView appPcsNetValue,
      @NonNull TextView appPcsPaydate, @NonNull TextView appPcsPayperiod,
      @NonNull ImageView approvecheckIcon, @NonNull TextView approvedLabel,
      @NonNull TextView approvemessage, @NonNull LinearLayout headerDetailsLayout,
      @NonNull LinearLayout messageLayout, @NonNull LinearLayout nameLayout,
      @NonNull ImageView pendingIcon, @NonNull TextView personName,
      @NonNull TextView previewDateLabel, @NonNull TextView previewPayperiodLabel,
      @NonNull TextView totalPay) {
    this.rootView = rootView;
    this.appPcsNetValue = appPcsNetValue;
    this.appPcsPaydate = appPcsPaydate;
    this.appPcsPayperiod = appPcsPayperiod;
    this.approvecheckIcon = approvecheckIcon;
    this.approvedLabel = approvedLabel;
    this.approvemessage = approvemessage;
    this.headerDetailsLayout = headerDetailsLayout;
    this.messageLayout = messageLayout;
    this.nameLayout = nameLayout;
    this.pendingIcon = pendingIcon;
    this.personName = personName;
    this.previewDateLabel = previewDateLabel;
    this.previewPayperiodLabel = previewPayperiodLabel;
    this.totalPay = totalPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attachment happens through addView only when
    // attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.header_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderFragmentBinding bind(@NonNull View rootView) {

    int id;
    // On the first null lookup the block is left with id unchanged; for example, if approvemessage
    // is missing, the five lookups before it succeed, id holds R.id.approvemessage, and the thrown
    // message names approvemessage.
    missingId: {
      id = R.id.appPcsNetValue;
      // The result type is inferred from the assignment, so a view carrying this ID but of another
      // class fails with ClassCastException rather than taking the missing-ID path.
      TextView appPcsNetValue = rootView.findViewById(id);
      if (appPcsNetValue == null) {
        break missingId;
      }

      id = R.id.appPcsPaydate;
      TextView appPcsPaydate = rootView.findViewById(id);
      if (appPcsPaydate == null) {
        break missingId;
      }

      id = R.id.appPcsPayperiod;
      TextView appPcsPayperiod = rootView.findViewById(id);
      if (appPcsPayperiod == null) {
        break missingId;
      }

      id = R.id.approvecheck_icon;
      ImageView approvecheckIcon = rootView.findViewById(id);
      if (approvecheckIcon == null) {
        break missingId;
      }

      id = R.id.approved_label;
      TextView approvedLabel = rootView.findViewById(id);
      if (approvedLabel == null) {
        break missingId;
      }

      id = R.id.approvemessage;
      TextView approvemessage = rootView.findViewById(id);
      if (approvemessage == null) {
        break missingId;
      }

      id = R.id.header_details_layout;
      LinearLayout headerDetailsLayout = rootView.findViewById(id);
      if (headerDetailsLayout == null) {
        break missingId;
      }

      id = R.id.message_layout;
      LinearLayout messageLayout = rootView.findViewById(id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.pending_icon;
      ImageView pendingIcon = rootView.findViewById(id);
      if (pendingIcon == null) {
        break missingId;
      }

      id = R.id.person_name;
      TextView personName = rootView.findViewById(id);
      if (personName == null) {
        break missingId;
      }

      id = R.id.preview_date_label;
      TextView previewDateLabel = rootView.findViewById(id);
      if (previewDateLabel == null) {
        break missingId;
      }

      id = R.id.preview_payperiod_label;
      TextView previewPayperiodLabel = rootView.findViewById(id);
      if (previewPayperiodLabel == null) {
        break missingId;
      }

      id = R.id.total_pay;
      TextView totalPay = rootView.findViewById(id);
      if (totalPay == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found, so a root of another
      // type still passes all fourteen lookups before failing here.
      return new HeaderFragmentBinding((LinearLayout) rootView, appPcsNetValue, appPcsPaydate,
          appPcsPayperiod, approvecheckIcon, approvedLabel, approvemessage, headerDetailsLayout,
          messageLayout, nameLayout, pendingIcon, personName, previewDateLabel,
          previewPayperiodLabel, totalPay);
    }
    // getResourceName produces the package:type/entry form, so the message identifies the layout
    // ID rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
