/*
 * Binds the notification row layout, a LinearLayout holding a ToggleButton and a TextView, to
 * typed fields. inflate creates the row and passes its root to bind, which finds both children by
 * id and throws naming the first one that is absent.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToggleButton notificationStatus;

  @NonNull
  public final TextView notificationText;

  public NotificationItemBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton notificationStatus, @NonNull TextView notificationText) {
    this.rootView = rootView;
    this.notificationStatus = notificationStatus;
    this.notificationText = notificationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // inflate returns the row itself rather than parent because attachToRoot is false here; parent
    // only supplies layout params, and the optional attach happens afterwards.
    View root = inflater.inflate(R.layout.notification_item, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // The status is looked up before the text, so if both are missing the error reports the status
    // id.
    missingId: {
      id = R.id.notificationStatus;
      ToggleButton notificationStatus = rootView.findViewById(id);
      if (notificationStatus == null) {
        break missingId;
      }

      id = R.id.notificationText;
      TextView notificationText = rootView.findViewById(id);
      if (notificationText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other type fails this cast with ClassCastException.
      return new NotificationItemBinding((LinearLayout) rootView, notificationStatus,
          notificationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
