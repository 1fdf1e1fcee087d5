/*
 * Holds the string literals that analytics code uses as event names (NAME_), property keys (KEY_),
 * property values (VALUE_, plus a few unprefixed ones) and sender identity values. Every member is
 * a const val, so the compiler copies each string into the code that reads it, and a changed value
 * reaches only code compiled against it. Nothing is computed here, and receivers get these strings
 * exactly as spelled, case and spaces included. Several strings repeat values in MetricsEventName,
 * such as sign_out and captcha_success, so editing one source alone leaves the same event under
 * two spellings.
 */
package com.intuit.spc.authorization.analytics

object MetricsEventConstants {

    const val NAME_SIGN_OUT = "sign_out"
    /**
     * The constant name says update but the string says welcome_back, and
     * MetricsEventName.NAME_PHONE_CHANGED_AT_UPDATE carries the same string.
     */
    const val NAME_PHONE_CHANGED_AT_UPDATE = "phone_number_changed_at_welcome_back"
    const val NAME_SIGN_UP_SUCCESS = "sign_up_success"
    const val NAME_SIGN_UP_FAILURE = "sign_up_failure"
    const val NAME_SIGN_IN_SUCCESS = "sign_in_success"
    const val NAME_SIGN_IN_FAILURE = "sign_in_failure"
    const val NAME_PAGE_VIEW = "pageView"
    const val NAME_CLICK = "click"
    const val NAME_FOCUS_OUT = "focusout"
    const val NAME_SIGN_IN_SUCCESS_INTO_PRODUCT = "sign_in_success_into_product"
           /**
            * Deprecated with an empty message, so callers see only a generic warning; the same two
            * mfa strings stay available, undeprecated, as MetricsEventName.MFA_SIGN_IN_SUCCESS and
            * MFA_SIGN_IN_FAILURE.
            */
           @Deprecated("")
    const val NAME_MFA_SIGN_IN_SUCCESS = "mfa_sign_in_success"
           @Deprecated("")
    const val NAME_MFA_SIGN_IN_FAILURE = "mfa_sign_in_failure"
    const val NAME_KEYSTORE_ACCESS_ERROR = "keystore_access_error"
    /**
     * The emitted string ends in error, not failure, and the same risk_profiling_error text is
     * also the last segment of KEY_RSS_FAILURE_CODE.
     */
    const val NAME_RISK_PROFILING_FAILURE = "risk_profiling_error"

