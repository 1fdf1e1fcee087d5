/*
 * Fails a password longer than a given limit, counting the chars of the NFC-normalized password;
 * the limit is formatted into the message once, at construction.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

internal class MaxLengthRule(
    private val maxLength: Int,
    context: Context,
) : BaseValidationRule() {
    override val ruleType = ValidationRuleType.Extended
    private val message = context.getString(R.string.sign_up_passcode_max_length).format(maxLength)

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // The limit is inclusive: with maxLength 32, a 32-char password passes and a 33-char
        // password fails.
        return validationContext.passwordEntered.length <= maxLength
    }
}
