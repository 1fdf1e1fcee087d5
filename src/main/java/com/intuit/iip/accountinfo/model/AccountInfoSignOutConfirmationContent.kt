/*
 * Lets a sign-out listener supply a custom dialog title and message, or pick the Default content.
 */
package com.intuit.iip.accountinfo.model

sealed class AccountInfoSignOutConfirmationContent() {
    class ConfirmationContent(val title: String? = null, val message: String) : AccountInfoSignOutConfirmationContent()
    object Default : AccountInfoSignOutConfirmationContent()
}