    // Deprecated Key name for Analytics Properties Object
           @Deprecated("")
    const val KEY_OFFERING_ID = "event.offering_id"
           /**
            * Keys read as dot-separated paths under event, so event.properties.ui_element.text
            * sits three segments below event.
            */
           @Deprecated("")
    const val KEY_LIBRARY_VERSION = "event.properties.library_version"
           @Deprecated("")
    const val KEY_COMPONENT_ARCHITECTURE = "event.properties.component_architecture"
           @Deprecated("")
    const val KEY_CATEGORY = "event.event_category"
           @Deprecated("")
    const val KEY_EVENT_CAUSE = "event.cause"
           @Deprecated("")
    const val KEY_EVENT_AUTH_STATE = "event.auth_state"
           @Deprecated("")
    const val KEY_SCREEN_ID = "event.screen_id"
           @Deprecated("")
    const val KEY_ELEMENT_TEXT = "event.properties.ui_element.text"
           @Deprecated("")
    const val KEY_ELEMENT_ID = "event.properties.ui_element.id"
           @Deprecated("")
    const val KEY_ELEMENT_VALUE = "event.properties.ui_element.value"
    const val KEY_CAPTCHA_CONTEXT = "event.properties.captcha_context"
           @Deprecated("")
    const val KEY_ERROR_DOMAIN = "event.properties.error_domain"
           @Deprecated("")
    const val KEY_ERROR_CODE = "event.properties.error_code"
           @Deprecated("")
    const val KEY_ERROR_DESCRIPTION = "event.properties.error_description"
           /**
            * Here error and detail are split by a dot, which adds one path segment that
            * error_domain and error_code do not have.
            */
           @Deprecated("")
    const val KEY_ERROR_DETAIL = "event.properties.error.detail"
           @Deprecated("")
    const val KEY_RSS_FAILURE_CODE = "event.properties.risk_profiling_error"
           /**
            * Every word in this key is split by a dot rather than an underscore, giving a path six
            * segments deep.
            */
           @Deprecated("")
    const val KEY_SIGN_IN_WITH_GOOGLE_RESULT = "event.sign.in.with.google.result"
           @Deprecated("")
    const val KEY_FIDO = "event.properties.fido"
           @Deprecated("")
    const val KEY_MARKETING_CONSENT_PREFERENCE_SHOWN =
        "event.marketing_consent_preference_shown"
           @Deprecated("")
    const val KEY_MARKETING_CONSENT_PREFERENCE_COUNTRY =
        "event.marketing_consent_preference_country"
           @Deprecated("")
    const val KEY_MARKETING_CONSENT_GIVEN = "event.marketing_consent_given"
           @Deprecated("")
    const val KEY_PSEUDONYM_ID = "event.properties.pseudonym_id"
           @Deprecated("")
    const val KEY_SELECT_ACCOUNT_NUM_OF_ACCOUNTS =
        "event.properties.numAccounts"
           @Deprecated("")
    const val KEY_SERVER_STATUS_CODE = "event.server_status_code"
           @Deprecated("")
    const val KEY_MODE = "event.properties.mode"
           /**
            * These two keys lack the event. prefix that every other KEY_ value starts with.
            */
           @Deprecated("")
    const val KEY_MIGRATION_FROM_VERSION = "migration_from_version"
           @Deprecated("")
    const val KEY_MIGRATION_TO_VERSION = "migration_to_version"
           @Deprecated("")
    const val KEY_MIGRATION = "event.properties.migration"

    const val OII = "OII"
    /**
     * Welcome back values are lowercase single words, unlike the Title Case values that follow.
     */
    const val VALUE_WELCOME_BACK_PHONE_DISPLAYED = "phone"
    const val VALUE_WELCOME_BACK_EMAIL_DISPLAYED = "email"
    const val VALUE_WELCOME_BACK_NAME_DISPLAYED = "fullname"

