/*
 * Binds the sig_diff_info_layout layout: a LinearLayout root and the TextView inside it. Only the
 * text view is looked up; the container field is filled from the root itself, so it needs no id
 * check. inflate loads the layout and delegates to bind, which throws a NullPointerException
 * naming the resource if the text view is absent.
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

public final class SigDiffInfoLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView sigDiffTextContent;

  /**
   * Refers to the same object as rootView, because bind assigns both from the passed view.
   */
  @NonNull
  public final LinearLayout sigDiffTextContentContainer;

  public SigDiffInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sigDiffTextContent,
      @NonNull LinearLayout sigDiffTextContentContainer) {
    this.rootView = rootView;
    this.sigDiffTextContent = sigDiffTextContent;
    this.sigDiffTextContentContainer = sigDiffTextContentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SigDiffInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SigDiffInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sig_diff_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SigDiffInfoLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.sig_diff_text_content;
      TextView sigDiffTextContent = rootView.findViewById(id);
      if (sigDiffTextContent == null) {
        break missingId;
      }

      // No lookup happens here: the container is the root cast to LinearLayout, so it never takes
      // the missing-view path. A root of another type fails with a ClassCastException instead.
      LinearLayout sigDiffTextContentContainer = (LinearLayout) rootView;

      return new SigDiffInfoLayoutBinding((LinearLayout) rootView, sigDiffTextContent,
          sigDiffTextContentContainer);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
