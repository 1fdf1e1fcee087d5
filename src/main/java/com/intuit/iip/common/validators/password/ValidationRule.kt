/*
 * Sealed base of the password rules: each rule supplies a Basic or Extended type and a check over
 * one ValidationContext.
 */
package com.intuit.iip.common.validators.password

sealed class ValidationRule() {
    abstract val ruleType: ValidationRuleType
    val ruleMessage: String = ""
    abstract fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean

    enum class ValidationRuleType{
        Basic,
        Extended,
    }
}
