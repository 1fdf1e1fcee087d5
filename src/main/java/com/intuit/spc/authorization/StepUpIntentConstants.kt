/*
 * Names the step-up success and cancel filter actions, plus the intent extra key used to carry an
 * exception.
 */
package com.intuit.spc.authorization

internal object StepUpIntentConstants {
    object IntentExtraKeys {
        const val KEY_EXCEPTION: String = "KEY_EXCEPTION"
    }

    object FilterActions {
        const val ACTION_ON_STEP_UP_CANCEL: String = "ACTION_ON_STEP_UP_CANCEL"

        const val ACTION_ON_STEP_UP_SUCCESS: String = "ACTION_ON_STEP_UP_SUCCESS"
    }
}
