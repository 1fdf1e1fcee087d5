package com.intuit.spc.authorization

/**
 *  A class that defines the session policy on how the application handles user sessions
 */

class SessionPolicy(

    /**
     * The maximum number of minutes that are allowed to pass since the application is backgrounded before a session is considered expired
     */
    val maxInactivityDurationMinutes : Int
) {
    companion object {

        /**
         *  Create the standard session policy with a 15 minute inactivity limit
         */
        @JvmStatic
        fun createStandardTaxSessionPolicy(): SessionPolicy {
            // Gives isSessionExpired a limit of 15 * 60 * 1000 = 900,000 ms of background time.
            return SessionPolicy(15)
        }
    }
}
