/*
 * Binds the emppayline layout, whose root is a LinearLayout, to eight typed child-view fields. The
 * one-argument inflate delegates with no parent, so the view is created detached. The
 * three-argument form adds the view to the parent explicitly when asked and then calls bind. bind
 * walks the required IDs in a fixed order and either returns a fully populated instance or throws,
 * naming the first ID it could not resolve. Instances share no state, so each inflated layout gets
 * its own binding holding references into its own tree.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class EmppaylineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout empAmount;

  @NonNull
  public final LinearLayout empDetails;

  @NonNull
  public final TextView empPayLineAmount;

  @NonNull
  public final TextView empPayLineDetail;

  @NonNull
  public final QuickContactBadge empPayLineImage;

  @NonNull
  public final TextView empPayLineName;

  @NonNull
  public final TextView personInitials;

  @NonNull
  public final TextView secPcLabel;

  public EmppaylineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout empAmount,
      @NonNull LinearLayout empDetails, @NonNull TextView empPayLineAmount,
      @NonNull TextView empPayLineDetail, @NonNull QuickContactBadge empPayLineImage,
      @NonNull TextView empPayLineName, @NonNull TextView personInitials,
      @NonNull TextView secPcLabel) {
    this.rootView = rootView;
    this.empAmount = empAmount;
    this.empDetails = empDetails;
    this.empPayLineAmount = empPayLineAmount;
    this.empPayLineDetail = empPayLineDetail;
    this.empPayLineImage = empPayLineImage;
    this.empPayLineName = empPayLineName;
    this.personInitials = personInitials;
    this.secPcLabel = secPcLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmppaylineBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container generates layout parameters for the root, so its layout_
    // attributes from XML are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmppaylineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the view is added manually below, so
    // passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.emppayline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmppaylineBinding bind(@NonNull View rootView) {

    int id;
    // Lookups run in a fixed order and the block is left at the first null, with id still set to
    // that view's ID for the error path below.
    missingId: {
      id = R.id.emp_amount;
      LinearLayout empAmount = rootView.findViewById(id);
      if (empAmount == null) {
        break missingId;
      }

      id = R.id.emp_details;
      LinearLayout empDetails = rootView.findViewById(id);
      if (empDetails == null) {
        break missingId;
      }

      id = R.id.empPayLineAmount;
      TextView empPayLineAmount = rootView.findViewById(id);
      if (empPayLineAmount == null) {
        break missingId;
      }

      id = R.id.empPayLineDetail;
      TextView empPayLineDetail = rootView.findViewById(id);
      if (empPayLineDetail == null) {
        break missingId;
      }

      id = R.id.empPayLineImage;
      QuickContactBadge empPayLineImage = rootView.findViewById(id);
      if (empPayLineImage == null) {
        break missingId;
      }

      id = R.id.empPayLineName;
      TextView empPayLineName = rootView.findViewById(id);
      if (empPayLineName == null) {
        break missingId;
      }

      // EmployeeWageDetailsBinding looks up the same personInitials ID; each binding searches only
      // the subtree under its own root, so the two lookups do not interfere.
      id = R.id.personInitials;
      TextView personInitials = rootView.findViewById(id);
      if (personInitials == null) {
        break missingId;
      }

      id = R.id.secPcLabel;
      TextView secPcLabel = rootView.findViewById(id);
      if (secPcLabel == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout fails with
      // ClassCastException after all eight children were already found.
      return new EmppaylineBinding((LinearLayout) rootView, empAmount, empDetails, empPayLineAmount,
          empPayLineDetail, empPayLineImage, empPayLineName, personInitials, secPcLabel);
    }
    // Reached only through a break, so id always holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
