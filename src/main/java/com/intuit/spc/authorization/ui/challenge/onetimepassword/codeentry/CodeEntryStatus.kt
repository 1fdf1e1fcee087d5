package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

/**
 * The state of the code entry field.
 */
internal enum class CodeEntryStatus {
    BLANK,
    TYPING,
    VERIFYING,
    COMPLETE,
    FAILED
}
