/*
 * Holds typed references to a set of views, found by id, in the sign_up layout, so callers use
 * fields instead of repeating lookups. Both inflate overloads lead into bind. A caller that
 * already has an inflated tree can call bind directly. bind looks up each required id under the
 * root and passes the results, in order, to the constructor. The two included sub-layouts are held
 * as their own binding objects, not as raw views. Every field is final, so one SignUpBinding
 * belongs to one inflated tree and no longer matches the screen if that tree is replaced.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.ui.OneIntuitAnimationView;
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

public final class SignUpBinding implements ViewBinding {
  /**
   * The view bind was given, which getRoot returns; every other view field was found by id at or
   * beneath this view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TypeFacedTextView MTLLinkTV;

  @NonNull
  public final TypeFacedTextView alreadyHaveAccountTV;

  @NonNull
  public final TypeFacedButton cancelButton;

  @NonNull
  public final LinearLayout cancelButtonLayout;

  @NonNull
  public final LinearLayout cardContainerLayout;

  @NonNull
  public final TypeFacedTextView cardSubtitleTV;

  @NonNull
  public final TypeFacedTextView cardTitleTV;

  @NonNull
  public final TypeFacedTextView classicSignUpTextView;

  @NonNull
  public final TypeFacedEditText confirmEmailEditText;

  @NonNull
  public final LinearLayout confirmEmailLayout;

  @NonNull
  public final TypeFacedTextView confirmEmailTV;

  @NonNull
  public final LinearLayout countryLayout;

  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final TypeFacedTextView countryTV;

  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final LinearLayout dummyLayout;

  @NonNull
  public final TypeFacedEditText emailEditText;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TypeFacedTextView emailTV;

  @NonNull
  public final ImageView legacyAppLogo;

  @NonNull
  public final ImageView legacyIntuitLogo;

  @NonNull
  public final Switch marketingConsentSwitch;

  @NonNull
  public final OneIntuitAnimationView oneIntuitAnimationView;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final TypeFacedEditText postalEditText;

  @NonNull
  public final LinearLayout postalLayout;

  @NonNull
  public final TypeFacedTextView postalTV;

  @NonNull
  public final TypeFacedEditText securityAnswerEditText;

  @NonNull
  public final LinearLayout securityAnswerLayout;

  @NonNull
  public final TypeFacedTextView securityAnswerTV;

  @NonNull
  public final LinearLayout securityQuestionLayout;

  @NonNull
  public final TypeFacedTextView securityQuestionTV;

  @NonNull
  public final Spinner securityQuestionsSpinner;

  @NonNull
  public final LinearLayout signInLayout;

  @NonNull
  public final TypeFacedTextView signInTV;

  @NonNull
  public final TypeFacedButton signUpButton;

  @NonNull
  public final LinearLayout signUpButtonLayout;

  /**
   * This is not a view but the binding of an included sub-layout: the view found under the
   * signUpGoogleSSOLayout id is passed to GoogleSsoBinding.bind. Reach the widgets inside it
   * through this object's own fields.
   */
  @NonNull
  public final GoogleSsoBinding signUpGoogleSSOLayout;

  /**
   * Binding of the sub-layout found under the signUpLegalPrivacyLayout id, built with
   * LicenseAndPrivacyBinding.bind, so its inner views are read from here rather than looked up
   * again.
   */
  @NonNull
  public final LicenseAndPrivacyBinding signUpLegalPrivacyLayout;

  @NonNull
  public final TypeFacedTextView spaceTV;

  @NonNull
  public final TypeFacedEditText userIdEditText;

  @NonNull
  public final LinearLayout userIdLayout;

  @NonNull
  public final TypeFacedTextView userIdTV;

  @NonNull
  public final LinearLayout wrapper;

  /**
   * Stores each argument as given, with no checks. Only the bind path ensures that every argument
   * came from one tree and that none is null, so a direct call must keep both rules itself. The
   * arguments are positional and follow the field order, so adding a view means changing this list
   * and the call in bind together.
   */
  public SignUpBinding(@NonNull RelativeLayout rootView, @NonNull TypeFacedTextView MTLLinkTV,
      @NonNull TypeFacedTextView alreadyHaveAccountTV, @NonNull TypeFacedButton cancelButton,
      @NonNull LinearLayout cancelButtonLayout, @NonNull LinearLayout cardContainerLayout,
      @NonNull TypeFacedTextView cardSubtitleTV, @NonNull TypeFacedTextView cardTitleTV,
      @NonNull TypeFacedTextView classicSignUpTextView,
      @NonNull TypeFacedEditText confirmEmailEditText, @NonNull LinearLayout confirmEmailLayout,
      @NonNull TypeFacedTextView confirmEmailTV, @NonNull LinearLayout countryLayout,
      @NonNull Spinner countrySpinner, @NonNull TypeFacedTextView countryTV,
      @NonNull CreatePasswordView createPasswordView, @NonNull LinearLayout dummyLayout,
      @NonNull TypeFacedEditText emailEditText, @NonNull LinearLayout emailLayout,
      @NonNull TypeFacedTextView emailTV, @NonNull ImageView legacyAppLogo,
      @NonNull ImageView legacyIntuitLogo, @NonNull Switch marketingConsentSwitch,
      @NonNull OneIntuitAnimationView oneIntuitAnimationView,
      @NonNull PhoneInputView phoneInputView, @NonNull TypeFacedEditText postalEditText,
      @NonNull LinearLayout postalLayout, @NonNull TypeFacedTextView postalTV,
      @NonNull TypeFacedEditText securityAnswerEditText,
      @NonNull LinearLayout securityAnswerLayout, @NonNull TypeFacedTextView securityAnswerTV,
      @NonNull LinearLayout securityQuestionLayout, @NonNull TypeFacedTextView securityQuestionTV,
      @NonNull Spinner securityQuestionsSpinner, @NonNull LinearLayout signInLayout,
      @NonNull TypeFacedTextView signInTV, @NonNull TypeFacedButton signUpButton,
      @NonNull LinearLayout signUpButtonLayout, @NonNull GoogleSsoBinding signUpGoogleSSOLayout,
      @NonNull LicenseAndPrivacyBinding signUpLegalPrivacyLayout,
      @NonNull TypeFacedTextView spaceTV, @NonNull TypeFacedEditText userIdEditText,
      @NonNull LinearLayout userIdLayout, @NonNull TypeFacedTextView userIdTV,
      @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.MTLLinkTV = MTLLinkTV;
    this.alreadyHaveAccountTV = alreadyHaveAccountTV;
    this.cancelButton = cancelButton;
    this.cancelButtonLayout = cancelButtonLayout;
    this.cardContainerLayout = cardContainerLayout;
    this.cardSubtitleTV = cardSubtitleTV;
    this.cardTitleTV = cardTitleTV;
    this.classicSignUpTextView = classicSignUpTextView;
    this.confirmEmailEditText = confirmEmailEditText;
    this.confirmEmailLayout = confirmEmailLayout;
    this.confirmEmailTV = confirmEmailTV;
    this.countryLayout = countryLayout;
    this.countrySpinner = countrySpinner;
    this.countryTV = countryTV;
    this.createPasswordView = createPasswordView;
    this.dummyLayout = dummyLayout;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.emailTV = emailTV;
    this.legacyAppLogo = legacyAppLogo;
    this.legacyIntuitLogo = legacyIntuitLogo;
    this.marketingConsentSwitch = marketingConsentSwitch;
    this.oneIntuitAnimationView = oneIntuitAnimationView;
    this.phoneInputView = phoneInputView;
    this.postalEditText = postalEditText;
    this.postalLayout = postalLayout;
    this.postalTV = postalTV;
    this.securityAnswerEditText = securityAnswerEditText;
    this.securityAnswerLayout = securityAnswerLayout;
    this.securityAnswerTV = securityAnswerTV;
    this.securityQuestionLayout = securityQuestionLayout;
    this.securityQuestionTV = securityQuestionTV;
    this.securityQuestionsSpinner = securityQuestionsSpinner;
    this.signInLayout = signInLayout;
    this.signInTV = signInTV;
    this.signUpButton = signUpButton;
    this.signUpButtonLayout = signUpButtonLayout;
    this.signUpGoogleSSOLayout = signUpGoogleSSOLayout;
    this.signUpLegalPrivacyLayout = signUpLegalPrivacyLayout;
    this.spaceTV = spaceTV;
    this.userIdEditText = userIdEditText;
    this.userIdLayout = userIdLayout;
    this.userIdTV = userIdTV;
    this.wrapper = wrapper;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root, which is the view a caller places
   * on screen or into a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout parameters from a parent and is not attached
   * anywhere, so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the sign_up layout and binds it in one step. When a parent is given, it is still
   * passed to the inflater so the root gets layout parameters that suit it. Attaching is done
   * afterwards by addView, not by the inflater, so the returned root is always the layout's own
   * root view and never the parent.
   */
  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sign_up, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it; with a
    // null parent this line throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a binding over a tree that is already inflated. Each id is searched with findViewById
   * on rootView, which also matches rootView itself, and every id is required. The lookups run in
   * the written order and stop at the first miss, so only that first missing id is reported even
   * when several are absent.
   */
  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The block's last statement returns, so control reaches the code after it only through a
    // break; at that point id still holds the id that failed.
    missingId: {
      // Each lookup assigns id before calling findViewById, which keeps id pointing at the failing
      // view when the break runs, so any new lookup must follow the same two steps. Example: if
      // cancel_Button is absent, the first two lookups succeed, id becomes R.id.cancel_Button,
      // findViewById returns null, and the exception names that resource.
      id = R.id.MTL_link_TV;
      TypeFacedTextView MTLLinkTV = rootView.findViewById(id);
      if (MTLLinkTV == null) {
        break missingId;
      }

      id = R.id.alreadyHaveAccount_TV;
      TypeFacedTextView alreadyHaveAccountTV = rootView.findViewById(id);
      if (alreadyHaveAccountTV == null) {
        break missingId;
      }

      id = R.id.cancel_Button;
      TypeFacedButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_ButtonLayout;
      LinearLayout cancelButtonLayout = rootView.findViewById(id);
      if (cancelButtonLayout == null) {
        break missingId;
      }

      id = R.id.cardContainer_Layout;
      LinearLayout cardContainerLayout = rootView.findViewById(id);
      if (cardContainerLayout == null) {
        break missingId;
      }

      id = R.id.cardSubtitle_TV;
      TypeFacedTextView cardSubtitleTV = rootView.findViewById(id);
      if (cardSubtitleTV == null) {
        break missingId;
      }

      id = R.id.cardTitle_TV;
      TypeFacedTextView cardTitleTV = rootView.findViewById(id);
      if (cardTitleTV == null) {
        break missingId;
      }

      id = R.id.classicSignUpTextView;
      TypeFacedTextView classicSignUpTextView = rootView.findViewById(id);
      if (classicSignUpTextView == null) {
        break missingId;
      }

      id = R.id.confirm_email_edit_text;
      TypeFacedEditText confirmEmailEditText = rootView.findViewById(id);
      if (confirmEmailEditText == null) {
        break missingId;
      }

      id = R.id.confirmEmail_Layout;
      LinearLayout confirmEmailLayout = rootView.findViewById(id);
      if (confirmEmailLayout == null) {
        break missingId;
      }

      id = R.id.confirmEmail_TV;
      TypeFacedTextView confirmEmailTV = rootView.findViewById(id);
      if (confirmEmailTV == null) {
        break missingId;
      }

      id = R.id.country_layout;
      LinearLayout countryLayout = rootView.findViewById(id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.country_spinner;
      Spinner countrySpinner = rootView.findViewById(id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.country_TV;
      TypeFacedTextView countryTV = rootView.findViewById(id);
      if (countryTV == null) {
        break missingId;
      }

      id = R.id.create_password_View;
      CreatePasswordView createPasswordView = rootView.findViewById(id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.dummy_layout;
      LinearLayout dummyLayout = rootView.findViewById(id);
      if (dummyLayout == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      TypeFacedEditText emailEditText = rootView.findViewById(id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      LinearLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email_TV;
      TypeFacedTextView emailTV = rootView.findViewById(id);
      if (emailTV == null) {
        break missingId;
      }

      id = R.id.legacyAppLogo;
      ImageView legacyAppLogo = rootView.findViewById(id);
      if (legacyAppLogo == null) {
        break missingId;
      }

      id = R.id.legacyIntuitLogo;
      ImageView legacyIntuitLogo = rootView.findViewById(id);
      if (legacyIntuitLogo == null) {
        break missingId;
      }

      id = R.id.marketing_consent_Switch;
      Switch marketingConsentSwitch = rootView.findViewById(id);
      if (marketingConsentSwitch == null) {
        break missingId;
      }

      id = R.id.oneIntuitAnimationView;
      OneIntuitAnimationView oneIntuitAnimationView = rootView.findViewById(id);
      if (oneIntuitAnimationView == null) {
        break missingId;
      }

      id = R.id.phone_input_view;
      PhoneInputView phoneInputView = rootView.findViewById(id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.postal_edit_text;
      TypeFacedEditText postalEditText = rootView.findViewById(id);
      if (postalEditText == null) {
        break missingId;
      }

      id = R.id.postal_Layout;
      LinearLayout postalLayout = rootView.findViewById(id);
      if (postalLayout == null) {
        break missingId;
      }

      id = R.id.postal_TV;
      TypeFacedTextView postalTV = rootView.findViewById(id);
      if (postalTV == null) {
        break missingId;
      }

      id = R.id.security_answer_edit_text;
      TypeFacedEditText securityAnswerEditText = rootView.findViewById(id);
      if (securityAnswerEditText == null) {
        break missingId;
      }

      id = R.id.securityAnswer_Layout;
      LinearLayout securityAnswerLayout = rootView.findViewById(id);
      if (securityAnswerLayout == null) {
        break missingId;
      }

      id = R.id.securityAnswer_TV;
      TypeFacedTextView securityAnswerTV = rootView.findViewById(id);
      if (securityAnswerTV == null) {
        break missingId;
      }

      id = R.id.security_question_layout;
      LinearLayout securityQuestionLayout = rootView.findViewById(id);
      if (securityQuestionLayout == null) {
        break missingId;
      }

      id = R.id.securityQuestion_TV;
      TypeFacedTextView securityQuestionTV = rootView.findViewById(id);
      if (securityQuestionTV == null) {
        break missingId;
      }

      id = R.id.securityQuestions_spinner;
      Spinner securityQuestionsSpinner = rootView.findViewById(id);
      if (securityQuestionsSpinner == null) {
        break missingId;
      }

      id = R.id.signIn_Layout;
      LinearLayout signInLayout = rootView.findViewById(id);
      if (signInLayout == null) {
        break missingId;
      }

      id = R.id.signIn_TV;
      TypeFacedTextView signInTV = rootView.findViewById(id);
      if (signInTV == null) {
        break missingId;
      }

      id = R.id.signUp_Button;
      TypeFacedButton signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.signUp_ButtonLayout;
      LinearLayout signUpButtonLayout = rootView.findViewById(id);
      if (signUpButtonLayout == null) {
        break missingId;
      }

      // An included layout is looked up as a plain View because only its root is needed here; its
      // typed children are found next by the sub-binding.
      id = R.id.signUpGoogleSSOLayout;
      View signUpGoogleSSOLayout = rootView.findViewById(id);
      if (signUpGoogleSSOLayout == null) {
        break missingId;
      }
      // Hands the view just found to the included layout's own bind, which finds the views inside
      // that sub-layout starting from it.
      GoogleSsoBinding binding_signUpGoogleSSOLayout = GoogleSsoBinding.bind(signUpGoogleSSOLayout);

      id = R.id.signUpLegalPrivacyLayout;
      View signUpLegalPrivacyLayout = rootView.findViewById(id);
      if (signUpLegalPrivacyLayout == null) {
        break missingId;
      }
      // Like the one above, this sub-binding is created only after every earlier lookup succeeded.
      // If a later lookup misses, it is discarded, since nothing leaves the block except the
      // return or a break into the exception.
      LicenseAndPrivacyBinding binding_signUpLegalPrivacyLayout = LicenseAndPrivacyBinding.bind(signUpLegalPrivacyLayout);

      id = R.id.space_TV;
      TypeFacedTextView spaceTV = rootView.findViewById(id);
      if (spaceTV == null) {
        break missingId;
      }

      id = R.id.user_id_edit_text;
      TypeFacedEditText userIdEditText = rootView.findViewById(id);
      if (userIdEditText == null) {
        break missingId;
      }

      id = R.id.userId_layout;
      LinearLayout userIdLayout = rootView.findViewById(id);
      if (userIdLayout == null) {
        break missingId;
      }

      id = R.id.userId_TV;
      TypeFacedTextView userIdTV = rootView.findViewById(id);
      if (userIdTV == null) {
        break missingId;
      }

      id = R.id.wrapper;
      LinearLayout wrapper = rootView.findViewById(id);
      if (wrapper == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException when the root is of another type,
      // even if every id was found. The arguments are positional and follow the constructor's
      // order, so swapping two neighbouring views of the same type would still compile.
      return new SignUpBinding((RelativeLayout) rootView, MTLLinkTV, alreadyHaveAccountTV,
          cancelButton, cancelButtonLayout, cardContainerLayout, cardSubtitleTV, cardTitleTV,
          classicSignUpTextView, confirmEmailEditText, confirmEmailLayout, confirmEmailTV,
          countryLayout, countrySpinner, countryTV, createPasswordView, dummyLayout, emailEditText,
          emailLayout, emailTV, legacyAppLogo, legacyIntuitLogo, marketingConsentSwitch,
          oneIntuitAnimationView, phoneInputView, postalEditText, postalLayout, postalTV,
          securityAnswerEditText, securityAnswerLayout, securityAnswerTV, securityQuestionLayout,
          securityQuestionTV, securityQuestionsSpinner, signInLayout, signInTV, signUpButton,
          signUpButtonLayout, binding_signUpGoogleSSOLayout, binding_signUpLegalPrivacyLayout,
          spaceTV, userIdEditText, userIdLayout, userIdTV, wrapper);
    }
    // getResourceName turns the numeric id back into its resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here, at bind time, as NullPointerException, rather than as a null
    // field met later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
