/*
 * Binds a single list-row layout: a LinearLayout root, also exposed as serverListItem, holding one
 * server_item TextView. bind performs one lookup and throws if it fails. inflate builds the row
 * from R.layout.server_list_item and passes it to bind.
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

public final class ServerListItemBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView serverItem;

  /**
   * Same object as root, assigned in bind without a lookup.
   */
  @NonNull
  public final LinearLayout serverListItem;

  public ServerListItemBinding(
      @NonNull LinearLayout root,
      @NonNull TextView serverItem,
      @NonNull LinearLayout serverListItem) {
    this.root = root;
    this.serverItem = serverItem;
    this.serverListItem = serverListItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ServerListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.server_item;
      TextView serverItem = (TextView) rootView.findViewById(id);
      if (serverItem == null) {
        break missingId;
      }

      // The root cast happens only after the text lookup succeeds, so a missing server_item is
      // reported before any type mismatch on the root.
      LinearLayout serverListItem = (LinearLayout) rootView;

      return new ServerListItemBinding((LinearLayout) rootView, serverItem, serverListItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row layout params from that parent
    // without adding it. With true, the row is added here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.server_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
