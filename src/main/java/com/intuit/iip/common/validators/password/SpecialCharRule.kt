/*
 * Basic rule that scans the password left to right and passes at the first character whose code is
 * in a fixed list; an empty password fails.
 */
package com.intuit.iip.common.validators.password

import kotlin.ranges.IntRange

class SpecialCharRule: ValidationRule() {

    companion object{
        /**
         * Printable ASCII special characters
         */
        private val specialCharCodes: List<Int> = listOf(
            (33..47),
            (58..64),
            (91..96),
            (123..126),
        ).flatten()
        private val extendedSpecialRange: IntRange = (161..191)
        private val mathSymbolCodes: List<Int> = listOf(215, 247)

        /**
         * The list has 65 entries: 32 printable ASCII punctuation codes, 31 codes from 161–191,
         * and 215 and 247. Space (32), digits and letters are excluded, so 'Abc12345' fails while
         * 'Abc1234!' passes on '!' (33).
         */
        private val allSpecialCharCodes = listOf(
            specialCharCodes,
            extendedSpecialRange,
            mathSymbolCodes
        ).flatten()
    }
    override val ruleType: ValidationRuleType = ValidationRuleType.Basic
    /**
     * Returns true if validContext.passwordEntered contains at least one special character.
     */
    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        validationContext.passwordEntered.forEach { passwordChar ->
            if(allSpecialCharCodes.contains(passwordChar.code)){
                return true
            }
        }
        return false
    }
}
