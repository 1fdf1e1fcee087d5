/*
 * Bundles a username, a nullable scope collection and a sign-up/sign-in info object into one
 * value.
 */
package com.intuit.spc.authorization.ui.signup.model

import com.intuit.spc.authorization.ui.SignUpSignInInfoObject

internal data class SignUpResult(
    val username: String,
    val scopes: Collection<String>?,
    val signUpSignInInfoObject: SignUpSignInInfoObject
)
