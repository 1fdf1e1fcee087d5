package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

/**
 * What the challenge does after a failed one-time password verification.
 */
internal enum class VerifyOneTimePasswordErrorAction {
    NONE,
    RETURN_TO_CHALLENGE_OPTIONS_LIST,
    SIGN_IN_AGAIN
}
