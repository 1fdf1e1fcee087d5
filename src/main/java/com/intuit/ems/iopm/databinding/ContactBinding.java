/*
 * Binds the contact layout: a LinearLayout root with a QuickContactBadge image, a personInitials
 * TextView and a text TextView. Both inflate overloads produce a tree and pass it to bind. bind
 * checks the three children in that order and throws a NullPointerException naming the first
 * absent one; otherwise it returns a binding that only stores the references.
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

public final class ContactBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QuickContactBadge image;

  @NonNull
  public final TextView personInitials;

  @NonNull
  public final TextView text;

  public ContactBinding(@NonNull LinearLayout rootView, @NonNull QuickContactBadge image,
      @NonNull TextView personInitials, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.personInitials = personInitials;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.image;
      // findViewById has a generic return type, so the result is cast on assignment. A view with
      // this ID but of another type throws ClassCastException here instead of failing the null
      // check.
      QuickContactBadge image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.personInitials;
      TextView personInitials = rootView.findViewById(id);
      if (personInitials == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a LinearLayout, or the cast
      // throws.
      return new ContactBinding((LinearLayout) rootView, image, personInitials, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
