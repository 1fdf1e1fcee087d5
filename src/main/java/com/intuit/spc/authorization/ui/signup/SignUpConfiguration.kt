package com.intuit.spc.authorization.ui.signup

import android.os.Bundle

import com.intuit.spc.authorization.ui.common.SignUpSignInBaseConfiguration

/**
 * A configuration holder for the sign up view.
 * Use this to control different aspects of the sign up view.
 *
 * @param bundle Either an empty bundle, by default, or an existing bundle. Can be useful to pass in a [Bundle] from saved instance state.
 */
public class SignUpConfiguration(bundle: Bundle = Bundle()) : SignUpSignInBaseConfiguration(bundle) {

    /**
     * This is an obsolete property
     *
     * @see com.intuit.spc.authorization.ui.signup.SignUpConfiguration.isDisplaySecurityQuestionAndAnswer
     */
    private val displaySecurityQuestionAndAnswerDelegate = BooleanPropDelegate("ARG_SHOW_SECURITY_QUESTION")

    /**
     * Whether to ask the user for a security question and answer when creating an account.
     *
     * When enabled the user must enter a security question and answer.
     */
    @Deprecated(message = "Security Question Answer Fields in Sign Up Form is no longer supported and will soon be removed.")
    public var isDisplaySecurityQuestionAndAnswer by displaySecurityQuestionAndAnswerDelegate


    /**
     * The string is the key this flag is kept under. Changing it means values set before the
     * change are no longer found.
     */
    private val displayUserNameDelegate = BooleanPropDelegate("ARG_SHOW_USER_ID")

    /**
     * Whether to ask the user for a user name when creating an account.
     *
     * When enabled the user must enter a username.
     */
    public var isDisplayUserName by displayUserNameDelegate

    /**
     * A configuration option that decides the user experience during sign-up.
     *
     * Options are NORMAL, MIGRATION and MINIMAL.
     *
     * The default value is NORMAL.
     */
    private val signUpFlowTypeDelegate = SerializablePropDelegate("ARG_SIGN_UP_FLOW_TYPE", SignUpFlowType.NORMAL)
    /**
     * The property type is inferred from the default, so it is SignUpFlowType. It reads NORMAL
     * until set.
     */
    public var signUpFlowType by signUpFlowTypeDelegate

    /**
     * Whether to ask the user for second Email Address field when creating an account.
     *
     * When enabled the user must enter two e-mails and the e-mails must match.
     *
     * The default value is true.
     */
    private val displayConfirmEmailAddressDelegate = BooleanPropDelegate("ARG_SHOW_CONFIRM_EMAIL_ADDRESS", true)
    /**
     * True is passed here as the default, so the second email field shows unless turned off.
     */
    public var displayConfirmEmailAddress by displayConfirmEmailAddressDelegate

    /**
     * Whether to display a cancel option during sign up.
     */
    private val displayCancelOptionDelegate = BooleanPropDelegate("ARG_SIGNUP_DISPLAY_CANCEL_OPTION")
    public var displayCancelOption by displayCancelOptionDelegate

    /**
     * Provide list of supported countries.
     *
     * Defaults to null
     */
    private val countryCodesDelegate = StringArrayListPropDelegate("ARG_COUNTRIES_LIST_PROVIDED")
    /**
     * This stays null until a list is assigned.
     */
    public var countryCodes by countryCodesDelegate

    /**
     * Whether to ask the user for Postal Code field when creating an account.
     */
    private val displayPostalCodeDelegate = BooleanPropDelegate("ARG_SHOW_POSTAL")
    public var displayPostalCode by displayPostalCodeDelegate

    /**
     * Whether Postal Code Field is required during signup or not
     */
    private val postalCodeRequiredDelegate = BooleanPropDelegate("ARG_REQUIRE_POSTAL")
    /**
     * This flag is kept apart from displayPostalCode. Nothing here makes the field shown when it
     * is required.
     */
    public var isPostalCodeRequired by postalCodeRequiredDelegate

