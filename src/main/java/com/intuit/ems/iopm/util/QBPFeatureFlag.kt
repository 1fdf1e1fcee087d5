/*
 * Enumerates remote feature flags, each pairing a string key with a default value that may be a
 * Boolean or null. Each flag also builds analytics property names by appending a fixed suffix to
 * its key.
 */
package com.intuit.ems.iopm.util

/**
 * All the feature flags that are there in QBP.
 */
@Suppress("unused")
enum class QBPFeatureFlag(val value: String, val defaultValue: Any?) {
    SHOW_DEVELOPER_SETTINGS("enable-developer-settings-remotely", false),
    ALLOW_LEGACY_COMPANY_USE_WHEN_REALM_IS_BOUND("allow-legacy-company-use-when-realm-is-bound", false),
    APP_VERSION_INFO("app-version-info", null),
    ENABLE_DELETE_UA_CHECKS("delete-unapproved-checks", false),
    GET_INFORMATION_FROM_IOP_BACKEND("get-information-from-iop-backend", true),
    ENABLE_SPLUNK_MINT_LOGGING("enable-splunk-mint-logging", false),
    TRACK_VERIFY_APP("track-verify-app", false),
    ENABLE_VERIFY_APP("enable-verify-app",false),
    UNBLOCK_USERS_FROM_UA_CHECKS_IN_PAST_PP_BLOCKER("unblock-users-from-ua-checks-in-past-pp-blocker", false),
    ENABLE_VIEW_PAYCHECK_PDF("enable-view-paycheck-pdf", false);

    /**
     * For example, ENABLE_VERIFY_APP gives "enable-verify-app-Success". The three methods below
     * differ only in the suffix, giving "-Failure", "-Exception" or "-Launch-Darkly-Exception".
     */
    fun getSuccessPropertyForTracking(): String {
        return this.value + "-" + SUCCESS_SUFFIX
    }

    fun getFailurePropertyForTracking(): String {
        return this.value + "-" + FAILURE_SUFFIX
    }

    fun getExceptionPropertyForTracking(): String {
        return this.value + "-" + EXCEPTION
    }
    
    fun getLDExceptionPropertyForTracking(): String {
        return this.value + "-" + LAUNCH_DARKLY_EXCEPTION
    }

    companion object {
        private const val EXCEPTION = "Exception"
        private const val LAUNCH_DARKLY_EXCEPTION = "Launch-Darkly-Exception"
        private const val SUCCESS_SUFFIX = "Success"
        private const val FAILURE_SUFFIX = "Failure"
    }
}
