/*
 * Extended rule that passes when the normalized password has at most maxLength UTF-16 characters.
 */
package com.intuit.iip.common.validators.password

class MaxLengthRule(val maxLength: Int): ValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        return validationContext.passwordEntered.length <= maxLength
    }
}
