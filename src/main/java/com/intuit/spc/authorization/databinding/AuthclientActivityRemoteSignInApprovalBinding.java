/*
 * Holds typed references to the views of the remote sign-in approval layout so callers can use
 * them without repeated lookups. Callers either inflate the layout through one of the inflate
 * overloads, both of which end in bind, or pass an already inflated view straight to bind. bind
 * looks up each of the nineteen child views by resource id in a fixed order. It then either builds
 * an instance holding all of them or throws on the first one it cannot find. An instance only
 * keeps the references it was given and does no further lookups.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;

/**
 * Implements ViewBinding so code written against that interface can get the top-level view through
 * getRoot; every field is final and set once in the constructor.
 */
public final class AuthclientActivityRemoteSignInApprovalBinding implements ViewBinding {
  /**
   * The layout's top-level view, which bind obtains by casting the view it was given rather than
   * by an id lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalAccountTextview;

  /**
   * The approve image view, layout, progress bar and text view are separate children, each found
   * by its own id, so the absence of any one of them makes bind fail; the deny group below works
   * the same way.
   */
  @NonNull
  public final ImageView authclientRemoteSignInApprovalApproveImageview;

  @NonNull
  public final LinearLayout authclientRemoteSignInApprovalApproveLayout;

  @NonNull
  public final ProgressBar authclientRemoteSignInApprovalApproveProgressbar;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalApproveTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalDateTextview;

  @NonNull
  public final ImageView authclientRemoteSignInApprovalDenyImageview;

  @NonNull
  public final LinearLayout authclientRemoteSignInApprovalDenyLayout;

  @NonNull
  public final ProgressBar authclientRemoteSignInApprovalDenyProgressbar;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalDenyTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalLocationTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalSubtitleTextview;

  /**
   * Device name, IP address and user agent each have a label view and a separate value view,
   * looked up independently in bind.
   */
  @NonNull
  public final AppCompatTextView authclientRemoteSignInDeviceNameLabel;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInDeviceNameTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInIpAddressLabel;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInIpAddressTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInUserAgentLabel;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInUserAgentTextview;

  @NonNull
  public final ImageView intuitLogoImageView;

