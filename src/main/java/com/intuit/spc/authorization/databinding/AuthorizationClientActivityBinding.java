/*
 * Holds typed references to the views of the authorization client activity layout, whose root is a
 * ScrollView. inflate builds the layout and hands its root to bind. bind looks up the fragment
 * container and back button by id and throws a NullPointerException naming the first one missing.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class AuthorizationClientActivityBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final FrameLayout authorizationClientActivityFragmentContainer;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here rather than
   * searching for a child.
   */
  @NonNull
  public final ScrollView authorizationClientActivityScrollView;

  @NonNull
  public final ImageButton backIconButton;

  public AuthorizationClientActivityBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout authorizationClientActivityFragmentContainer,
      @NonNull ScrollView authorizationClientActivityScrollView,
      @NonNull ImageButton backIconButton) {
    this.rootView = rootView;
    this.authorizationClientActivityFragmentContainer = authorizationClientActivityFragmentContainer;
    this.authorizationClientActivityScrollView = authorizationClientActivityScrollView;
    this.backIconButton = backIconButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthorizationClientActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthorizationClientActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's ScrollView root, which bind
    // must cast; attaching happens below only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.authorization_client_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only two lookups can fail here; the scroll view needs no check because it is the given root.
   */
  @NonNull
  public static AuthorizationClientActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.authorization_client_activity_fragment_container;
      FrameLayout authorizationClientActivityFragmentContainer = rootView.findViewById(id);
      if (authorizationClientActivityFragmentContainer == null) {
        break missingId;
      }

      // Taken from rootView with a cast and without setting id, so a wrong root class fails here
      // with ClassCastException, not with the missing-view exception.
      ScrollView authorizationClientActivityScrollView = (ScrollView) rootView;

      id = R.id.back_icon_button;
      ImageButton backIconButton = rootView.findViewById(id);
      if (backIconButton == null) {
        break missingId;
      }

      return new AuthorizationClientActivityBinding((ScrollView) rootView,
          authorizationClientActivityFragmentContainer, authorizationClientActivityScrollView,
          backIconButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
