package com.intuit.spc.authorization

object FidoIntentConstants {
    /**
     * Each action string equals its constant name. Broadcast receivers match on the exact value,
     * so renaming a value breaks existing filters.
     */
    object FilterActions {
        /**
         * The device has been registered for FIDO.
         */
        const val ACTION_ON_REGISTRATION_SUCCESS = "ACTION_ON_REGISTRATION_SUCCESS"

        /**
         * The device has failed FIDO registration.
         *
         * **Note:**
         * This action only notifies you that the registration has failed. Please check for Exception using IntentExtraKeys.KEY_EXCEPTION to handle errors further.
         */
        const val ACTION_ON_REGISTRATION_FAIL = "ACTION_ON_REGISTRATION_FAIL"

        /**
         * Happens right **BEFORE** the user gets prompted to do the registration.
         */
        const val ACTION_ON_REGISTRATION_PROMPTED = "ACTION_ON_REGISTRATION_PROMPTED"
    }

    /**
     * Receivers read these keys from the broadcast intent's extras. The sender and receiver must
     * use identical strings.
     */
    object IntentExtraKeys {
        const val KEY_EXCEPTION = "KEY_EXCEPTION"

        const val KEY_NNL_RESULT_TYPE = "KEY_NNL_RESULT_TYPE"
        const val KEY_NNL_RESULT_MESSAGE = "KEY_NNL_RESULT_MESSAGE"
        const val KEY_IDENTITY_SERVER_ERROR_TYPE = "KEY_IDENTITY_SERVER_ERROR_TYPE"
        const val KEY_IDENTITY_SERVER_ERROR_MESSAGE = "KEY_IDENTITY_SERVER_ERROR_MESSAGE"
    }
}
