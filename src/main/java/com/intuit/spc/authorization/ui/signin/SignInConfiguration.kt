package com.intuit.spc.authorization.ui.signin

import android.os.Bundle
import com.intuit.spc.authorization.dto.AccountFilter
import com.intuit.spc.authorization.dto.AccountIdentifierGroup
import com.intuit.spc.authorization.migration.MigrationContext
import com.intuit.spc.authorization.ui.common.SignUpSignInBaseConfiguration
import kotlin.ReplaceWith

/**
 * Every property is stored under a string key in the base class's bundle. Renaming a key string
 * drops any value already saved under the old key.
 */
class SignInConfiguration(bundle: Bundle = Bundle()) : SignUpSignInBaseConfiguration(bundle) {
    /**
     * Fixed for this configuration and not stored in the bundle.
     */
    public override val flowType: FlowType = FlowType.SIGN_IN

    /**
     * Choices for signing in a user
     */
    enum class SignInFlowType {
        /**
         * Stored through SerializablePropDelegate, and Java serialization writes enum constants by
         * name. Renaming a constant breaks bundles that already hold the old name.
         */
        NORMAL, /* normal login flow */
        REAUTHENTICATE, /* re-authentication flow */
        INTUIT_WORKFORCE /* workforce sign-in */
    }


    // BOOLEANS ----------------
    /**
     * Is this an identifier first flow?
     */
    var isIdentifierFirst: Boolean by BooleanPropDelegate("ARG_IS_IDENTIFIER_FIRST")
    var isIdentifierFirstEnhancedMFAChallengeFlow: Boolean by BooleanPropDelegate("ARG_IS_IDENTIFIER_FIRST_ENHANCED_MFA_CHALLENGE_FLOW")

    /**
     * Whether sticky session is enabled during processing of the workforce signin flow.
     */
    var stickySessionForIntuitWorkForceSignInEnabled: Boolean by BooleanPropDelegate("ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED")

    /**
     * The username to use to populate the sign-in activity's username field.
     * Pass null to remove it.
     */
    var username: String? by StringPropDelegate("ARG_USER_NAME").deletable()

    /**
     * Whether the username field is read-only.
     */
    var isUsernameReadOnly: Boolean by BooleanPropDelegate("ARG_USERNAME_READ_ONLY")
    var isCreateAccountHidden: Boolean by BooleanPropDelegate("ARG_HIDE_CREATE_ACCOUNT")

    /**
     * Whether legal and privacy policy links are displayed in an external
     * browser rather than an internal WebView.
     */
    var useExternalBrowserForLegalLinks: Boolean by BooleanPropDelegate("ARG_USE_BROWSER")

    /**
     * The SignInFlowType: normal login flow, re-authentication flow or workforce flow.
     */
    var signInFlowType: SignInFlowType by SerializablePropDelegate("ARG_SIGN_IN_FLOW_TYPE", SignInFlowType.NORMAL)

    /**
     * The phone country code list to be displayed in the phone country code picker dropdown.
     */
    var defaultPhoneNumberCountryCodes: ArrayList<String>? by StringArrayListPropDelegate("ARG_PHONE_COUNTRIES_LIST_PROVIDED")

    /**
     * The logging provider's authority, or null if not set.
     */
    var loggingProviderAuthority: String? by StringPropDelegate("ARG_LOGGING_PROVIDER_AUTHORITY")

    /**
     * Migration context created by the client, used to migrate credentials flows.
     */
    var migrationContext: MigrationContext? by ParcelablePropDelegate("ARG_MIGRATION_CONTEXT")

    /**
     * Should the "Sign Up" option be shown in the sign-in screen?
     */
    var displaySignUpOption: Boolean by BooleanPropDelegate("ARG_DISPLAY_SIGNUP_OPTION")

    /**
     * Controls whether a cancel option is displayed on the login screen
     */
    var displayCancelOption: Boolean by BooleanPropDelegate("ARG_SIGNIN_DISPLAY_CANCEL_OPTION")

    /**
     * Whether the sign in with google option is displayed.
     */
    var displaySignInWithGoogleOption: Boolean by BooleanPropDelegate("ARG_USE_GOOGLE_SSO")

    /**
     * Allows the overriding of the Title.  Pass null to disable the overriding.
     */
    var titleOverride: String? by StringPropDelegate("ARG_SIGNIN_TITLE_OVERRIDE").deletable()

    /**
     * Allows the overriding of the Subtitle.  Pass null to disable the overriding.
     */
    var subtitleOverride: String? by StringPropDelegate("ARG_SIGNIN_SUBTITLE_OVERRIDE").deletable()

    /**
     * Allows the overriding of the text on the Forgot Username or Password link
     */
    var forgotUserIdOrPasswordText: String? by StringPropDelegate("ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE").deletable()
    /**
     * Allows the overriding of the SignIn button text.  Pass null to disable the overriding.
     */
    var signInButtonTextOverride: String? by StringPropDelegate("ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE").deletable()
    /**
     * Allows the overriding of the Cancel button text.  Pass null to disable the overriding.
     */
    var cancelButtonTextOverride: String? by StringPropDelegate("ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE").deletable()

