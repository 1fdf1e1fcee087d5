/*
 * Holds typed references to the progress bar and web view of the captcha layout, whose root is a
 * RelativeLayout. inflate builds the layout and passes its root to bind. bind finds both children
 * by id and returns an instance, or throws a NullPointerException naming the first id not found.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

public final class CaptchaWebviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar captchaProgress;

  @NonNull
  public final WebView webview;

  public CaptchaWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar captchaProgress, @NonNull WebView webview) {
    this.rootView = rootView;
    this.captchaProgress = captchaProgress;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptchaWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptchaWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind casts to
    // RelativeLayout; attaching happens next only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.captcha_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptchaWebviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.captcha_progress;
      ProgressBar captchaProgress = rootView.findViewById(id);
      if (captchaProgress == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root of any class other than RelativeLayout
      // fails this cast with ClassCastException.
      return new CaptchaWebviewBinding((RelativeLayout) rootView, captchaProgress, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
