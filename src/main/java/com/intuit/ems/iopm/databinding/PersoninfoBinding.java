/*
 * Wraps the view tree of the personinfo layout and exposes its root plus seventeen child views as
 * final fields, so callers reach them without repeated lookups. inflate builds the tree from
 * R.layout.personinfo, optionally adds it to a parent, and hands the root to bind. bind resolves
 * every child by id and null-checks each one before it calls the constructor. bind therefore
 * either returns a binding with every field filled or throws a NullPointerException naming the
 * first absent id. No method here sets text, images or listeners; the fields point at the live
 * views inside the layout.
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

public final class PersoninfoBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed LinearLayout because bind casts the root view to that type;
   * getRoot returns this same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressImage;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final TextView payMethodValue;

  @NonNull
  public final TextView payTypeValue;

  @NonNull
  public final QuickContactBadge personDetailImage;

  @NonNull
  public final TextView personDetailName;

  @NonNull
  public final LinearLayout personDetailTitle;

  @NonNull
  public final TextView personInitials;

  @NonNull
  public final TextView personType;

  @NonNull
  public final LinearLayout personinfoEmailLayout;

  @NonNull
  public final LinearLayout personinfoPaytypeLayout;

  @NonNull
  public final LinearLayout personinfoPhoneLayout;

  @NonNull
  public final LinearLayout sickPayLayout;

  @NonNull
  public final TextView sickPayValue;

  @NonNull
  public final LinearLayout vacPayLayout;

  @NonNull
  public final TextView vacPayValue;

  public PersoninfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addressImage,
      @NonNull LinearLayout addressLayout, @NonNull TextView addressValue,
      @NonNull TextView payMethodValue, @NonNull TextView payTypeValue,
      @NonNull QuickContactBadge personDetailImage, @NonNull TextView personDetailName,
      @NonNull LinearLayout personDetailTitle, @NonNull TextView personInitials,
      @NonNull TextView personType, @NonNull LinearLayout personinfoEmailLayout,
      @NonNull LinearLayout personinfoPaytypeLayout, @NonNull LinearLayout personinfoPhoneLayout,
      @NonNull LinearLayout sickPayLayout, @NonNull TextView sickPayValue,
      @NonNull LinearLayout vacPayLayout, @NonNull TextView vacPayValue) {
    this.rootView = rootView;
    this.addressImage = addressImage;
    this.addressLayout = addressLayout;
    this.addressValue = addressValue;
    this.payMethodValue = payMethodValue;
    this.payTypeValue = payTypeValue;
    this.personDetailImage = personDetailImage;
    this.personDetailName = personDetailName;
    this.personDetailTitle = personDetailTitle;
    this.personInitials = personInitials;
    this.personType = personType;
    this.personinfoEmailLayout = personinfoEmailLayout;
    this.personinfoPaytypeLayout = personinfoPaytypeLayout;
    this.personinfoPhoneLayout = personinfoPhoneLayout;
    this.sickPayLayout = sickPayLayout;
    this.sickPayValue = sickPayValue;
    this.vacPayLayout = vacPayLayout;
    this.vacPayValue = vacPayValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The covariant LinearLayout return type lets callers use layout-specific methods on the root
    // without casting.
    return rootView;
  }

  @NonNull
  public static PersoninfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no parent type to build layout parameters from, so the
    // root's layout_ attributes are not applied and the root gets default parameters when it is
    // later added to a group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersoninfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false even when attaching, so inflate returns the layout's own root
    // rather than the parent; the parent is still passed so the root gets layout parameters of the
    // parent's type.
    View root = inflater.inflate(R.layout.personinfo, parent, false);
    // Attachment is done by hand here, so attachToParent true with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersoninfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Labeled block: each step sets id before its lookup, so a break leaves id naming the absent
    // view; control only falls out of the block on a miss, because success returns inside it.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss: if both addressValue and
      // vacPayValue are absent, only addressValue is reported.
      id = R.id.addressImage;
      LinearLayout addressImage = rootView.findViewById(id);
      if (addressImage == null) {
        break missingId;
      }

      id = R.id.addressLayout;
      LinearLayout addressLayout = rootView.findViewById(id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.addressValue;
      TextView addressValue = rootView.findViewById(id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.payMethodValue;
      TextView payMethodValue = rootView.findViewById(id);
      if (payMethodValue == null) {
        break missingId;
      }

      id = R.id.payTypeValue;
      TextView payTypeValue = rootView.findViewById(id);
      if (payTypeValue == null) {
        break missingId;
      }

      id = R.id.personDetailImage;
      QuickContactBadge personDetailImage = rootView.findViewById(id);
      if (personDetailImage == null) {
        break missingId;
      }

      id = R.id.personDetailName;
      TextView personDetailName = rootView.findViewById(id);
      if (personDetailName == null) {
        break missingId;
      }

      id = R.id.personDetailTitle;
      LinearLayout personDetailTitle = rootView.findViewById(id);
      if (personDetailTitle == null) {
        break missingId;
      }

      id = R.id.personInitials;
      TextView personInitials = rootView.findViewById(id);
      if (personInitials == null) {
        break missingId;
      }

      id = R.id.personType;
      TextView personType = rootView.findViewById(id);
      if (personType == null) {
        break missingId;
      }

      id = R.id.personinfo_email_layout;
      LinearLayout personinfoEmailLayout = rootView.findViewById(id);
      if (personinfoEmailLayout == null) {
        break missingId;
      }

      id = R.id.personinfo_paytype_layout;
      LinearLayout personinfoPaytypeLayout = rootView.findViewById(id);
      if (personinfoPaytypeLayout == null) {
        break missingId;
      }

      id = R.id.personinfo_phone_layout;
      LinearLayout personinfoPhoneLayout = rootView.findViewById(id);
      if (personinfoPhoneLayout == null) {
        break missingId;
      }

      id = R.id.sickPayLayout;
      LinearLayout sickPayLayout = rootView.findViewById(id);
      if (sickPayLayout == null) {
        break missingId;
      }

      id = R.id.sickPayValue;
      TextView sickPayValue = rootView.findViewById(id);
      if (sickPayValue == null) {
        break missingId;
      }

      id = R.id.vacPayLayout;
      LinearLayout vacPayLayout = rootView.findViewById(id);
      if (vacPayLayout == null) {
        break missingId;
      }

      id = R.id.vacPayValue;
      TextView vacPayValue = rootView.findViewById(id);
      if (vacPayValue == null) {
        break missingId;
      }

      // The root cast runs only after all seventeen lookups succeed, so a root that is not a
      // LinearLayout raises ClassCastException instead of the missing-view message.
      return new PersoninfoBinding((LinearLayout) rootView, addressImage, addressLayout,
          addressValue, payMethodValue, payTypeValue, personDetailImage, personDetailName,
          personDetailTitle, personInitials, personType, personinfoEmailLayout,
          personinfoPaytypeLayout, personinfoPhoneLayout, sickPayLayout, sickPayValue, vacPayLayout,
          vacPayValue);
    }
    // getResourceName gives the full package:type/entry name, so a missing addressLayout yields a
    // message ending in ":id/addressLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
