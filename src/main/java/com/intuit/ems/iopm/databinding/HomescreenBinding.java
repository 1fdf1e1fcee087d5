/*
 * Gives typed access to the homescreen layout, whose root is a FrameLayout holding a ScrollView,
 * image, text views, buttons and several linear layouts. inflate creates the tree detached, adds
 * it to a parent when asked, and passes it to bind. bind then resolves fourteen required IDs in
 * order and constructs the binding only if all are present. The instance keeps final references
 * and no other state, so repeated calls to bind on the same root produce separate objects pointing
 * at the same views. Removing or renaming any of these IDs in the layout makes bind throw at
 * runtime.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class HomescreenBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView homeIfspImage;

  @NonNull
  public final LinearLayout homescreenBanner;

  @NonNull
  public final ScrollView homescreenLayout;

  @NonNull
  public final TextView homescreenList;

  @NonNull
  public final LinearLayout homescreenPayBtn;

  @NonNull
  public final LinearLayout homescreenPayHistory;

  @NonNull
  public final Button homescreenSignout;

  @NonNull
  public final Button homescreenSignup;

  @NonNull
  public final LinearLayout homescreenTaxesAndForms;

  @NonNull
  public final LinearLayout homescreenWorkers;

  @NonNull
  public final TextView noOfDueItems;

  @NonNull
  public final TextView taxesAndFormsTxt;

  @NonNull
  public final Button yearEndButton;

  @NonNull
  public final LinearLayout yearEndButtonbar;

  /**
   * No validation happens here; bind is what ensures each of the fourteen views was found before
   * calling this.
   */
  public HomescreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView homeIfspImage,
      @NonNull LinearLayout homescreenBanner, @NonNull ScrollView homescreenLayout,
      @NonNull TextView homescreenList, @NonNull LinearLayout homescreenPayBtn,
      @NonNull LinearLayout homescreenPayHistory, @NonNull Button homescreenSignout,
      @NonNull Button homescreenSignup, @NonNull LinearLayout homescreenTaxesAndForms,
      @NonNull LinearLayout homescreenWorkers, @NonNull TextView noOfDueItems,
      @NonNull TextView taxesAndFormsTxt, @NonNull Button yearEndButton,
      @NonNull LinearLayout yearEndButtonbar) {
    this.rootView = rootView;
    this.homeIfspImage = homeIfspImage;
    this.homescreenBanner = homescreenBanner;
    this.homescreenLayout = homescreenLayout;
    this.homescreenList = homescreenList;
    this.homescreenPayBtn = homescreenPayBtn;
    this.homescreenPayHistory = homescreenPayHistory;
    this.homescreenSignout = homescreenSignout;
    this.homescreenSignup = homescreenSignup;
    this.homescreenTaxesAndForms = homescreenTaxesAndForms;
    this.homescreenWorkers = homescreenWorkers;
    this.noOfDueItems = noOfDueItems;
    this.taxesAndFormsTxt = taxesAndFormsTxt;
    this.yearEndButton = yearEndButton;
    this.yearEndButtonbar = yearEndButtonbar;
  }

  /**
   * Returns the FrameLayout that bind received; the child fields all point inside this tree and
   * stay valid only as long as it is the view actually in use.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomescreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomescreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets a non-null parent provide layout parameters without
    // adding the view; the explicit addView below then attaches it, so attachToParent true with a
    // null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.homescreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomescreenBinding bind(@NonNull View rootView) {

    int id;
    // id is assigned just before each search, so a break leaves it on the failing ID; for example,
    // if noOfDueItems is absent, the ten lookups before it succeed and the exception names
    // noOfDueItems.
    missingId: {
      id = R.id.home_ifsp_image;
      ImageView homeIfspImage = rootView.findViewById(id);
      if (homeIfspImage == null) {
        break missingId;
      }

      id = R.id.homescreen_banner;
      LinearLayout homescreenBanner = rootView.findViewById(id);
      if (homescreenBanner == null) {
        break missingId;
      }

      // homescreenLayout is a ScrollView nested under the FrameLayout root, not the root itself,
      // so it is found by ID like the other children.
      id = R.id.homescreen_layout;
      ScrollView homescreenLayout = rootView.findViewById(id);
      if (homescreenLayout == null) {
        break missingId;
      }

      id = R.id.homescreen_list;
      TextView homescreenList = rootView.findViewById(id);
      if (homescreenList == null) {
        break missingId;
      }

      // Typed as a LinearLayout; a view of another class under this ID would fail with
      // ClassCastException at this assignment instead of reaching the missing-ID path.
      id = R.id.homescreen_payBtn;
      LinearLayout homescreenPayBtn = rootView.findViewById(id);
      if (homescreenPayBtn == null) {
        break missingId;
      }

      id = R.id.homescreen_payHistory;
      LinearLayout homescreenPayHistory = rootView.findViewById(id);
      if (homescreenPayHistory == null) {
        break missingId;
      }

      id = R.id.homescreen_signout;
      Button homescreenSignout = rootView.findViewById(id);
      if (homescreenSignout == null) {
        break missingId;
      }

      id = R.id.homescreen_signup;
      Button homescreenSignup = rootView.findViewById(id);
      if (homescreenSignup == null) {
        break missingId;
      }

      id = R.id.homescreen_taxes_and_forms;
      LinearLayout homescreenTaxesAndForms = rootView.findViewById(id);
      if (homescreenTaxesAndForms == null) {
        break missingId;
      }

      id = R.id.homescreen_workers;
      LinearLayout homescreenWorkers = rootView.findViewById(id);
      if (homescreenWorkers == null) {
        break missingId;
      }

      id = R.id.noOfDueItems;
      TextView noOfDueItems = rootView.findViewById(id);
      if (noOfDueItems == null) {
        break missingId;
      }

      id = R.id.taxesAndFormsTxt;
      TextView taxesAndFormsTxt = rootView.findViewById(id);
      if (taxesAndFormsTxt == null) {
        break missingId;
      }

      id = R.id.year_end_button;
      Button yearEndButton = rootView.findViewById(id);
      if (yearEndButton == null) {
        break missingId;
      }

      id = R.id.year_end_buttonbar;
      LinearLayout yearEndButtonbar = rootView.findViewById(id);
      if (yearEndButtonbar == null) {
        break missingId;
      }

      // The root is cast to FrameLayout last, so a root of another type fails only after every
      // child lookup has succeeded.
      return new HomescreenBinding((FrameLayout) rootView, homeIfspImage, homescreenBanner,
          homescreenLayout, homescreenList, homescreenPayBtn, homescreenPayHistory,
          homescreenSignout, homescreenSignup, homescreenTaxesAndForms, homescreenWorkers,
          noOfDueItems, taxesAndFormsTxt, yearEndButton, yearEndButtonbar);
    }
    // The resource lookup turns the stored integer ID into a name such as id/year_end_buttonbar
    // inside the message, which is what identifies the missing view when this exception is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