    // Segment Values
    const val VALUE_API = "api"
    /**
     * Values mix camelCase (appSession), lowercase (api, dom) and Title Case with spaces (SMS
     * OTP), so each must be copied verbatim.
     */
    const val VALUE_APP_SESSION = "appSession"
    const val VALUE_DOM = "dom"
    const val VALUE_CAPTCHA = "Captcha"
    const val VALUE_PAGE = "page"
    const val VALUE_ERROR = "error"
    const val VALUE_VOICE = "Voice"
    const val VALUE_SMS = "SMS OTP"
    const val VALUE_SMS_OOW = "SMS OOW"
    const val VALUE_EMAIL = "Email"
    const val VALUE_TIMEBASED_OTP = "TOTP"
    const val VALUE_POSTAL_CODE = "Postal Code"
    const val VALUE_USER_ID = "User ID"
    const val VALUE_PASSWORD = "Password"
    const val VALUE_SECURITY_QUESTION = "Security Question"
    const val VALUE_SECURITY_QUESTION_ANSWER = "Security Question Answer"
    const val VALUE_CONFIRM_PASSWORD = "Confirm Password"
    const val VALUE_CONFIRM_EMAIL = "Confirm Email"
    const val VALUE_PHONE = "Phone"
    const val VALUE_KEYBOARD = "Keyboard"
    /**
     * Enable Start and Disable Start strings come in pairs for fingerprint, biometric, face and
     * screen lock; VALUE_FINGERPRINT through VALUE_SCREEN_LOCK are separate strings without the
     * suffix.
     */
    const val VALUE_FINGERPRINT_ENABLE_START = "Fingerprint Enable Start"
    const val VALUE_FINGERPRINT_DISABLE_START = "Fingerprint Disable Start"
    const val VALUE_BIOMETRIC_ENABLE_START = "Biometric Enable Start"
    const val VALUE_BIOMETRIC_DISABLE_START = "Biometric Disable Start"
    const val VALUE_FACE_ENABLE_START = "Face Enable Start"
    const val VALUE_FACE_DISABLE_START = "Face Disable Start"
    const val VALUE_SCREEN_LOCK_ENABLE_START = "ScreenLock Enable Start"
    const val VALUE_SCREEN_LOCK_DISABLE_START = "ScreenLock Disable Start"
    const val VALUE_FINGERPRINT = "Fingerprint"
    const val VALUE_FACE = "Face"
    const val VALUE_BIOMETRIC = "Biometric"
    const val VALUE_SCREEN_LOCK = "ScreenLock"
    const val VALUE_CLASSIC_BIOMETRIC_FALLBACK = "Classic Biometric Fallback"
    const val VALUE_SIGN_IN_BUTTON = "Sign In Button"
    const val VALUE_SMS_OTP_ENTRY = "SMS OTP Entry"
    const val VALUE_VOICE_OTP_ENTRY = "Voice OTP Entry"
    const val VALUE_EMAIL_OTP_ENTRY = "Email OTP Entry"
    const val VALUE_TOTP_ENTRY = "Timebased OTP Entry"
    /**
     * These two are snake_case like event names and equal the values of
     * MetricsEventName.UPDATE_USER_SUCCESS and UPDATE_USER_FAILURE.
     */
    const val VALUE_UPDATE_USER_SUCCESS = "update_user_success"
    const val VALUE_UPDATE_USER_FAILURE = "update_user_failure"
    const val VALUE_CONTACT_INFO_FAILURE = "contact_info_failure"
    const val VALUE_CONTACT_INFO_SUCCESS = "contact_info_success"
    const val VALUE_USE_BIOMETRIC = "Use Biometric Button"
    /**
     * VALUE_CANCEL, VALUE_ACCOUNT_INFO_SIGN_OUT_CANCEL and VALUE_ACCOUNT_INFO_WEB_VIEW_CANCEL are
     * all Cancel, so this value alone cannot tell those cancel actions apart.
     */
    const val VALUE_CANCEL = "Cancel"
    const val VALUE_BOTTOM_BUTTON = "Bottom Button"
    const val VALUE_CREATE_ACCOUNT = "Create Account"
    const val VALUE_SIGN_IN = "Sign In"
    const val VALUE_BACK_BUTTON = "Back Button"
    const val VALUE_FORGOT_USER_ID_PASSWORD = "Forgot User ID/Password"
    const val VALUE_UPDATE_CONTACT_INFO = "Update Contact Info"
    const val VALUE_SIGN_UP = "Sign Up"
    /**
     * Equals the value of MetricsEventName.SIGN_UP_UPDATE_USER, so the same text is a property
     * value here and an event name there.
     */
    const val VALUE_SIGN_UP_UPDATE_USER = "Sign Up Update User"
    const val VALUE_PHONE_VERIFICATION = "Phone Verification"
    const val VALUE_PHONE_PROOFING = "Phone Proofing"
    const val VALUE_PHONE_PROOFING_EDIT_PHONE = "Phone Proofing Edit Phone"
    const val VALUE_CONTACT_SUPPORT = "Contact Support"
    const val VALUE_SKIP_BUTTON = "Skip Button"
    const val VALUE_NO_VOICE = "Did not receive a call"
    const val VALUE_NO_SMS = "Did not receive a text message"
    const val VALUE_NO_EMAIL_MESSAGE = "Did not receive an email message"
    const val VALUE_SEND_VOICE_INSTEAD = "Send Voice Instead"
    const val VALUE_SEND_SMS_INSTEAD = "Send SMS Instead"
    const val VALUE_SEND_EMAIL_INSTEAD = "Send Email Instead"
    const val VALUE_OPEN_TOTP_APP = "Open Google Authenticator"
    const val VALUE_NO_CODE_TOTP = "Don't have a code"
    const val VALUE_SECURITY_CHALLENGE = "Security Challenge"
    const val VALUE_RECOVER_ACCOUNT_BUTTON = "Recover this Account Button"
    const val VALUE_ACCOUNT_ALREADY_EXISTS = "Account Already Exists"
    const val VALUE_CHOOSE_DIFFERENT_ID_BUTTON = "Choose a different ID Button"
    const val VALUE_DUPLICATE_USER_SIGN_IN_BUTTON = "Duplicate User Sign In Button"
    const val VALUE_DUPLICATE_USER_ACCOUNT_RECOVERY_BUTTON = "Duplicate User Account Recovery Button"
    const val VALUE_CANCEL_ACCOUNT_CREATION_BUTTON = "Cancel Account Creation Button"
    const val VALUE_DISMISS_ACCOUNT_CREATION_CANCELLATION_BUTTON = "Dismiss Account Creation Cancellation Button"
    const val VALUE_USE_EMAIL_AND_PASSWORD_INSTEAD_BUTTON = "Use Email and Password Instead Button"
    const val VALUE_SIGN_IN_WITH_GOOGLE = "Sign in with Google"
    const val VALUE_SIGN_UP_WITH_GOOGLE = "Sign up with Google"
    const val VALUE_SIGN_IN_WITH_INTUIT_WORKFORCE = "Sign in with Acme Workforce"
    const val VALUE_ACCOUNT_INFO_MANAGE_YOUR_INTUIT_ACCOUNT = "Manage your Acme Account"
    const val VALUE_ACCOUNT_INFO_SIGN_OUT_CONFIRMATION = "Sign Out Confirmation"
    const val VALUE_ACCOUNT_INFO_LAUNCH_BOTTOM_SHEET = "Launch Account Info Sheet View"
    const val VALUE_ACCOUNT_INFO_SIGN_OUT_BUTTON = "Sign Out Button"
    const val VALUE_ACCOUNT_INFO_SIGN_OUT_CANCEL = "Cancel"
    const val VALUE_ACCOUNT_INFO_WEB_VIEW_CANCEL = "Cancel"
    /**
     * All five share the datastore_ prefix, and datastore_v3 is also the start of its no_keystore
     * and with_keystore variants, so prefix matching on datastore_v3 catches three values.
     */
    const val VALUE_MIGRATION_DATASTORE_LEGACY = "datastore_legacy"
    const val VALUE_MIGRATION_DATASTORE_V2 = "datastore_v2"
    const val VALUE_MIGRATION_DATASTORE_V3 = "datastore_v3"
    const val VALUE_MIGRATION_DATASTORE_V3_NO_KEYSTORE = "datastore_v3_no_keystore"
    const val VALUE_MIGRATION_DATASTORE_V3_WITH_KEYSTORE = "datastore_v3_with_keystore"

    /**
     * Sender name, alias and purpose are fixed strings, the same for every event that reads them.
     */
    const val EVENT_SENDER_NAME_VALUE = "AuthClient"
    const val EVENT_SENDER_ALIAS_VALUE = "secure_auth"
    const val EVENT_SENDER_PURPOSE_VALUE = "secure_auth_native"

    // POST UPGRADE DATA MIGRATION EVENT NAME
    const val NAME_POST_UPGRADE_DATA_MIGRATION_SUCCESS =
        "post_upgrade_data_migration_success"
    /**
     * The success and failure names differ only in their last word.
     */
    const val NAME_POST_UPGRADE_DATA_MIGRATION_FAILURE =
        "post_upgrade_data_migration_failure"

    // CAPTCHA EVENT
    const val NAME_CAPTCHA_SUCCESS = "captcha_success"
    /**
     * Same strings as MetricsEventName.CAPTCHA_SUCCESS and CAPTCHA_FAILURE.
     */
    const val NAME_CAPTCHA_FAILURE = "captcha_failure"

    // Delete Secure Data
    const val NAME_DELETE_SECURE_DATA = "delete_secure_data"

}
