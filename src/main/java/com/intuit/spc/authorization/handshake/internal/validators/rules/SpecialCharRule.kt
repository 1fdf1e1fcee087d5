/*
 * Requires at least one char from a fixed set of symbol code points: the ASCII punctuation ranges,
 * U+00A1 to U+00BF, and the multiplication and division signs.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

internal class SpecialCharRule(context: Context) : BaseValidationRule() {
    override val ruleType = ValidationRuleType.Basic
    private val message: String = context.getString(R.string.sign_up_passcode_char)

    override val ruleMessage: String get() = message

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // Each char's UTF-16 code is looked up in a list. Letters, digits and any char above
        // U+00FF other than × and ÷ never match, so a password whose only symbol is "€" fails.
        return validationContext.passwordEntered.any { it.code in allSpecialChars }
    }

    companion object {
        /**
         * These four ranges cover every printable ASCII char that is not a letter or digit; space
         * (0x20) and DEL (0x7F) are excluded.
         */
        private val asciiSymbols: List<Int> = listOf(
            (0x21..0x2F),  // Punctuation and symbol characters of Basic Latin
            (0x3A..0x40),
            (0x5B..0x60),
            (0x7B..0x7E)
        ).flatten()

        /**
         * The range starts after the no-break space at 0xA0 and stops before the accented letters
         * at 0xC0.
         */
        private val latin1Symbols = (0xA1..0xBF)
        private val mathSymbols = listOf(
            '\u00D7'.code, // ×
            '\u00F7'.code  // ÷
        )
        private val allSpecialChars = listOf(asciiSymbols, latin1Symbols, mathSymbols).flatten()
    }
}