  public AuthclientActivityRemoteSignInApprovalBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalAccountTextview,
      @NonNull ImageView authclientRemoteSignInApprovalApproveImageview,
      @NonNull LinearLayout authclientRemoteSignInApprovalApproveLayout,
      @NonNull ProgressBar authclientRemoteSignInApprovalApproveProgressbar,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalApproveTextview,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalDateTextview,
      @NonNull ImageView authclientRemoteSignInApprovalDenyImageview,
      @NonNull LinearLayout authclientRemoteSignInApprovalDenyLayout,
      @NonNull ProgressBar authclientRemoteSignInApprovalDenyProgressbar,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalDenyTextview,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalLocationTextview,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalSubtitleTextview,
      @NonNull AppCompatTextView authclientRemoteSignInDeviceNameLabel,
      @NonNull AppCompatTextView authclientRemoteSignInDeviceNameTextview,
      @NonNull AppCompatTextView authclientRemoteSignInIpAddressLabel,
      @NonNull AppCompatTextView authclientRemoteSignInIpAddressTextview,
      @NonNull AppCompatTextView authclientRemoteSignInUserAgentLabel,
      @NonNull AppCompatTextView authclientRemoteSignInUserAgentTextview,
      @NonNull ImageView intuitLogoImageView) {
    this.rootView = rootView;
    this.authclientRemoteSignInApprovalAccountTextview = authclientRemoteSignInApprovalAccountTextview;
    this.authclientRemoteSignInApprovalApproveImageview = authclientRemoteSignInApprovalApproveImageview;
    this.authclientRemoteSignInApprovalApproveLayout = authclientRemoteSignInApprovalApproveLayout;
    this.authclientRemoteSignInApprovalApproveProgressbar = authclientRemoteSignInApprovalApproveProgressbar;
    this.authclientRemoteSignInApprovalApproveTextview = authclientRemoteSignInApprovalApproveTextview;
    this.authclientRemoteSignInApprovalDateTextview = authclientRemoteSignInApprovalDateTextview;
    this.authclientRemoteSignInApprovalDenyImageview = authclientRemoteSignInApprovalDenyImageview;
    this.authclientRemoteSignInApprovalDenyLayout = authclientRemoteSignInApprovalDenyLayout;
    this.authclientRemoteSignInApprovalDenyProgressbar = authclientRemoteSignInApprovalDenyProgressbar;
    this.authclientRemoteSignInApprovalDenyTextview = authclientRemoteSignInApprovalDenyTextview;
    this.authclientRemoteSignInApprovalLocationTextview = authclientRemoteSignInApprovalLocationTextview;
    this.authclientRemoteSignInApprovalSubtitleTextview = authclientRemoteSignInApprovalSubtitleTextview;
    this.authclientRemoteSignInDeviceNameLabel = authclientRemoteSignInDeviceNameLabel;
    this.authclientRemoteSignInDeviceNameTextview = authclientRemoteSignInDeviceNameTextview;
    this.authclientRemoteSignInIpAddressLabel = authclientRemoteSignInIpAddressLabel;
    this.authclientRemoteSignInIpAddressTextview = authclientRemoteSignInIpAddressTextview;
    this.authclientRemoteSignInUserAgentLabel = authclientRemoteSignInUserAgentLabel;
    this.authclientRemoteSignInUserAgentTextview = authclientRemoteSignInUserAgentTextview;
    this.intuitLogoImageView = intuitLogoImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the inflater has no parent from which to build
   * layout parameters for the root.
   */
  @NonNull
  public static AuthclientActivityRemoteSignInApprovalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static AuthclientActivityRemoteSignInApprovalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters suited to it, while attachToRoot
    // stays false. With true, the inflater would return parent itself, and bind would then search
    // and cast the wrong view.
    View root = inflater.inflate(R.layout.authclient_activity_remote_sign_in_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view raises its exception only after root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Returns a binding only if every child view is found; the first missing view ends the search,
   * so later views are never looked up.
   */
  @NonNull
  public static AuthclientActivityRemoteSignInApprovalBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below with break;
    // the block ends in a return, so a successful run never reaches that code.
    missingId: {
      // Each step sets id before its lookup, so when a break happens id holds the resource id of
      // the view that was not found, not that of the one before it.
      id = R.id.authclient_remote_sign_in_approval_account_textview;
      // findViewById searches rootView and all its descendants, and the result is cast to the
      // declared variable type; a view with this id but of an unrelated class fails with
      // ClassCastException instead of reaching the null check.
      AppCompatTextView authclientRemoteSignInApprovalAccountTextview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalAccountTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_imageview;
      ImageView authclientRemoteSignInApprovalApproveImageview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalApproveImageview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_layout;
      LinearLayout authclientRemoteSignInApprovalApproveLayout = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalApproveLayout == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_progressbar;
      ProgressBar authclientRemoteSignInApprovalApproveProgressbar = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalApproveProgressbar == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_textview;
      AppCompatTextView authclientRemoteSignInApprovalApproveTextview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalApproveTextview == null) {
        break missingId;
      }

      // Example: if the layout lacked this view, the five views found above are discarded. id
      // stays at this date id, and the message names it rather than any of the thirteen later
      // views.
      id = R.id.authclient_remote_sign_in_approval_date_textview;
      AppCompatTextView authclientRemoteSignInApprovalDateTextview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalDateTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_imageview;
      ImageView authclientRemoteSignInApprovalDenyImageview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalDenyImageview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_layout;
      LinearLayout authclientRemoteSignInApprovalDenyLayout = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalDenyLayout == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_progressbar;
      ProgressBar authclientRemoteSignInApprovalDenyProgressbar = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalDenyProgressbar == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_textview;
      AppCompatTextView authclientRemoteSignInApprovalDenyTextview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalDenyTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_location_textview;
      AppCompatTextView authclientRemoteSignInApprovalLocationTextview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalLocationTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_subtitle_textview;
      AppCompatTextView authclientRemoteSignInApprovalSubtitleTextview = rootView.findViewById(id);
      if (authclientRemoteSignInApprovalSubtitleTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_device_name_label;
      AppCompatTextView authclientRemoteSignInDeviceNameLabel = rootView.findViewById(id);
      if (authclientRemoteSignInDeviceNameLabel == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_device_name_textview;
      AppCompatTextView authclientRemoteSignInDeviceNameTextview = rootView.findViewById(id);
      if (authclientRemoteSignInDeviceNameTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_ip_address_label;
      AppCompatTextView authclientRemoteSignInIpAddressLabel = rootView.findViewById(id);
      if (authclientRemoteSignInIpAddressLabel == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_ip_address_textview;
      AppCompatTextView authclientRemoteSignInIpAddressTextview = rootView.findViewById(id);
      if (authclientRemoteSignInIpAddressTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_user_agent_label;
      AppCompatTextView authclientRemoteSignInUserAgentLabel = rootView.findViewById(id);
      if (authclientRemoteSignInUserAgentLabel == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_user_agent_textview;
      AppCompatTextView authclientRemoteSignInUserAgentTextview = rootView.findViewById(id);
      if (authclientRemoteSignInUserAgentTextview == null) {
        break missingId;
      }

      id = R.id.intuitLogoImageView;
      ImageView intuitLogoImageView = rootView.findViewById(id);
      if (intuitLogoImageView == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout fails this cast with ClassCastException. The
      // arguments must follow the constructor's parameter order, since many share the
      // AppCompatTextView type and a swap would still compile.
      return new AuthclientActivityRemoteSignInApprovalBinding((LinearLayout) rootView,
          authclientRemoteSignInApprovalAccountTextview, authclientRemoteSignInApprovalApproveImageview,
          authclientRemoteSignInApprovalApproveLayout, authclientRemoteSignInApprovalApproveProgressbar,
          authclientRemoteSignInApprovalApproveTextview, authclientRemoteSignInApprovalDateTextview,
          authclientRemoteSignInApprovalDenyImageview, authclientRemoteSignInApprovalDenyLayout,
          authclientRemoteSignInApprovalDenyProgressbar, authclientRemoteSignInApprovalDenyTextview,
          authclientRemoteSignInApprovalLocationTextview, authclientRemoteSignInApprovalSubtitleTextview,
          authclientRemoteSignInDeviceNameLabel, authclientRemoteSignInDeviceNameTextview,
          authclientRemoteSignInIpAddressLabel, authclientRemoteSignInIpAddressTextview,
          authclientRemoteSignInUserAgentLabel, authclientRemoteSignInUserAgentTextview, intuitLogoImageView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, so callers that want to handle that case must
    // catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
