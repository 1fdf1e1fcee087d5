/*
 * Fails when the whole password appears inside the entered user id, ignoring case. The message is
 * chosen on each isValid call according to whether the id is an email address, so ruleMessage
 * stays empty until the rule has been evaluated.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

internal class PasswordInUserIdRule(private val context: Context) : BaseValidationRule() {
    override val ruleType = ValidationRuleType.Extended
    private var message: String = ""

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        message = if (validationContext.emailAddressIsUserId) {
            context.getString(R.string.sign_up_email_contains_passcode)
        } else {
            context.getString(R.string.sign_up_id_contains_passcode)
        }

        // The rule passes when no id is entered or when the password is shorter than
        // MIN_PASSWORD_LENGTH. For example, the id "abcdefgh99" with the 8-char password
        // "BCDEFGH9" fails, while "BCDEFG9" passes.
        return validationContext.userIdEntered.isNullOrBlank() ||
            validationContext.passwordEntered.length < PasswordValidator.MIN_PASSWORD_LENGTH ||
            !validationContext.userIdEntered.contains(validationContext.passwordEntered, ignoreCase = true)
    }
}
