/*
 * Binds the informative_message_bottom_sheet_fragment layout, exposing its LinearLayout root and
 * the single TextView that shows the message. The one-argument inflate passes a null parent and no
 * attachment to the full overload, which inflates the layout and hands the view to bind.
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

public final class InformativeMessageBottomSheetFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView informativeMessage;

  public InformativeMessageBottomSheetFragmentBinding(@NonNull LinearLayout root,
      @NonNull TextView informativeMessage) {
    this.root = root;
    this.informativeMessage = informativeMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static InformativeMessageBottomSheetFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InformativeMessageBottomSheetFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching yet lets it shape the layout parameters. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.informative_message_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InformativeMessageBottomSheetFragmentBinding bind(@NonNull View rootView) {
    // With only one lookup, id can hold nothing but R.id.informative_message when the throw below
    // runs.
    int id;
    missingId: {
      id = R.id.informative_message;
      TextView informativeMessage = rootView.findViewById(id);
      if (informativeMessage == null) {
        break missingId;
      }

      return new InformativeMessageBottomSheetFragmentBinding((LinearLayout) rootView,
          informativeMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
