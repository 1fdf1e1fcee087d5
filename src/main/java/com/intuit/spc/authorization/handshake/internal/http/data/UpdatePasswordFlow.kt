/*
 * Lists four password-update flow kinds, each holding a lowercase, hyphenated string in value.
 */
package com.intuit.spc.authorization.handshake.internal.http.data

internal enum class UpdatePasswordFlow(val value: String) {
    SIGN_IN("sign-in"),
    IDF_SIGN_IN("identifier-first-sign-in"),
    STEP_UP("step-up"),
    COLLECT("collect")
}
