/*
 * Pairs each screen constant with a fixed, human-readable label exposed through value. Code that
 * reads value gets the label text, not the constant name, so renaming a constant leaves its label
 * unchanged.
 */
package com.intuit.spc.authorization.analytics

enum class MetricsScreenId(val value: String) {
    SIGN_IN("Sign In"),
    SIGN_UP("Sign Up"),
    COLLECT_CONSENT("Collect Consent"),
    SELECT_ACCOUNT("Select Account"),
    INPUT_PASSWORD("Input Password"),
    CREATE_PASSWORD("Create Password"),
    PASSWORD_UPDATE("Password Update"),
    PHONE_PROOFING("Phone Proofing"),
    IDENTITY_PROOFING_PROFILE("Identity Proofing Profile"),
    SECURITY_CHALLENGE("Security Challenge"),
    ADD_PHONE("Add Phone"),
    /**
     * The label says "and/or" while the constant name says OR, and value returns the label.
     */
    ADD_EMAIL_OR_PHONE("Add Email and/or Phone"),
    UPDATE_USER_ID("Update user ID"),
    APPLICATION_UNLOCK("Application Unlock"),
    APPLICATION_LOCK_SETTINGS("Application Lock Settings"),
    /**
     * The label names fingerprint even though the constant name refers to biometrics in general.
     */
    SUGGEST_BIOMETRIC("Suggest Fingerprint"),
    ADD_EMAIL("Add Email"),
    ACCOUNT_INFO_VIEW("Account Info View"),
    ACCOUNT_INFO_BOTTOM_SHEET("Account Info Sheet View"),
    ACCOUNT_INFO_WEB_VIEW("Account Info Web View"),
    ACCOUNT_INFO_SIGN_OUT_CONFIRMATION_DIALOG("Account Info Sign Out Confirmation Dialog");
}
