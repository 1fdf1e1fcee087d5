/*
 * Binds the dbg_setting_view layout, a LinearLayout holding checkboxes, a material switch, text
 * inputs, a spinner, a button, a list view and labels. The inflate overloads create the tree and
 * delegate to bind. bind resolves all sixteen children by id in a fixed order and stops at the
 * first one missing. A finished binding gives every view as a final field, and nothing can be
 * null, because bind only builds one after every lookup succeeds.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.intuit.ems.iopm.R;

public final class DbgSettingViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox AnalyticsChkBox;

  @NonNull
  public final CheckBox RateAppChkBox;

  /**
   * SwitchMaterial comes from the Material Components library, so the layout must declare that
   * class, or a subclass, under this id for the typed lookup to succeed.
   */
  @NonNull
  public final SwitchMaterial blueGreenMaterialSwitch;

  @NonNull
  public final ImageView cacheModeInfoIcon;

  @NonNull
  public final CheckBox cacheUIChkBox;

  @NonNull
  public final CheckBox colorCodeRealmListChkBox;

  @NonNull
  public final EditText customServerUrl;

  @NonNull
  public final LinearLayout fakeDateLayout;

  /**
   * Field names are the layout ids in camel case; fake_fakedate becomes fakeFakedate, while ids
   * already in camel case, such as AnalyticsChkBox, keep their exact spelling.
   */
  @NonNull
  public final TextView fakeFakedate;

  @NonNull
  public final Spinner milestoneSpinner;

  @NonNull
  public final Button npeSimulate;

  @NonNull
  public final ListView serverUrl;

  @NonNull
  public final EditText versionAvailable;

  @NonNull
  public final TextView versionAvailableText;

  @NonNull
  public final EditText versionSupported;

  @NonNull
  public final TextView versionSupportedText;

  public DbgSettingViewBinding(@NonNull LinearLayout rootView, @NonNull CheckBox AnalyticsChkBox,
      @NonNull CheckBox RateAppChkBox, @NonNull SwitchMaterial blueGreenMaterialSwitch,
      @NonNull ImageView cacheModeInfoIcon, @NonNull CheckBox cacheUIChkBox,
      @NonNull CheckBox colorCodeRealmListChkBox, @NonNull EditText customServerUrl,
      @NonNull LinearLayout fakeDateLayout, @NonNull TextView fakeFakedate,
      @NonNull Spinner milestoneSpinner, @NonNull Button npeSimulate, @NonNull ListView serverUrl,
      @NonNull EditText versionAvailable, @NonNull TextView versionAvailableText,
      @NonNull EditText versionSupported, @NonNull TextView versionSupportedText) {
    this.rootView = rootView;
    this.AnalyticsChkBox = AnalyticsChkBox;
    this.RateAppChkBox = RateAppChkBox;
    this.blueGreenMaterialSwitch = blueGreenMaterialSwitch;
    this.cacheModeInfoIcon = cacheModeInfoIcon;
    this.cacheUIChkBox = cacheUIChkBox;
    this.colorCodeRealmListChkBox = colorCodeRealmListChkBox;
    this.customServerUrl = customServerUrl;
    this.fakeDateLayout = fakeDateLayout;
    this.fakeFakedate = fakeFakedate;
    this.milestoneSpinner = milestoneSpinner;
    this.npeSimulate = npeSimulate;
    this.serverUrl = serverUrl;
    this.versionAvailable = versionAvailable;
    this.versionAvailableText = versionAvailableText;
    this.versionSupported = versionSupported;
    this.versionSupportedText = versionSupportedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DbgSettingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root carries no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DbgSettingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, not the parent, which bind needs
    // for its cast. Attaching is done afterwards only when asked, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.dbg_setting_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DbgSettingViewBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, when any check breaks out of the labelled block, it
    // still holds the failing id for the error message.
    int id;
    missingId: {
      // Lookups run in field order. For example, if both cacheUIChkBox and serverUrl are absent,
      // only cacheUIChkBox is reported, because the block exits at its check.
      id = R.id.AnalyticsChkBox;
      CheckBox AnalyticsChkBox = rootView.findViewById(id);
      if (AnalyticsChkBox == null) {
        break missingId;
      }

      id = R.id.RateAppChkBox;
      CheckBox RateAppChkBox = rootView.findViewById(id);
      if (RateAppChkBox == null) {
        break missingId;
      }

      id = R.id.blueGreenMaterialSwitch;
      SwitchMaterial blueGreenMaterialSwitch = rootView.findViewById(id);
      if (blueGreenMaterialSwitch == null) {
        break missingId;
      }

      id = R.id.cacheModeInfoIcon;
      ImageView cacheModeInfoIcon = rootView.findViewById(id);
      if (cacheModeInfoIcon == null) {
        break missingId;
      }

      id = R.id.cacheUIChkBox;
      CheckBox cacheUIChkBox = rootView.findViewById(id);
      if (cacheUIChkBox == null) {
        break missingId;
      }

      id = R.id.colorCodeRealmListChkBox;
      CheckBox colorCodeRealmListChkBox = rootView.findViewById(id);
      if (colorCodeRealmListChkBox == null) {
        break missingId;
      }

      id = R.id.customServerUrl;
      EditText customServerUrl = rootView.findViewById(id);
      if (customServerUrl == null) {
        break missingId;
      }

      id = R.id.fakeDateLayout;
      LinearLayout fakeDateLayout = rootView.findViewById(id);
      if (fakeDateLayout == null) {
        break missingId;
      }

      // The generic findViewById infers TextView from the target type; a view of another class
      // under this id throws ClassCastException here rather than returning null.
      id = R.id.fake_fakedate;
      TextView fakeFakedate = rootView.findViewById(id);
      if (fakeFakedate == null) {
        break missingId;
      }

      id = R.id.milestone_spinner;
      Spinner milestoneSpinner = rootView.findViewById(id);
      if (milestoneSpinner == null) {
        break missingId;
      }

      id = R.id.npe_simulate;
      Button npeSimulate = rootView.findViewById(id);
      if (npeSimulate == null) {
        break missingId;
      }

      id = R.id.serverUrl;
      ListView serverUrl = rootView.findViewById(id);
      if (serverUrl == null) {
        break missingId;
      }

      id = R.id.versionAvailable;
      EditText versionAvailable = rootView.findViewById(id);
      if (versionAvailable == null) {
        break missingId;
      }

      id = R.id.versionAvailableText;
      TextView versionAvailableText = rootView.findViewById(id);
      if (versionAvailableText == null) {
        break missingId;
      }

      id = R.id.versionSupported;
      EditText versionSupported = rootView.findViewById(id);
      if (versionSupported == null) {
        break missingId;
      }

      id = R.id.versionSupportedText;
      TextView versionSupportedText = rootView.findViewById(id);
      if (versionSupportedText == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The root itself is cast to LinearLayout,
      // so a differently typed root fails here.
      return new DbgSettingViewBinding((LinearLayout) rootView, AnalyticsChkBox, RateAppChkBox,
          blueGreenMaterialSwitch, cacheModeInfoIcon, cacheUIChkBox, colorCodeRealmListChkBox,
          customServerUrl, fakeDateLayout, fakeFakedate, milestoneSpinner, npeSimulate, serverUrl,
          versionAvailable, versionAvailableText, versionSupported, versionSupportedText);
    }
    // Turns the saved numeric id into a readable name of the form package:id/entry, so the
    // exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
