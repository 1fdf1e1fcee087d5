package com.intuit.iip.common.validators.password

/**
 * Rule to test whether the password is contained within the UserID, ignoring case.
 */
class PasswordInUserIdRule: ValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        if (validationContext.userIdEntered.isNullOrBlank())
            return true

        // Passwords under eight characters skip the check, so short ones are never flagged.
        if (validationContext.passwordEntered.length < 8)
            return true

        // Case is ignored: user ID "Abcdefgh12" with password "ABCDEFGH" fails.
        return validationContext.userIdEntered?.contains(validationContext.passwordEntered, true) == false
    }
}
