package com.intuit.spc.authorization.ui.challenge.evaluateauth

/**
 * The flow an evaluate-auth challenge runs in.
 */
internal enum class EvaluateAuthContext {
    SIGN_IN,
    IDENTIFIER_FIRST_SIGN_IN,
    STEP_UP
}
