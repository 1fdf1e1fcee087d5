/*
 * Fails a password shorter than a given limit, counting UTF-16 chars of the normalized password;
 * the limit is formatted into the message at construction.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

internal class MinLengthRule(
    private val minLength: Int,
    context: Context,
) : BaseValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Basic
    private val message: String = context.getString(R.string.sign_up_passcode_min_length).format(minLength)

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // The limit is inclusive: with minLength 8, "abcdefgh" passes and "abcdefg" fails. A null
        // password arrives as "" and fails.
        return validationContext.passwordEntered.length >= minLength
    }
}
