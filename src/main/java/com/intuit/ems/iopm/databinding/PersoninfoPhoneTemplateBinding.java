/*
 * Binds the personinfo_phone_template layout: a RelativeLayout root holding two image buttons, two
 * text views and one view of unspecified type. inflate creates the tree and hands the root to
 * bind. bind checks msg_image, casts the root, then checks phone_image, phone_label, phone_value
 * and right_anchor in turn. The first missing id ends the lookups with a NullPointerException
 * naming it. The root cast fills both rootView and personinfoPhoneTemplate, so those two fields
 * are the same object.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class PersoninfoPhoneTemplateBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton msgImage;

  /**
   * Same object as rootView; bind takes it from the root view itself, not from a child lookup.
   */
  @NonNull
  public final RelativeLayout personinfoPhoneTemplate;

  @NonNull
  public final ImageButton phoneImage;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView phoneValue;

  /**
   * Declared as plain View, so any view class carrying the id right_anchor satisfies the lookup.
   */
  @NonNull
  public final View rightAnchor;

  public PersoninfoPhoneTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton msgImage, @NonNull RelativeLayout personinfoPhoneTemplate,
      @NonNull ImageButton phoneImage, @NonNull TextView phoneLabel, @NonNull TextView phoneValue,
      @NonNull View rightAnchor) {
    this.rootView = rootView;
    this.msgImage = msgImage;
    this.personinfoPhoneTemplate = personinfoPhoneTemplate;
    this.phoneImage = phoneImage;
    this.phoneLabel = phoneLabel;
    this.phoneValue = phoneValue;
    this.rightAnchor = rightAnchor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersoninfoPhoneTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersoninfoPhoneTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; when attachToParent is true it must be
    // non-null, because addView is called on it below.
    View root = inflater.inflate(R.layout.personinfo_phone_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersoninfoPhoneTemplateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.msg_image;
      ImageButton msgImage = rootView.findViewById(id);
      if (msgImage == null) {
        break missingId;
      }

      // Unlike the other lookups, this cast sits between msg_image and phone_image, so a root of
      // the wrong type throws ClassCastException before the later ids are checked, even if one of
      // them is missing.
      RelativeLayout personinfoPhoneTemplate = (RelativeLayout) rootView;

      id = R.id.phone_image;
      ImageButton phoneImage = rootView.findViewById(id);
      if (phoneImage == null) {
        break missingId;
      }

      id = R.id.phone_label;
      TextView phoneLabel = rootView.findViewById(id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.phone_value;
      TextView phoneValue = rootView.findViewById(id);
      if (phoneValue == null) {
        break missingId;
      }

      id = R.id.right_anchor;
      View rightAnchor = rootView.findViewById(id);
      if (rightAnchor == null) {
        break missingId;
      }

      return new PersoninfoPhoneTemplateBinding((RelativeLayout) rootView, msgImage,
          personinfoPhoneTemplate, phoneImage, phoneLabel, phoneValue, rightAnchor);
    }
    // For example, a missing right_anchor gives a message ending in ":id/right_anchor".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
