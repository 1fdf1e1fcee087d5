/*
 * Holds the string constants for sign-in results. FilterActions names the broadcast actions for
 * bailout, success, failure, the back button, a sign-up request and cancel. IntentExtraKeys names
 * the extras for an exception, scopes, a slot and a username. Each value equals its own constant
 * name.
 */
package com.intuit.spc.authorization

object SignInIntentConstants {
    object FilterActions {
        const val ACTION_ON_SIGN_IN_BAILOUT = "ACTION_ON_SIGN_IN_BAILOUT"
        const val ACTION_ON_SIGN_IN_SUCCESS = "ACTION_ON_SIGN_IN_SUCCESS"
        const val ACTION_ON_SIGN_IN_FAILURE = "ACTION_ON_SIGN_IN_FAILURE"
        const val ACTION_ON_SIGN_IN_BACK_BUTTON = "ACTION_ON_SIGN_IN_BACK_BUTTON"
        const val ACTION_ON_SIGN_UP_REQUESTED = "ACTION_ON_SIGN_UP_REQUESTED"
        const val ACTION_ON_SIGN_IN_CANCEL = "ACTION_ON_SIGN_IN_CANCEL"
    }

    object IntentExtraKeys {
        const val KEY_EXCEPTION = "KEY_EXCEPTION"
        const val KEY_SCOPES = "KEY_SCOPES"
        const val KEY_SLOT = "KEY_SLOT"
        const val KEY_USERNAME = "KEY_USERNAME"
    }
}