    /**
     * Provide default list of phone number countries code
     *
     * Defaults to null
     */
    private val defaultPhoneNumberCountryCodesDelegate = StringArrayListPropDelegate("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
    public var defaultPhoneNumberCountryCodes by defaultPhoneNumberCountryCodesDelegate

    /**
     * Whether to ask the user for phone number when creating an account.
     */
    private val requirePhoneNumberDelegate = BooleanPropDelegate("ARG_REQUIRE_PHONENUMBER")
    public var isRequirePhoneNumber by requirePhoneNumberDelegate

    /**
     * Whether to ask the user for phone number verification after signup.
     */
    private val forcePhoneVerificationDelegate = BooleanPropDelegate("ARG_SIGNUP_FORCE_PHONE_VERIFICATION")
    public var forcePhoneVerification by forcePhoneVerificationDelegate

    /**
     * Whether to mask or hide the Confirm password.
     *
     * When enabled the user is not required to enter confirm password.
     */
    private val hiddenConfirmPasswordDelegate = BooleanPropDelegate("ARG_HIDE_CONFIRM_PASSWORD")
    public var isHiddenConfirmPassword by hiddenConfirmPasswordDelegate

    /**
     * Whether to show or skip the FIDO suggestion prompt after signup
     */
    private val skipFidoSuggestionPromptDelegate = BooleanPropDelegate("ARG_SKIP_FIDO_SUGGESTION_PROMPT")
    /**
     * This is internal, so it is not configurable from outside this module.
     */
    internal var skipFidoSuggestionPrompt by skipFidoSuggestionPromptDelegate

    /**
     * The SignUpMode identifies what mode the sign up is happening in.
     *
     * The default value is ACCOUNT_CREATION.
     */
    internal enum class SignUpMode {
        /**
         * Stored through a serializable delegate. Renaming or removing a constant stops a saved
         * value from being read back.
         */
        ACCOUNT_CREATION,
        ACCOUNT_UPDATE
    }
    /**
     * A configuration that never sets this reports ACCOUNT_CREATION.
     */
    private val signUpModeDelegate = SerializablePropDelegate("ARG_SIGN_UP_MODE", SignUpMode.ACCOUNT_CREATION)
    /**
     * This is internal, so host apps cannot set the mode. Only code in this module chooses between
     * creation and update.
     */
    internal var signUpMode by signUpModeDelegate

    /**
     * The SignUpFlowTypes identify what type of signup flow we need to handle
     *
     * The default value is "normal".
     */
    public enum class SignUpFlowType {
        /**
         * Java serialization stores enum constants by name. Renaming or removing a constant stops
         * a stored value from being read back.
         */
        NORMAL,
        MIGRATION,
        MINIMAL
    }

    /**
     * Show the checkbox for user to provide their consent for marketing communications.
     */
    private val displayMarketingPreferenceConsentDelegate = BooleanPropDelegate("ARG_SHOW_MARKETING_PREFERENCE_CONSENT ")
    /**
     * The bundle key ends in a space, and this exact string, space included, is the key. Code that
     * reads or writes this entry by key must match it exactly.
     */
    public var displayMarketingPreferenceConsent by displayMarketingPreferenceConsentDelegate

    /**
     * Whether to open legal links in an external browser.
     */
    private val useExternalBrowserForLegalLinksDelegate = BooleanPropDelegate("ARG_USE_BROWSER")
    public var useExternalBrowserForLegalLinks by useExternalBrowserForLegalLinksDelegate

    /**
     * MTL URL to be opened on screen , if provided by the app.
     */
    private val moneyTransmitterLicenseUrlDelegate = StringPropDelegate("ARG_MTL_URL")
    public var moneyTransmitterLicenseURL by moneyTransmitterLicenseUrlDelegate

    /**
     * Whether to open MTL Urls in an external browser
     */
    private val moneyTransmitterLicenseUseExtBrowserDelegate = BooleanPropDelegate("ARG_MTL_EXT_BROWSER", true)
    /**
     * True is passed here as the default, so MTL links open externally unless turned off.
     */
    public var moneyTransmitterLicenseUseExtBrowser by moneyTransmitterLicenseUseExtBrowserDelegate

    /**
     * Username if available will be prefilled on user screen
     */
    private val usernameDelegate = StringPropDelegate("ARG_PREFILLED_USER_ID")
    public var username: String? by usernameDelegate

    /**
     * Whether to lock username field on SignUp.
     */
    private val usernameReadOnlyDelegate = BooleanPropDelegate("ARG_USER_ID_READ_ONLY")
    /**
     * This is a separate flag from username. Setting it does not supply a prefilled value.
     */
    public var usernameReadOnly by usernameReadOnlyDelegate

    /**
     * Whether to show signUpWithGoogle option .
     */
    private val displaySignUpWithGoogleOptionDelegate = BooleanPropDelegate("ARG_USE_GOOGLE_SSO")
    public var displaySignUpWithGoogleOption by displaySignUpWithGoogleOptionDelegate

    /**
     * Whether to show Google Credentials picker
     */
    private val displayGoogleCredentialsPickerDelegate = BooleanPropDelegate("ARG_USE_GOOGLE_CREDENTIALS_PICKER", true)
    /**
     * True is passed here as the default, so the picker shows unless turned off.
     */
    public var displayGoogleCredentialsPicker by displayGoogleCredentialsPickerDelegate

    /**
     * Every instance reports SIGN_UP, and callers cannot change it.
     */
    public override val flowType: FlowType = FlowType.SIGN_UP
}
