/*
 * Extended rule that fails when the password contains an ordinary space or a no-break space
 * (U+00A0); tabs aren't checked.
 */
package com.intuit.iip.common.validators.password

class NoSpaceRule: ValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        return !(validationContext.passwordEntered.contains(' ') || validationContext.passwordEntered.contains('\u00A0'))
    }
}
