/*
 * Holds a typed reference to the single button in the view_pdf layout under its FrameLayout root.
 * inflate creates the layout, attaches it to a parent only on request, and calls bind, which
 * throws naming the ID if the button cannot be found.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class ViewPdfBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button viewPdfButton;

  public ViewPdfBinding(@NonNull FrameLayout rootView, @NonNull Button viewPdfButton) {
    this.rootView = rootView;
    this.viewPdfButton = viewPdfButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, then added explicitly; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPdfBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_pdf_button;
      Button viewPdfButton = rootView.findViewById(id);
      if (viewPdfButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so it must be the layout's top element type.
      return new ViewPdfBinding((FrameLayout) rootView, viewPdfButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
