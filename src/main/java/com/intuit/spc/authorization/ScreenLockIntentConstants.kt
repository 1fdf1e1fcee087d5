/*
 * Names the local broadcast actions for a passed screen-lock challenge and for sign-out after a
 * screen-lock failure.
 */
package com.intuit.spc.authorization

object ScreenLockIntentConstants {
    object FilterActions {
        const val ACTION_SCREEN_LOCK_CHALLENGE_PASSED = "ACTION_SCREEN_LOCK_CHALLENGE_PASSED"
        const val ACTION_SCREEN_LOCK_FAILURE_SIGN_OUT = "ACTION_SCREEN_LOCK_FAILURE_SIGN_OUT"
    }
}
