/*
 * Accepts a password only when every character lies in printable ASCII (0x20 to 0x7E) or the
 * Latin-1 supplement (0xA0 to 0xFF), and reports failures as an Extended rule with a localized
 * message.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

class ValidCharactersRule(context: Context) : BaseValidationRule() {

    companion object {
        val printableAsciiRange = (0x20.toChar())..(0x7E.toChar())
        val latin1SupplementRange = (0xA0.toChar())..(0xFF.toChar())
    }

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // An empty password passes because all() is true on no characters, while a tab (0x09) or
        // DEL (0x7F) fails.
        return validationContext.passwordEntered.all { character ->
            character in printableAsciiRange || character in latin1SupplementRange
        }
    }

    override val ruleType: ValidationRuleType = ValidationRuleType.Extended

    override val ruleMessage: String = context.getString(R.string.sign_up_passcode_latin)
}
