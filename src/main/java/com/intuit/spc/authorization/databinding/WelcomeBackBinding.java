/*
 * Binds a welcome screen layout: a LinearLayout root with two nested LinearLayout containers, a
 * continue TypeFacedButton, and four TypeFacedTextViews for skip, info, message and title. inflate
 * builds the tree and passes it to bind. bind looks up all seven children by ID in a fixed order,
 * and a single missing one makes it throw instead of returning a partial binding.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class WelcomeBackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout cardContainerLayout;

  @NonNull
  public final LinearLayout formContainerLayout;

  @NonNull
  public final TypeFacedTextView skipTV;

  @NonNull
  public final TypeFacedButton wbContinueButton;

  @NonNull
  public final TypeFacedTextView wbInfoTV;

  @NonNull
  public final TypeFacedTextView wbMessageTV;

  @NonNull
  public final TypeFacedTextView wbTitleTV;

  public WelcomeBackBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout cardContainerLayout, @NonNull LinearLayout formContainerLayout,
      @NonNull TypeFacedTextView skipTV, @NonNull TypeFacedButton wbContinueButton,
      @NonNull TypeFacedTextView wbInfoTV, @NonNull TypeFacedTextView wbMessageTV,
      @NonNull TypeFacedTextView wbTitleTV) {
    this.root = root;
    this.cardContainerLayout = cardContainerLayout;
    this.formContainerLayout = formContainerLayout;
    this.skipTV = skipTV;
    this.wbContinueButton = wbContinueButton;
    this.wbInfoTV = wbInfoTV;
    this.wbMessageTV = wbMessageTV;
    this.wbTitleTV = wbTitleTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WelcomeBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater takes parent only to build layout params. Attaching happens below if requested,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.welcome_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBackBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // The seven lookups run in order and stop at the first failure. For example, if
    // cardContainerLayout, formContainerLayout and skipTV are found but wbContinueButton is
    // missing, id is R.id.wb_continue_Button when the break runs, and the info, message and title
    // views are not searched.
    missingId: {
      // The layout's IDs are spelled differently from the field names, for example
      // cardContainer_Layout for cardContainerLayout, so error messages show the layout spelling.
      id = R.id.cardContainer_Layout;
      LinearLayout cardContainerLayout = rootView.findViewById(id);
      if (cardContainerLayout == null) {
        break missingId;
      }

      id = R.id.formContainerLayout;
      LinearLayout formContainerLayout = rootView.findViewById(id);
      if (formContainerLayout == null) {
        break missingId;
      }

      id = R.id.skip_TV;
      TypeFacedTextView skipTV = rootView.findViewById(id);
      if (skipTV == null) {
        break missingId;
      }

      id = R.id.wb_continue_Button;
      TypeFacedButton wbContinueButton = rootView.findViewById(id);
      if (wbContinueButton == null) {
        break missingId;
      }

      id = R.id.wb_info_TV;
      TypeFacedTextView wbInfoTV = rootView.findViewById(id);
      if (wbInfoTV == null) {
        break missingId;
      }

      id = R.id.wb_message_TV;
      TypeFacedTextView wbMessageTV = rootView.findViewById(id);
      if (wbMessageTV == null) {
        break missingId;
      }

      id = R.id.wb_title_TV;
      TypeFacedTextView wbTitleTV = rootView.findViewById(id);
      if (wbTitleTV == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new WelcomeBackBinding((LinearLayout) rootView, cardContainerLayout,
          formContainerLayout, skipTV, wbContinueButton, wbInfoTV, wbMessageTV, wbTitleTV);
    }
    // The resource name, such as the layout's wb_title_TV, is what shows up in the exception, not
    // the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
