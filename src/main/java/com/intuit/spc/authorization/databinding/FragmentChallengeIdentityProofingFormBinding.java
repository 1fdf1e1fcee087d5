/*
 * Gives typed access to the identity-proofing form layout, whose root is a ScrollView. inflate
 * loads the layout and passes its root to bind, which looks up 24 children by ID. bind passes
 * them, with the root, to a 25-argument constructor. It either returns a binding whose fields are
 * all non-null or throws on the first child it cannot find. rootLayout is a looked-up LinearLayout
 * child, a separate view from the ScrollView held in rootView.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class FragmentChallengeIdentityProofingFormBinding implements ViewBinding {
  /**
   * The ScrollView returned by getRoot; bind takes it as given and only casts it.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Each form field pairs a TypeFacedEditText with a TypeFacedTextView label under matching IDs,
   * for birth date, city, first and last name, social security number, state, street and ZIP code.
   * After rootView, fields are declared in alphabetical order, which is also the order the
   * constructor and bind use.
   */
  @NonNull
  public final TypeFacedEditText birthDateEditText;

  @NonNull
  public final TypeFacedTextView birthDateLabelTextView;

  @NonNull
  public final TypeFacedEditText cityEditText;

  @NonNull
  public final TypeFacedTextView cityLabelTextView;

  @NonNull
  public final TypeFacedButton continueButton;

  @NonNull
  public final TypeFacedTextView descriptionTextView;

  @NonNull
  public final TypeFacedEditText firstNameEditText;

  @NonNull
  public final TypeFacedTextView firstNameLabelTextView;

  @NonNull
  public final TypeFacedEditText lastNameEditText;

  @NonNull
  public final TypeFacedTextView lastNameLabelTextView;

  /**
   * The four mfa-prefixed fields come from snake_case IDs, for example R.id.mfa_footer_text for
   * mfaFooterText, so searching the layout for the field name will not find them.
   */
  @NonNull
  public final TypeFacedTextView mfaFooterText;

  @NonNull
  public final TypeFacedTextView mfaHelpLinkTextView;

  @NonNull
  public final TypeFacedTextView mfaIdentityFormFooterHelpLink;

  @NonNull
  public final LinearLayout mfaIdentityQuestionFormTableLayout;

  /**
   * Found by ID under the ScrollView, so it is a different view from rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TypeFacedEditText socialSecurityNumberEditText;

  @NonNull
  public final TypeFacedTextView socialSecurityNumberLabelTextView;

  @NonNull
  public final TypeFacedEditText stateEditText;

  @NonNull
  public final TypeFacedTextView stateLabelTextView;

  @NonNull
  public final TypeFacedEditText streetEditText;

  @NonNull
  public final TypeFacedTextView streetLabelTextView;

  @NonNull
  public final TypeFacedTextView titleTextView;

  @NonNull
  public final TypeFacedEditText zipCodeEditText;

  @NonNull
  public final TypeFacedTextView zipCodeLabelTextView;

  /**
   * Takes 25 views in field order. Many share a type, so swapping two TypeFacedEditText or two
   * TypeFacedTextView arguments still compiles and silently binds the wrong view. Nothing is
   * checked here; bind supplies the non-null guarantee.
   */
  public FragmentChallengeIdentityProofingFormBinding(@NonNull ScrollView rootView,
      @NonNull TypeFacedEditText birthDateEditText,
      @NonNull TypeFacedTextView birthDateLabelTextView, @NonNull TypeFacedEditText cityEditText,
      @NonNull TypeFacedTextView cityLabelTextView, @NonNull TypeFacedButton continueButton,
      @NonNull TypeFacedTextView descriptionTextView, @NonNull TypeFacedEditText firstNameEditText,
      @NonNull TypeFacedTextView firstNameLabelTextView,
      @NonNull TypeFacedEditText lastNameEditText,
      @NonNull TypeFacedTextView lastNameLabelTextView, @NonNull TypeFacedTextView mfaFooterText,
      @NonNull TypeFacedTextView mfaHelpLinkTextView,
      @NonNull TypeFacedTextView mfaIdentityFormFooterHelpLink,
      @NonNull LinearLayout mfaIdentityQuestionFormTableLayout,
      @NonNull LinearLayout rootLayout,
      @NonNull TypeFacedEditText socialSecurityNumberEditText,
      @NonNull TypeFacedTextView socialSecurityNumberLabelTextView,
      @NonNull TypeFacedEditText stateEditText, @NonNull TypeFacedTextView stateLabelTextView,
      @NonNull TypeFacedEditText streetEditText, @NonNull TypeFacedTextView streetLabelTextView,
      @NonNull TypeFacedTextView titleTextView, @NonNull TypeFacedEditText zipCodeEditText,
      @NonNull TypeFacedTextView zipCodeLabelTextView) {
    this.rootView = rootView;
    this.birthDateEditText = birthDateEditText;
    this.birthDateLabelTextView = birthDateLabelTextView;
    this.cityEditText = cityEditText;
    this.cityLabelTextView = cityLabelTextView;
    this.continueButton = continueButton;
    this.descriptionTextView = descriptionTextView;
    this.firstNameEditText = firstNameEditText;
    this.firstNameLabelTextView = firstNameLabelTextView;
    this.lastNameEditText = lastNameEditText;
    this.lastNameLabelTextView = lastNameLabelTextView;
    this.mfaFooterText = mfaFooterText;
    this.mfaHelpLinkTextView = mfaHelpLinkTextView;
    this.mfaIdentityFormFooterHelpLink = mfaIdentityFormFooterHelpLink;
    this.mfaIdentityQuestionFormTableLayout = mfaIdentityQuestionFormTableLayout;
    this.rootLayout = rootLayout;
    this.socialSecurityNumberEditText = socialSecurityNumberEditText;
    this.socialSecurityNumberLabelTextView = socialSecurityNumberLabelTextView;
    this.stateEditText = stateEditText;
    this.stateLabelTextView = stateLabelTextView;
    this.streetEditText = streetEditText;
    this.streetLabelTextView = streetLabelTextView;
    this.titleTextView = titleTextView;
    this.zipCodeEditText = zipCodeEditText;
    this.zipCodeLabelTextView = zipCodeLabelTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeIdentityProofingFormBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeIdentityProofingFormBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind must
    // receive. Attaching happens afterwards and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_challenge_identity_proofing_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeIdentityProofingFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup so a break reports the view that failed. findViewById
      // searches the root and all its descendants, so a view nested anywhere under the ScrollView
      // is found.
      id = R.id.birthDateEditText;
      TypeFacedEditText birthDateEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (birthDateEditText == null) {
        break missingId;
      }

      id = R.id.birthDateLabelTextView;
      TypeFacedTextView birthDateLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (birthDateLabelTextView == null) {
        break missingId;
      }

      id = R.id.cityEditText;
      TypeFacedEditText cityEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (cityEditText == null) {
        break missingId;
      }

      id = R.id.cityLabelTextView;
      TypeFacedTextView cityLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (cityLabelTextView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      TypeFacedButton continueButton = (TypeFacedButton) rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TypeFacedTextView descriptionTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.firstNameEditText;
      TypeFacedEditText firstNameEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.firstNameLabelTextView;
      TypeFacedTextView firstNameLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (firstNameLabelTextView == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      TypeFacedEditText lastNameEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.lastNameLabelTextView;
      TypeFacedTextView lastNameLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (lastNameLabelTextView == null) {
        break missingId;
      }

      // From here the IDs switch from camelCase to snake_case, while the field names keep
      // camelCase.
      id = R.id.mfa_footer_text;
      TypeFacedTextView mfaFooterText = (TypeFacedTextView) rootView.findViewById(id);
      if (mfaFooterText == null) {
        break missingId;
      }

      id = R.id.mfa_help_link_text_view;
      TypeFacedTextView mfaHelpLinkTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (mfaHelpLinkTextView == null) {
        break missingId;
      }

      id = R.id.mfa_identity_form_footer_help_link;
      TypeFacedTextView mfaIdentityFormFooterHelpLink = (TypeFacedTextView) rootView.findViewById(id);
      if (mfaIdentityFormFooterHelpLink == null) {
        break missingId;
      }

      id = R.id.mfa_identity_question_form_table_layout;
      LinearLayout mfaIdentityQuestionFormTableLayout = (LinearLayout) rootView.findViewById(id);
      if (mfaIdentityQuestionFormTableLayout == null) {
        break missingId;
      }

      // The ScrollView root is searched for an inner LinearLayout with this ID rather than being
      // reused as rootLayout.
      id = R.id.rootLayout;
      LinearLayout rootLayout = (LinearLayout) rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.socialSecurityNumberEditText;
      TypeFacedEditText socialSecurityNumberEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (socialSecurityNumberEditText == null) {
        break missingId;
      }

      id = R.id.socialSecurityNumberLabelTextView;
      TypeFacedTextView socialSecurityNumberLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (socialSecurityNumberLabelTextView == null) {
        break missingId;
      }

      id = R.id.stateEditText;
      TypeFacedEditText stateEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (stateEditText == null) {
        break missingId;
      }

      id = R.id.stateLabelTextView;
      TypeFacedTextView stateLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (stateLabelTextView == null) {
        break missingId;
      }

      id = R.id.streetEditText;
      TypeFacedEditText streetEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (streetEditText == null) {
        break missingId;
      }

      id = R.id.streetLabelTextView;
      TypeFacedTextView streetLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (streetLabelTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.zipCodeEditText;
      TypeFacedEditText zipCodeEditText = (TypeFacedEditText) rootView.findViewById(id);
      if (zipCodeEditText == null) {
        break missingId;
      }

      id = R.id.zipCodeLabelTextView;
      TypeFacedTextView zipCodeLabelTextView = (TypeFacedTextView) rootView.findViewById(id);
      if (zipCodeLabelTextView == null) {
        break missingId;
      }

      // Reached only when all 24 lookups return non-null views. The root is cast to ScrollView
      // only at this point, so a root of another type fails with ClassCastException after every
      // lookup has passed.
      return new FragmentChallengeIdentityProofingFormBinding((ScrollView) rootView,
          birthDateEditText, birthDateLabelTextView, cityEditText, cityLabelTextView,
          continueButton, descriptionTextView, firstNameEditText, firstNameLabelTextView,
          lastNameEditText, lastNameLabelTextView, mfaFooterText, mfaHelpLinkTextView,
          mfaIdentityFormFooterHelpLink, mfaIdentityQuestionFormTableLayout, rootLayout,
          socialSecurityNumberEditText, socialSecurityNumberLabelTextView, stateEditText,
          stateLabelTextView, streetEditText, streetLabelTextView, titleTextView, zipCodeEditText,
          zipCodeLabelTextView);
    }
    // Example: if zipCodeLabelTextView is the only absent view, 23 lookups pass and id still holds
    // R.id.zipCodeLabelTextView, so the NullPointerException names that ID's full resource name.
    // If several are absent, only the earliest in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
