package com.intuit.spc.authorization

/**
 * Returning true asks SPC to suggest the biometric method described in the context.
 */
interface BiometricAuthSuggestionDelegate {
    /* Based on the BiometricAuthSuggestionContext, return whether SPC should suggest biometric authentication to the user.
     *
     * @see BiometricAuthMethod
     */
    fun shouldSuggestBiometricAuth(suggestionContext: BiometricAuthSuggestionContext): Boolean
}
