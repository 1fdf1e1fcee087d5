package com.intuit.spc.authorization

/**
 * Registered filters compare this exact string. Changing it stops lock notifications.
 */
object PasscodeIntentConstants {
    object FilterActions {
        /**
         * Broadcast action: Happens when the application is locked and user needs to authenticate again through passcode
         * Caller should register the BroadcastReceiver to listen to this action
         */
        const val ACTION_APPLICATION_LOCKED = "ACTION_APPLICATION_LOCKED"
    }
}
