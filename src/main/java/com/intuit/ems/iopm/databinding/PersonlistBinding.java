/*
 * Binds the personlist layout, a LinearLayout root holding a ListView and three parallel sets of
 * label, layout and num text views named all, contractors and employees. inflate builds the tree
 * from R.layout.personlist and passes the root to bind. bind looks up the ten children in a fixed
 * order and stops at the first absent one with a NullPointerException naming its id. Only then is
 * the root cast and the binding built. bind sets no adapter, text or listener, so filling the list
 * and the counts is left to the caller.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class PersonlistBinding implements ViewBinding {
  /**
   * The inflated root; bind casts it to LinearLayout, and getRoot returns this field.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView personAllLabel;

  @NonNull
  public final LinearLayout personAllLayout;

  @NonNull
  public final TextView personContractorsLabel;

  @NonNull
  public final LinearLayout personContractorsLayout;

  @NonNull
  public final TextView personEmployeesLabel;

  @NonNull
  public final LinearLayout personEmployeesLayout;

  /**
   * Only the ListView is held here; no adapter is attached by this class, so the list shows
   * nothing until the caller sets one.
   */
  @NonNull
  public final ListView personList;

  @NonNull
  public final TextView personNumall;

  @NonNull
  public final TextView personNumcontractors;

  @NonNull
  public final TextView personNumemployees;

  /**
   * Assigns fields in the order they are declared; callers outside bind must pass non-null views
   * themselves, since nothing here checks them.
   */
  public PersonlistBinding(@NonNull LinearLayout rootView, @NonNull TextView personAllLabel,
      @NonNull LinearLayout personAllLayout, @NonNull TextView personContractorsLabel,
      @NonNull LinearLayout personContractorsLayout, @NonNull TextView personEmployeesLabel,
      @NonNull LinearLayout personEmployeesLayout, @NonNull ListView personList,
      @NonNull TextView personNumall, @NonNull TextView personNumcontractors,
      @NonNull TextView personNumemployees) {
    this.rootView = rootView;
    this.personAllLabel = personAllLabel;
    this.personAllLayout = personAllLayout;
    this.personContractorsLabel = personContractorsLabel;
    this.personContractorsLayout = personContractorsLayout;
    this.personEmployeesLabel = personEmployeesLabel;
    this.personEmployeesLayout = personEmployeesLayout;
    this.personList = personList;
    this.personNumall = personNumall;
    this.personNumcontractors = personNumcontractors;
    this.personNumemployees = personNumemployees;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have no parent type to produce parameters
    // for, so the root gets defaults when it is later added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, which bind needs; the
    // parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.personlist, parent, false);
    // A true flag with a null parent fails here, because the view is added by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonlistBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Labeled block whose normal exit is the return at its end; any break skips that return, with
    // id still set to the view that was missing.
    missingId: {
      // Lookups stop at the first miss: if both person_contractors_label and personList are
      // absent, only person_contractors_label is reported.
      id = R.id.person_all_label;
      TextView personAllLabel = rootView.findViewById(id);
      if (personAllLabel == null) {
        break missingId;
      }

      id = R.id.person_all_layout;
      LinearLayout personAllLayout = rootView.findViewById(id);
      if (personAllLayout == null) {
        break missingId;
      }

      id = R.id.person_contractors_label;
      TextView personContractorsLabel = rootView.findViewById(id);
      if (personContractorsLabel == null) {
        break missingId;
      }

      id = R.id.person_contractors_layout;
      LinearLayout personContractorsLayout = rootView.findViewById(id);
      if (personContractorsLayout == null) {
        break missingId;
      }

      id = R.id.person_employees_label;
      TextView personEmployeesLabel = rootView.findViewById(id);
      if (personEmployeesLabel == null) {
        break missingId;
      }

      id = R.id.person_employees_layout;
      LinearLayout personEmployeesLayout = rootView.findViewById(id);
      if (personEmployeesLayout == null) {
        break missingId;
      }

      id = R.id.personList;
      ListView personList = rootView.findViewById(id);
      if (personList == null) {
        break missingId;
      }

      id = R.id.person_numall;
      TextView personNumall = rootView.findViewById(id);
      if (personNumall == null) {
        break missingId;
      }

      id = R.id.person_numcontractors;
      TextView personNumcontractors = rootView.findViewById(id);
      if (personNumcontractors == null) {
        break missingId;
      }

      id = R.id.person_numemployees;
      TextView personNumemployees = rootView.findViewById(id);
      if (personNumemployees == null) {
        break missingId;
      }

      // The root cast comes after all ten lookups, so a root that is not a LinearLayout throws
      // ClassCastException, not the missing-view error.
      return new PersonlistBinding((LinearLayout) rootView, personAllLabel, personAllLayout,
          personContractorsLabel, personContractorsLayout, personEmployeesLabel,
          personEmployeesLayout, personList, personNumall, personNumcontractors, personNumemployees);
    }
    // The name has the form package:id/entry, for example a message ending ":id/person_numall"
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
