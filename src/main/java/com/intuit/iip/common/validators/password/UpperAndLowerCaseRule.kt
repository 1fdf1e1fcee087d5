package com.intuit.iip.common.validators.password

import java.util.Locale

class UpperAndLowerCaseRule: ValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Basic
    /**
     * Unchanged by lowercasing means no uppercase letter, and vice versa; "abc1" and "" fail,
     * "aB1" passes. Mapping follows the device locale.
     */
    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        //If password has at least one lowercase, and one capital letter
        return !(validationContext.passwordEntered == validationContext.passwordEntered.lowercase(Locale.getDefault()) ||
                validationContext.passwordEntered == validationContext.passwordEntered.uppercase(Locale.getDefault()))
    }
}
