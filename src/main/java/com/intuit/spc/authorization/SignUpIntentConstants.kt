/*
 * Collects the string keys for sign-up intent extras and the filter actions for sign-up outcomes:
 * success, cancel, bailout, back button, or a request to switch to sign-in. Every value is the
 * same text as its constant name.
 */
package com.intuit.spc.authorization

internal object SignUpIntentConstants {
    object IntentExtraKeys {
        const val KEY_INFO_OBJECT: String = "KEY_INFO_OBJECT"
        const val KEY_SCOPES: String = "KEY_SCOPES"
        const val KEY_USERNAME: String = "KEY_USERNAME"
    }

    object FilterActions {
        const val ACTION_ON_SIGN_IN_REQUESTED: String = "ACTION_ON_SIGN_IN_REQUESTED"

        const val ACTION_ON_SIGN_UP_CANCEL: String = "ACTION_ON_SIGN_UP_CANCEL"

        const val ACTION_ON_SIGN_UP_SUCCESS: String = "ACTION_ON_SIGN_UP_SUCCESS"

        const val ACTION_ON_SIGN_UP_BAILOUT: String = "ACTION_ON_SIGN_UP_BAILOUT"

        const val ACTION_ON_SIGN_UP_BACK_BUTTON: String = "ACTION_ON_SIGN_UP_BACK_BUTTON"
    }
}
