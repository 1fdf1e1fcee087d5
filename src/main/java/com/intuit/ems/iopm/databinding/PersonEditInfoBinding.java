/*
 * Gives typed access to the views of the person_edit_info layout: a form of text inputs, each
 * paired with its TextInputLayout wrapper, plus a title row holding two text views. Callers either
 * inflate the layout through one of the inflate overloads, which both end in bind, or pass an
 * already inflated view straight to bind. bind looks up each of the 37 child views by resource id
 * in a fixed order, stops at the first one not found and throws a NullPointerException naming that
 * id. A binding object therefore comes out of bind only when every lookup succeeded, and its final
 * fields make it a read-only view holder whose getRoot returns the top LinearLayout.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.ems.iopm.R;

/**
 * One instance belongs to one inflated view tree; its fields point into that tree and are not
 * refreshed if views are later removed or replaced.
 */
public final class PersonEditInfoBinding implements ViewBinding {
  /**
   * Holds the same view that was passed to bind, cast to LinearLayout, and is what getRoot hands
   * back.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each TextInputEditText field holds an editable input, and the TextInputLayout field after it
   * holds that input's wrapper, found under a separate id; bind needs both, so dropping either id
   * from the layout makes binding fail.
   */
  @NonNull
  public final TextInputEditText address1EditValue;

  @NonNull
  public final TextInputLayout address1EditValueLayout;

  @NonNull
  public final TextInputEditText address2EditValue;

  @NonNull
  public final TextInputLayout address2EditValueLayout;

  @NonNull
  public final TextInputEditText cityEditValue;

  @NonNull
  public final TextInputLayout cityEditValueLayout;

  @NonNull
  public final TextInputEditText countyEditValue;

  @NonNull
  public final TextInputLayout countyEditValueLayout;

  @NonNull
  public final TextInputEditText firstNameEditValue;

  @NonNull
  public final TextInputLayout firstNameEditValueLayout;

  @NonNull
  public final TextInputEditText homeEmailEditValue;

  @NonNull
  public final TextInputLayout homeEmailEditValueLayout;

  @NonNull
  public final TextInputEditText homePhoneEditValue;

  @NonNull
  public final TextInputLayout homePhoneEditValueLayout;

  @NonNull
  public final TextInputEditText homePhoneExtensionEditValue;

  @NonNull
  public final TextInputLayout homePhoneExtensionEditValueLayout;

  @NonNull
  public final TextInputEditText lastNameEditValue;

  @NonNull
  public final TextInputLayout lastNameEditValueLayout;

  @NonNull
  public final TextInputEditText middleInitialEditValue;

  @NonNull
  public final TextInputLayout middleInitialEditValueLayout;

  @NonNull
  public final TextInputEditText mobilePhoneEditValue;

  @NonNull
  public final TextInputLayout mobilePhoneEditValueLayout;

  @NonNull
  public final TextInputEditText mobilePhoneExtensionEditValue;

  @NonNull
  public final TextInputLayout mobilePhoneExtensionEditValueLayout;

  /**
   * This field and the two that follow are the plain TextView and LinearLayout members; bind looks
   * them up after the mobile-phone extension pair and before the state pair.
   */
  @NonNull
  public final TextView personEditDetailName;

  @NonNull
  public final LinearLayout personEditDetailTitle;

  @NonNull
  public final TextView personEditType;

  @NonNull
  public final TextInputEditText stateEditValue;

  @NonNull
  public final TextInputLayout stateEditValueLayout;

  @NonNull
  public final TextInputEditText workEmailEditValue;

  @NonNull
  public final TextInputLayout workEmailEditValueLayout;

  @NonNull
  public final TextInputEditText workPhoneEditValue;

  @NonNull
  public final TextInputLayout workPhoneEditValueLayout;

  @NonNull
  public final TextInputEditText workPhoneExtensionEditValue;

  @NonNull
  public final TextInputLayout workPhoneExtensionEditValueLayout;

  @NonNull
  public final TextInputEditText zipEditValue;

  @NonNull
  public final TextInputLayout zipEditValueLayout;

