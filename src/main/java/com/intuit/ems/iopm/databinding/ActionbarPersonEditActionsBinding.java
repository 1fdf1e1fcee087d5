/*
 * Binds the actionbar_person_edit_actions layout: a root LinearLayout holding two FrameLayouts for
 * the cancel and done actions. inflate creates the tree and passes it to bind, which must find
 * both children or throw. Every returned binding therefore holds all three views.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

/**
 * A view binding that supports direct access to individual views from the binding layout.
 */
public final class ActionbarPersonEditActionsBinding implements ViewBinding {
  /**
     * The root view defined by the binding file.
     */
  @NonNull
  public final LinearLayout root;

  /**
     * The view defined by the binding file.
     */
  @NonNull
  public final FrameLayout personEditButtonCancel;

  /**
     * The view defined by the binding file.
     */
  @NonNull
  public final FrameLayout personEditButtonDone;

  public ActionbarPersonEditActionsBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout personEditButtonCancel, @NonNull FrameLayout personEditButtonDone) {
    this.root = root;
    this.personEditButtonCancel = personEditButtonCancel;
    this.personEditButtonDone = personEditButtonDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActionbarPersonEditActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarPersonEditActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated with false and attached here by hand, so the parent still provides
    // layout parameters. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.actionbar_person_edit_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarPersonEditActionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run cancel, then done, and id is reassigned before each one, so it names the view
    // that failed. If both are absent, the message names person_edit_button_cancel because the
    // first break wins.
    missingId: {
      id = R.id.person_edit_button_cancel;
      FrameLayout personEditButtonCancel = rootView.findViewById(id);
      if (personEditButtonCancel == null) {
        break missingId;
      }

      id = R.id.person_edit_button_done;
      FrameLayout personEditButtonDone = rootView.findViewById(id);
      if (personEditButtonDone == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActionbarPersonEditActionsBinding((LinearLayout) rootView, personEditButtonCancel,
          personEditButtonDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
