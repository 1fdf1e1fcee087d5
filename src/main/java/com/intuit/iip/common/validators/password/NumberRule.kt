/*
 * Basic rule that passes when the password holds at least one ASCII digit 0–9, matched by a regex
 * built once per instance.
 */
package com.intuit.iip.common.validators.password

class NumberRule: ValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Basic
    private val digitRegex = Regex("\\d")

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        return validationContext.passwordEntered.contains(digitRegex)
    }
}
