/*
 * Holds direct references to the views of the contractor_wage_details layout, whose root is a
 * ScrollView. Both inflate methods inflate that layout and pass its root to bind. bind looks up
 * each child by id and either returns a filled binding or throws. Callers then read the final
 * fields instead of calling findViewById again, and getRoot gives the view to place on screen.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class ContractorWageDetailsBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final EditText contractorMemo;

  @NonNull
  public final TextView contractorPaydate;

  /**
   * Always the same object as rootView: bind casts the root to ScrollView for both fields rather
   * than looking this one up by id.
   */
  @NonNull
  public final ScrollView detailScroll;

  @NonNull
  public final QuickContactBadge detailsContractorImage;

  @NonNull
  public final TextView detailsContractorname;

  @NonNull
  public final TextView detailsPayTypeMethod;

  @NonNull
  public final LinearLayout detailsWagesList;

  @NonNull
  public final TextView personInitials;

  public ContractorWageDetailsBinding(@NonNull ScrollView rootView,
      @NonNull EditText contractorMemo, @NonNull TextView contractorPaydate,
      @NonNull ScrollView detailScroll, @NonNull QuickContactBadge detailsContractorImage,
      @NonNull TextView detailsContractorname, @NonNull TextView detailsPayTypeMethod,
      @NonNull LinearLayout detailsWagesList, @NonNull TextView personInitials) {
    this.rootView = rootView;
    this.contractorMemo = contractorMemo;
    this.contractorPaydate = contractorPaydate;
    this.detailScroll = detailScroll;
    this.detailsContractorImage = detailsContractorImage;
    this.detailsContractorname = detailsContractorname;
    this.detailsPayTypeMethod = detailsPayTypeMethod;
    this.detailsWagesList = detailsWagesList;
    this.personInitials = personInitials;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContractorWageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContractorWageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // false here and done by hand below, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.contractor_wage_details, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContractorWageDetailsBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was missing.
    // Views are checked in the order below, and only the first absent one is reported.
    int id;
    missingId: {
      id = R.id.contractorMemo;
      EditText contractorMemo = rootView.findViewById(id);
      if (contractorMemo == null) {
        break missingId;
      }

      id = R.id.contractor_paydate;
      TextView contractorPaydate = rootView.findViewById(id);
      if (contractorPaydate == null) {
        break missingId;
      }

      // No lookup here: the cast throws ClassCastException if the given root is not a ScrollView.
      ScrollView detailScroll = (ScrollView) rootView;

      id = R.id.details_contractorImage;
      QuickContactBadge detailsContractorImage = rootView.findViewById(id);
      if (detailsContractorImage == null) {
        break missingId;
      }

      id = R.id.details_contractorname;
      TextView detailsContractorname = rootView.findViewById(id);
      if (detailsContractorname == null) {
        break missingId;
      }

      id = R.id.details_payTypeMethod;
      TextView detailsPayTypeMethod = rootView.findViewById(id);
      if (detailsPayTypeMethod == null) {
        break missingId;
      }

      id = R.id.details_wages_list;
      LinearLayout detailsWagesList = rootView.findViewById(id);
      if (detailsWagesList == null) {
        break missingId;
      }

      id = R.id.personInitials;
      TextView personInitials = rootView.findViewById(id);
      if (personInitials == null) {
        break missingId;
      }

      return new ContractorWageDetailsBinding((ScrollView) rootView, contractorMemo,
          contractorPaydate, detailScroll, detailsContractorImage, detailsContractorname,
          detailsPayTypeMethod, detailsWagesList, personInitials);
    }
    // For example, a layout without details_contractorname breaks at that check, and
    // getResourceName turns its id into the form package:id/details_contractorname for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