    // MTL (Money Transmitter License)
    var moneyTransmitterLicenseURL: String? by StringPropDelegate("ARG_MTL_URL")

    /**
     * Whether the Money Transmitter License link should use an external browser.
     */
    var isMoneyTransmitterLicenseUseExtBrowser: Boolean by BooleanPropDelegate("ARG_MTL_EXT_BROWSER")

    /**
     * Whether the phone is required to be verified or not.
     */
    var isForcePhoneVerification: Boolean by BooleanPropDelegate("ARG_SIGNIN_FORCE_PHONE_VERIFICATION")

    /**
     * The phone proofing help url.
     */
    var phoneProofingHelpUrl: String? by StringPropDelegate("ARG_PHONEPROOFING_HELP_URL")

    /**
     * Stored as a Parcelable under its own key. Assigning a new value replaces the previous group.
     */
    var accountIdentifierGroup: AccountIdentifierGroup? by ParcelablePropDelegate("ARG_ACCOUNT_IDENTIFIER_GROUP")
    /**
     * Stored as a Parcelable under its own key, separate from accountIdentifierGroup.
     */
    var accountExclusionFilter: AccountFilter? by ParcelablePropDelegate("ARG_ACCOUNT_EXCLUSION_FILTER")

    /**
     * Shares the bundle key with forgotUserIdOrPasswordText, so both properties always read and
     * write the same value. Setting either one, or setting it to null, changes the other.
     */
    @Deprecated("Renamed to forgotUserIdOrPasswordText", ReplaceWith("forgotUserIdOrPasswordText"))
    var forgotUseridOrPasswordText: String? by StringPropDelegate("ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE").deletable()

    /* OBSOLETE ROUTINES BELOW */

    /**
     * Returns the overridden SignIn and Cancel button texts, keyed by their bundle keys.
     * A value is null if not set.
     *
     * @deprecated Use getSignInButtonTextOverride() and getCancelButtonTextOverride() instead
     */
    @Deprecated("Use getSignInButtonTextOverride() and getCancelButtonTextOverride() instead")
    fun getActionButtonTextOverrides(): Map<String, String?> = mapOf(
            "ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE" to bundle.getString("ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE"),
            "ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE" to bundle.getString("ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE")
    )

    /**
     * Allows the overriding of the All button text
     *
     * @param signInBtnText The new text to be displayed on the SignIn button.  Pass null to disable the overriding.
     * @param cancelBtnText The new text to be displayed on the Cancel button.  Pass null to disable the overriding.
     * @deprecated Use setSignInButtonTextOverride() and setCancelButtonTextOverride() instead. Note: setCancelButtonTextOverride()
     * doesn't automatically force the display of the cancel button like this method did, so use setDisplayCancelOption() as well.
     */
    @Deprecated("Use setSignInButtonTextOverride() and setCancelButtonTextOverride() instead. Note: setCancelButtonTextOverride() doesn't automatically force the display of the cancel button like this method did, so use setDisplayCancelOption() as well.")
    fun setActionButtonTextOverrides(signInBtnText: String?, cancelBtnText: String?) {
        // A null argument removes the key instead of storing null. This matches the deletable()
        // properties, so the getters then report the override as unset.
        if (signInBtnText != null) {
            // Same key as signInButtonTextOverride, so this method and the property always see the
            // same value.
            bundle.putString("ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE", signInBtnText)
        } else {
            bundle.remove("ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE")
        }

        if (cancelBtnText != null) {
            // Same key as cancelButtonTextOverride.
            bundle.putString("ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE", cancelBtnText)
            // The cancel button is also forced to show, and this flag is never cleared here.
            // Passing null for cancelBtnText later removes the text but leaves the cancel option
            // displayed.
            bundle.putBoolean("ARG_SIGNIN_DISPLAY_CANCEL_OPTION", true) // still honor old behavior
        } else {
            // Only the text is removed. ARG_SIGNIN_DISPLAY_CANCEL_OPTION keeps whatever value it
            // already had.
            bundle.remove("ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE")
        }
    }

    /**
     * Makes the Money Transmitter License link use an external browser.
     *
     * @deprecated Use isMoneyTransmitterLicenseUseExtBrowser instead
     */
    @Deprecated("Changed to boolean getter/setter", ReplaceWith("isMoneyTransmitterLicenseUseExtBrowser = true"))
    fun setMoneyTransmitterLicenseUseExtBrowser() {
        // Can only turn the flag on. Use the property directly to turn it off.
        isMoneyTransmitterLicenseUseExtBrowser = true
    }

    /**
     * Whether the create account option is hidden.
     *
     * @deprecated Renamed to isCreateAccountHidden
     */
    @Deprecated("Renamed to isCreateAccountHidden()", ReplaceWith("isCreateAccountHidden"))
    fun getCreateAccountHidden(): Boolean = isCreateAccountHidden

    /**
     * Whether the username field is read-only.
     *
     * @deprecated Renamed to getUsernameReadOnly to match setter
     */
    @Deprecated("Renamed to getUsernameReadOnly() to match setter", ReplaceWith("isUsernameReadOnly"))
    fun getReadOnly(): Boolean {
        // Plain alias of isUsernameReadOnly, kept so older callers still compile.
        return isUsernameReadOnly
    }
}
