/*
 * A verification failure that carries a display title and the error action to take.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

internal class VerifyOneTimePasswordException(
    val title: String,
    val errorAction: VerifyOneTimePasswordErrorAction,
    message: String?,
    cause: Exception? = null
) : Exception(message, cause)
