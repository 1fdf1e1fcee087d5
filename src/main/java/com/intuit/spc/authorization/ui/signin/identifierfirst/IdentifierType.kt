package com.intuit.spc.authorization.ui.signin.identifierfirst

/**
 * The kind of identifier a user entered to sign in.
 */
enum class IdentifierType {
    USERNAME,
    USERNAME_OR_EMAIL,
    PHONE
}
