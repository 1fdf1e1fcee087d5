package com.intuit.spc.authorization

import java.util.Date

class BiometricAuthSuggestionContext {
    /*
     * @see BiometricAuthMethod
     */
    val biometricAuthMethod: BiometricAuthMethod

    /*
     * The times at which the given biometric auth method has previously been suggested via BiometricAuthSuggestionDelegate.
     */
    val suggestionHistory: List<Date>

    /*
     * The sign in times for the SPC client
     */
    val signInHistory: List<Date>

    constructor(
        biometricAuthMethod: BiometricAuthMethod,
        suggestionHistory: List<Date>,
        signInHistory: List<Date>
    ) {
        // The lists are stored as passed, not copied here. Later changes by the caller to a
        // mutable list or Date will show through.
        this.biometricAuthMethod = biometricAuthMethod
        this.suggestionHistory = suggestionHistory
        this.signInHistory = signInHistory
    }
}
