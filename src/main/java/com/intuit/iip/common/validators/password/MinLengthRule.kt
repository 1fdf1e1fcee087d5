/*
 * Basic rule that passes when the normalized password has at least minLength characters, so an
 * empty password fails.
 */
package com.intuit.iip.common.validators.password

class MinLengthRule(val minLength: Int): ValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Basic

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        return validationContext.passwordEntered.length >= minLength
    }
}
