/*
 * Binds the notification layout: a RelativeLayout root with a button and two LinearLayouts. Both
 * inflate overloads funnel into bind, which checks that the three ids resolve under the root and
 * wraps them in one holder, or throws a NullPointerException with the resource name of the first
 * that does not.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class NotificationLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button notificationButton;

  @NonNull
  public final LinearLayout notificationFooter;

  @NonNull
  public final LinearLayout notificationLayout;

  /**
   * No checks happen here; only bind verifies that the views exist, so direct callers take on that
   * rule themselves.
   */
  public NotificationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button notificationButton, @NonNull LinearLayout notificationFooter,
      @NonNull LinearLayout notificationLayout) {
    this.rootView = rootView;
    this.notificationButton = notificationButton;
    this.notificationFooter = notificationFooter;
    this.notificationLayout = notificationLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.notification_layout, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // Lookups run button, footer, then layout; the first null stops the walk and later ids are
    // never checked.
    missingId: {
      id = R.id.notificationButton;
      Button notificationButton = rootView.findViewById(id);
      if (notificationButton == null) {
        break missingId;
      }

      id = R.id.notificationFooter;
      LinearLayout notificationFooter = rootView.findViewById(id);
      if (notificationFooter == null) {
        break missingId;
      }

      id = R.id.notificationLayout;
      LinearLayout notificationLayout = rootView.findViewById(id);
      if (notificationLayout == null) {
        break missingId;
      }

      return new NotificationLayoutBinding((RelativeLayout) rootView, notificationButton,
          notificationFooter, notificationLayout);
    }
    // Reached only after a break, with id holding the id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
