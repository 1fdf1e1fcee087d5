/*
 * Binds the help layout, a LinearLayout root holding a WebView, so callers get both as typed
 * fields. The root doubles as helpLayout, leaving webview as the only ID bind has to look up;
 * inflate builds the tree and then hands it to bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class HelpBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout helpLayout;

  @NonNull
  public final WebView webview;

  public HelpBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout helpLayout,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.helpLayout = helpLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // helpLayout is the root itself, so the two fields name one object; a root of another type
      // throws ClassCastException here, not the missing-ID error.
      LinearLayout helpLayout = (LinearLayout) rootView;

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      return new HelpBinding((LinearLayout) rootView, helpLayout, webview);
    }
    // The webview lookup is the only break, so this message always names the webview ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
