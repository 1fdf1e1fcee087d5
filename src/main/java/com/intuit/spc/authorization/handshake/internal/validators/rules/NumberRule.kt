/*
 * Requires at least one digit in the password, using a regex compiled once per rule instance.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

internal class NumberRule(context: Context) : BaseValidationRule() {
    override val ruleType = ValidationRuleType.Basic
    private val message: String = context.getString(R.string.sign_up_passcode_number)
    private val digitRegex = "\\d".toRegex()

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // The in operator calls containsMatchIn, so one digit anywhere suffices. In Java regex, \d
        // matches only ASCII 0-9 by default.
        return digitRegex in validationContext.passwordEntered
    }
}
