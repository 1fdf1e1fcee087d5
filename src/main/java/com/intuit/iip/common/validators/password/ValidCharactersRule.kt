/*
 * Extended rule that fails at the first password character outside printable ASCII (32–126) or
 * Latin-1 codes 160–255. Control characters and anything above 255 are rejected, and an empty
 * password passes.
 */
package com.intuit.iip.common.validators.password

import kotlin.ranges.CharRange

class ValidCharactersRule: ValidationRule(){
    companion object{
        //Printable ASCII range
        private val asciiPrintableRange: CharRange = Char(32)..Char(126)
        //Latin-1 Supplement range
        private val latin1Range: CharRange = Char(160)..Char(255)
    }

    override val ruleType: ValidationRuleType = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        validationContext.passwordEntered.forEach { passwordChar ->
            val isValidCharacter = (passwordChar in asciiPrintableRange) || (passwordChar in latin1Range)
            if(isValidCharacter.not()) {
                return false
            }
        }
        return true
    }
}
