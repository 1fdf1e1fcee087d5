/*
 * Fails a password containing an ordinary space or a no-break space (U+00A0); other whitespace
 * such as tabs is not checked here.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

internal class NoSpaceRule(context: Context) : BaseValidationRule() {
    override val ruleType = ValidationRuleType.Extended
    private val message: String = context.getString(R.string.sign_up_passcode_no_space)

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // ValidationContext does not trim, so a leading space, as in " abc", also fails.
        return !validationContext.passwordEntered.contains(' ') &&
            !validationContext.passwordEntered.contains('\u00A0')
    }
}