  public PersonEditInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText address1EditValue, @NonNull TextInputLayout address1EditValueLayout,
      @NonNull TextInputEditText address2EditValue, @NonNull TextInputLayout address2EditValueLayout,
      @NonNull TextInputEditText cityEditValue, @NonNull TextInputLayout cityEditValueLayout,
      @NonNull TextInputEditText countyEditValue, @NonNull TextInputLayout countyEditValueLayout,
      @NonNull TextInputEditText firstNameEditValue,
      @NonNull TextInputLayout firstNameEditValueLayout,
      @NonNull TextInputEditText homeEmailEditValue,
      @NonNull TextInputLayout homeEmailEditValueLayout,
      @NonNull TextInputEditText homePhoneEditValue,
      @NonNull TextInputLayout homePhoneEditValueLayout,
      @NonNull TextInputEditText homePhoneExtensionEditValue,
      @NonNull TextInputLayout homePhoneExtensionEditValueLayout,
      @NonNull TextInputEditText lastNameEditValue,
      @NonNull TextInputLayout lastNameEditValueLayout,
      @NonNull TextInputEditText middleInitialEditValue,
      @NonNull TextInputLayout middleInitialEditValueLayout,
      @NonNull TextInputEditText mobilePhoneEditValue,
      @NonNull TextInputLayout mobilePhoneEditValueLayout,
      @NonNull TextInputEditText mobilePhoneExtensionEditValue,
      @NonNull TextInputLayout mobilePhoneExtensionEditValueLayout,
      @NonNull TextView personEditDetailName, @NonNull LinearLayout personEditDetailTitle,
      @NonNull TextView personEditType, @NonNull TextInputEditText stateEditValue,
      @NonNull TextInputLayout stateEditValueLayout,
      @NonNull TextInputEditText workEmailEditValue,
      @NonNull TextInputLayout workEmailEditValueLayout,
      @NonNull TextInputEditText workPhoneEditValue,
      @NonNull TextInputLayout workPhoneEditValueLayout,
      @NonNull TextInputEditText workPhoneExtensionEditValue,
      @NonNull TextInputLayout workPhoneExtensionEditValueLayout,
      @NonNull TextInputEditText zipEditValue, @NonNull TextInputLayout zipEditValueLayout) {
    this.rootView = rootView;
    this.address1EditValue = address1EditValue;
    this.address1EditValueLayout = address1EditValueLayout;
    this.address2EditValue = address2EditValue;
    this.address2EditValueLayout = address2EditValueLayout;
    this.cityEditValue = cityEditValue;
    this.cityEditValueLayout = cityEditValueLayout;
    this.countyEditValue = countyEditValue;
    this.countyEditValueLayout = countyEditValueLayout;
    this.firstNameEditValue = firstNameEditValue;
    this.firstNameEditValueLayout = firstNameEditValueLayout;
    this.homeEmailEditValue = homeEmailEditValue;
    this.homeEmailEditValueLayout = homeEmailEditValueLayout;
    this.homePhoneEditValue = homePhoneEditValue;
    this.homePhoneEditValueLayout = homePhoneEditValueLayout;
    this.homePhoneExtensionEditValue = homePhoneExtensionEditValue;
    this.homePhoneExtensionEditValueLayout = homePhoneExtensionEditValueLayout;
    this.lastNameEditValue = lastNameEditValue;
    this.lastNameEditValueLayout = lastNameEditValueLayout;
    this.middleInitialEditValue = middleInitialEditValue;
    this.middleInitialEditValueLayout = middleInitialEditValueLayout;
    this.mobilePhoneEditValue = mobilePhoneEditValue;
    this.mobilePhoneEditValueLayout = mobilePhoneEditValueLayout;
    this.mobilePhoneExtensionEditValue = mobilePhoneExtensionEditValue;
    this.mobilePhoneExtensionEditValueLayout = mobilePhoneExtensionEditValueLayout;
    this.personEditDetailName = personEditDetailName;
    this.personEditDetailTitle = personEditDetailTitle;
    this.personEditType = personEditType;
    this.stateEditValue = stateEditValue;
    this.stateEditValueLayout = stateEditValueLayout;
    this.workEmailEditValue = workEmailEditValue;
    this.workEmailEditValueLayout = workEmailEditValueLayout;
    this.workPhoneEditValue = workPhoneEditValue;
    this.workPhoneEditValueLayout = workPhoneEditValueLayout;
    this.workPhoneExtensionEditValue = workPhoneExtensionEditValue;
    this.workPhoneExtensionEditValueLayout = workPhoneExtensionEditValueLayout;
    this.zipEditValue = zipEditValue;
    this.zipEditValueLayout = zipEditValueLayout;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent the inflater has nothing to
   * build layout parameters from, so the root's layout_ attributes are not turned into
   * LayoutParams; the caller places the returned root later.
   */
  @NonNull
  public static PersonEditInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it directly
   * and a null parent throws a NullPointerException there.
   */
  @NonNull
  public static PersonEditInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed no matter what the caller asked for. With true, LayoutInflater.inflate
    // returns the parent instead of the layout's own root, and bind would then search from the
    // wrong view and cast the parent to LinearLayout.
    View root = inflater.inflate(R.layout.person_edit_info, parent, false);
    // Attaching by hand after inflation keeps root pointing at the layout's top view while still
    // honouring the caller's request.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a required view is missing, the exception is thrown
    // after root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree has the expected ids, not only one from the inflate methods
   * above. findViewById searches rootView and its descendants, so a matching id anywhere below it
   * counts. The view itself must be a LinearLayout or the cast before the constructor call throws
   * a ClassCastException.
   */
  @NonNull
  public static PersonEditInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block has one normal exit, the return at its end. Each failed lookup breaks out
    // to the code after the block, where id still holds the id that was just tried.
    missingId: {
      // Lookups run in the same order as the constructor's parameters. For example, if
      // address1_edit_value is found but address1_edit_value_layout is not, the break happens with
      // id set to R.id.address1_edit_value_layout, and no later lookups are tried.
      id = R.id.address1_edit_value;
      TextInputEditText address1EditValue = rootView.findViewById(id);
      if (address1EditValue == null) {
        break missingId;
      }

      id = R.id.address1_edit_value_layout;
      TextInputLayout address1EditValueLayout = rootView.findViewById(id);
      if (address1EditValueLayout == null) {
        break missingId;
      }

      id = R.id.address2_edit_value;
      TextInputEditText address2EditValue = rootView.findViewById(id);
      if (address2EditValue == null) {
        break missingId;
      }

      id = R.id.address2_edit_value_layout;
      TextInputLayout address2EditValueLayout = rootView.findViewById(id);
      if (address2EditValueLayout == null) {
        break missingId;
      }

      id = R.id.city_edit_value;
      TextInputEditText cityEditValue = rootView.findViewById(id);
      if (cityEditValue == null) {
        break missingId;
      }

      id = R.id.city_edit_value_layout;
      TextInputLayout cityEditValueLayout = rootView.findViewById(id);
      if (cityEditValueLayout == null) {
        break missingId;
      }

      id = R.id.county_edit_value;
      TextInputEditText countyEditValue = rootView.findViewById(id);
      if (countyEditValue == null) {
        break missingId;
      }

      id = R.id.county_edit_value_layout;
      TextInputLayout countyEditValueLayout = rootView.findViewById(id);
      if (countyEditValueLayout == null) {
        break missingId;
      }

      id = R.id.first_name_edit_value;
      TextInputEditText firstNameEditValue = rootView.findViewById(id);
      if (firstNameEditValue == null) {
        break missingId;
      }

      id = R.id.first_name_edit_value_layout;
      TextInputLayout firstNameEditValueLayout = rootView.findViewById(id);
      if (firstNameEditValueLayout == null) {
        break missingId;
      }

      id = R.id.home_email_edit_value;
      TextInputEditText homeEmailEditValue = rootView.findViewById(id);
      if (homeEmailEditValue == null) {
        break missingId;
      }

      id = R.id.home_email_edit_value_layout;
      TextInputLayout homeEmailEditValueLayout = rootView.findViewById(id);
      if (homeEmailEditValueLayout == null) {
        break missingId;
      }

      id = R.id.home_phone_edit_value;
      TextInputEditText homePhoneEditValue = rootView.findViewById(id);
      if (homePhoneEditValue == null) {
        break missingId;
      }

      id = R.id.home_phone_edit_value_layout;
      TextInputLayout homePhoneEditValueLayout = rootView.findViewById(id);
      if (homePhoneEditValueLayout == null) {
        break missingId;
      }

      id = R.id.home_phone_extension_edit_value;
      TextInputEditText homePhoneExtensionEditValue = rootView.findViewById(id);
      if (homePhoneExtensionEditValue == null) {
        break missingId;
      }

      id = R.id.home_phone_extension_edit_value_layout;
      TextInputLayout homePhoneExtensionEditValueLayout = rootView.findViewById(id);
      if (homePhoneExtensionEditValueLayout == null) {
        break missingId;
      }

      id = R.id.last_name_edit_value;
      TextInputEditText lastNameEditValue = rootView.findViewById(id);
      if (lastNameEditValue == null) {
        break missingId;
      }

      id = R.id.last_name_edit_value_layout;
      TextInputLayout lastNameEditValueLayout = rootView.findViewById(id);
      if (lastNameEditValueLayout == null) {
        break missingId;
      }

      id = R.id.middle_initial_edit_value;
      TextInputEditText middleInitialEditValue = rootView.findViewById(id);
      if (middleInitialEditValue == null) {
        break missingId;
      }

      id = R.id.middle_initial_edit_value_layout;
      TextInputLayout middleInitialEditValueLayout = rootView.findViewById(id);
      if (middleInitialEditValueLayout == null) {
        break missingId;
      }

      id = R.id.mobile_phone_edit_value;
      TextInputEditText mobilePhoneEditValue = rootView.findViewById(id);
      if (mobilePhoneEditValue == null) {
        break missingId;
      }

      id = R.id.mobile_phone_edit_value_layout;
      TextInputLayout mobilePhoneEditValueLayout = rootView.findViewById(id);
      if (mobilePhoneEditValueLayout == null) {
        break missingId;
      }

      id = R.id.mobile_phone_extension_edit_value;
      TextInputEditText mobilePhoneExtensionEditValue = rootView.findViewById(id);
      if (mobilePhoneExtensionEditValue == null) {
        break missingId;
      }

      id = R.id.mobile_phone_extension_edit_value_layout;
      TextInputLayout mobilePhoneExtensionEditValueLayout = rootView.findViewById(id);
      if (mobilePhoneExtensionEditValueLayout == null) {
        break missingId;
      }

      // These three lookups use plain TextView and LinearLayout targets; findViewById's generic
      // return is cast to the variable's declared type, so a view of an incompatible class under
      // one of these ids throws a ClassCastException rather than breaking out.
      id = R.id.person_edit_detail_name;
      TextView personEditDetailName = rootView.findViewById(id);
      if (personEditDetailName == null) {
        break missingId;
      }

      id = R.id.person_edit_detail_title;
      LinearLayout personEditDetailTitle = rootView.findViewById(id);
      if (personEditDetailTitle == null) {
        break missingId;
      }

      id = R.id.person_edit_type;
      TextView personEditType = rootView.findViewById(id);
      if (personEditType == null) {
        break missingId;
      }

      id = R.id.state_edit_value;
      TextInputEditText stateEditValue = rootView.findViewById(id);
      if (stateEditValue == null) {
        break missingId;
      }

      id = R.id.state_edit_value_layout;
      TextInputLayout stateEditValueLayout = rootView.findViewById(id);
      if (stateEditValueLayout == null) {
        break missingId;
      }

      id = R.id.work_email_edit_value;
      TextInputEditText workEmailEditValue = rootView.findViewById(id);
      if (workEmailEditValue == null) {
        break missingId;
      }

      id = R.id.work_email_edit_value_layout;
      TextInputLayout workEmailEditValueLayout = rootView.findViewById(id);
      if (workEmailEditValueLayout == null) {
        break missingId;
      }

      id = R.id.work_phone_edit_value;
      TextInputEditText workPhoneEditValue = rootView.findViewById(id);
      if (workPhoneEditValue == null) {
        break missingId;
      }

      id = R.id.work_phone_edit_value_layout;
      TextInputLayout workPhoneEditValueLayout = rootView.findViewById(id);
      if (workPhoneEditValueLayout == null) {
        break missingId;
      }

      id = R.id.work_phone_extension_edit_value;
      TextInputEditText workPhoneExtensionEditValue = rootView.findViewById(id);
      if (workPhoneExtensionEditValue == null) {
        break missingId;
      }

      id = R.id.work_phone_extension_edit_value_layout;
      TextInputLayout workPhoneExtensionEditValueLayout = rootView.findViewById(id);
      if (workPhoneExtensionEditValueLayout == null) {
        break missingId;
      }

      id = R.id.zip_edit_value;
      TextInputEditText zipEditValue = rootView.findViewById(id);
      if (zipEditValue == null) {
        break missingId;
      }

      id = R.id.zip_edit_value_layout;
      TextInputLayout zipEditValueLayout = rootView.findViewById(id);
      if (zipEditValueLayout == null) {
        break missingId;
      }

      // Reached only when all 37 lookups returned non-null, so every reference handed to the
      // constructor is a found view.
      return new PersonEditInfoBinding((LinearLayout) rootView, address1EditValue,
          address1EditValueLayout, address2EditValue, address2EditValueLayout, cityEditValue,
          cityEditValueLayout, countyEditValue, countyEditValueLayout, firstNameEditValue,
          firstNameEditValueLayout, homeEmailEditValue, homeEmailEditValueLayout, homePhoneEditValue,
          homePhoneEditValueLayout, homePhoneExtensionEditValue, homePhoneExtensionEditValueLayout,
          lastNameEditValue, lastNameEditValueLayout, middleInitialEditValue,
          middleInitialEditValueLayout, mobilePhoneEditValue, mobilePhoneEditValueLayout,
          mobilePhoneExtensionEditValue, mobilePhoneExtensionEditValueLayout, personEditDetailName,
          personEditDetailTitle, personEditType, stateEditValue, stateEditValueLayout,
          workEmailEditValue, workEmailEditValueLayout, workPhoneEditValue,
          workPhoneEditValueLayout, workPhoneExtensionEditValue, workPhoneExtensionEditValueLayout,
          zipEditValue, zipEditValueLayout);
    }
    // Reached only through a break, so id is the first one that failed. getResourceName turns the
    // numeric id into its readable package:type/entry name, which makes the message show the id as
    // written in the layout rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, not a checked exception, so callers of inflate and bind
    // are not forced to handle it and a layout missing any required id fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
