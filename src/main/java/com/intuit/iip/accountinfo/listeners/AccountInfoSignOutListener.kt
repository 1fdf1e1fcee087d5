package com.intuit.iip.accountinfo.listeners

import com.intuit.iip.accountinfo.model.AccountInfoSignOutConfirmationContent

/**
 * Only performSignOut must be implemented; the confirmation content has a default and an override
 * may return null.
 */
abstract class AccountInfoSignOutListener {

    /**
     * This is called when user confirms to sign out.
     */
    abstract fun performSignOut()

    /**
     * This is called to get the content to be displayed in Sign out confirmation dialog. Contents default to
     * [AccountInfoSignOutConfirmationContent.Default].
     */
    open fun getSignOutConfirmationContent(): AccountInfoSignOutConfirmationContent? {
        return AccountInfoSignOutConfirmationContent.Default
    }
}
