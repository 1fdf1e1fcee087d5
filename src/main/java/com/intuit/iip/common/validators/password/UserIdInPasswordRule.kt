package com.intuit.iip.common.validators.password

/**
 * Rule to test whether the entire UserID is contained within the password entered, ignoring case.
 */
class UserIdInPasswordRule: ValidationRule() {
    override val ruleType: ValidationRuleType = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // Empty passwords pass here; MinLengthRule rejects them.
        if(validationContext.passwordEntered.isEmpty())
            return true
        // Uses validUserId, not userIdEntered; e.g. "user1" inside "MyUSER1pass" fails.
        return validationContext.validUserId.isNullOrBlank()
                || validationContext.passwordEntered.contains(validationContext.validUserId, true).not()
    }
}
