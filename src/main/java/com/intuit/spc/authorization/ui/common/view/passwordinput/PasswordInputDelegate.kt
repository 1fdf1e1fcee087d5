package com.intuit.spc.authorization.ui.common.view.passwordinput

/**
 * A delegate of the password input view. It is told when the inputted password changes and may
 * take over the Go action of the keyboard.
 */
interface PasswordInputDelegate {

    /**
     * Notifies the delegate that the inputted password has changed.
     * @param isEmpty Whether the trimmed password is empty.
     */
    fun passwordDidChange(isEmpty: Boolean)

    /**
     * Whether the delegate handles the Go action of the keyboard.
     */
    val shouldHandleGoAction: Boolean

    /**
     * Handles the Go action of the keyboard.
     */
    fun handleGoAction()
}
