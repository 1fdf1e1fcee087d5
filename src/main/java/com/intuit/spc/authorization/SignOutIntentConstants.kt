/*
 * Holds the action string for a completed sign-out, whose value is the same text as its constant
 * name.
 */
package com.intuit.spc.authorization

internal object SignOutIntentConstants {
    object FilterActions {
        const val ACTION_SIGN_OUT_COMPLETED: String = "ACTION_SIGN_OUT_COMPLETED"
    }
}
