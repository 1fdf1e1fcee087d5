/*
 * Requires both an uppercase and a lowercase letter, detected by comparing the password with its
 * own case conversions in the default locale.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import java.util.Locale

internal class UpperAndLowerCaseRule(context: Context) : BaseValidationRule() {
    override val ruleType = ValidationRuleType.Basic
    private val message: String = context.getString(R.string.sign_up_passcode_upper_lower)

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // If lowercasing changes the string, some char was not lowercase; if uppercasing changes
        // it, some char was not uppercase. For example, "abc1" equals its lowercase form and
        // fails, while "aB1" passes.
        return validationContext.passwordEntered != validationContext.passwordEntered.lowercase(Locale.getDefault()) &&
            validationContext.passwordEntered != validationContext.passwordEntered.uppercase(Locale.getDefault())
    }
}
