package com.intuit.spc.authorization

/**
 * Receivers match on these exact action strings. Altering a value silently stops delivery to
 * existing filters.
 */
object FingerprintIntentConstants {
    object FilterActions {
        /**
         * Broadcast action: Happens when Fingerprint Challenge Passed.
         * Caller should register the BroadcastReceiver to listen to this action
         */
        const val ACTION_FINGERPRINT_CHALLENGE_PASSED = "ACTION_FINGERPRINT_CHALLENGE_PASSED"

        /**
         * Broadcast action: Happens when the fingerprint challenge fails and the user has to be signed out.
         * Caller should register the BroadcastReceiver to listen to this action
         */
        const val ACTION_FINGERPRINT_FAILURE_SIGN_OUT = "ACTION_FINGERPRINT_FAILURE_SIGN_OUT"
    }
}
