package com.intuit.iip.common

object GlobalConstants {

    //Preferences
    const val AUTH_CLIENT_PREFERENCES_FILE_KEY = "AUTH_CLIENT_PREFERENCES"
    /**
     * These are keys inside the AUTH_CLIENT_PREFERENCES file. Renaming one loses values already
     * stored under it.
     */
    const val UNIQUE_IDENTIFIER_PREFERENCE_KEY = "uniqueIdentifier"
    const val PUSH_TOKEN_PREFERENCE_KEY = "pushToken"

    //Password Required Timer, four and a half minutes
    const val PASSWORD_REQUIRED_TIMER_LENGTH = 60000L * 4 + 30000

}
