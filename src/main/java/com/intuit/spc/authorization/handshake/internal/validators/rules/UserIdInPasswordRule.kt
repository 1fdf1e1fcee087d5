/*
 * Fails when the validated user id appears anywhere inside the password, ignoring case. Like
 * PasswordInUserIdRule, it picks an email or id message on each isValid call, so ruleMessage is
 * empty before the first check.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

internal class UserIdInPasswordRule(private val context: Context) : BaseValidationRule() {
    override val ruleType = ValidationRuleType.Extended
    private var message: String = ""

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        message = if (validationContext.emailAddressIsUserId) {
            context.getString(R.string.sign_up_passcode_contains_email)
        } else {
            context.getString(R.string.sign_up_passcode_contains_id)
        }

        // This rule uses validUserId, not the entered id. An empty password or a null or blank id
        // passes; the id "abc99" with the password "XABC99!q" fails.
        return validationContext.passwordEntered.isEmpty() ||
            validationContext.validUserId.isNullOrBlank() ||
            !validationContext.passwordEntered.contains(validationContext.validUserId, ignoreCase = true)
    }
}
