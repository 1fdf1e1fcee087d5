/*
 * Binds the personinfo_email_template layout, whose root is a RelativeLayout holding one image
 * button and two text views. inflate creates the tree and passes the root to bind. bind looks up
 * email_image, email_label and email_value in that order and throws a NullPointerException naming
 * the first one absent. The root needs no lookup of its own: bind stores it in both rootView and
 * personinfoEmailTemplate.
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

public final class PersoninfoEmailTemplateBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton emailImage;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView emailValue;

  /**
   * Same object as rootView, since bind fills both from the root view; no child lookup backs this
   * field.
   */
  @NonNull
  public final RelativeLayout personinfoEmailTemplate;

  public PersoninfoEmailTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton emailImage, @NonNull TextView emailLabel, @NonNull TextView emailValue,
      @NonNull RelativeLayout personinfoEmailTemplate) {
    this.rootView = rootView;
    this.emailImage = emailImage;
    this.emailLabel = emailLabel;
    this.emailValue = emailValue;
    this.personinfoEmailTemplate = personinfoEmailTemplate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersoninfoEmailTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersoninfoEmailTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; any attachment happens below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.personinfo_email_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersoninfoEmailTemplateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step assigns id before its lookup, so when a break lands after this block, id holds the
    // view that was not found.
    missingId: {
      id = R.id.email_image;
      ImageButton emailImage = rootView.findViewById(id);
      if (emailImage == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = rootView.findViewById(id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.email_value;
      TextView emailValue = rootView.findViewById(id);
      if (emailValue == null) {
        break missingId;
      }

      // The cast runs only after all three children are found, so a root of another type raises
      // ClassCastException rather than the missing-view message.
      RelativeLayout personinfoEmailTemplate = (RelativeLayout) rootView;

      return new PersoninfoEmailTemplateBinding((RelativeLayout) rootView, emailImage, emailLabel,
          emailValue, personinfoEmailTemplate);
    }
    // For example, a missing email_label produces a message ending in ":id/email_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
