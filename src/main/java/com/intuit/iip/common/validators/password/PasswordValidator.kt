/*
 * Holds the list of password rules and reports a password valid only when every rule passes for
 * one ValidationContext. isValid checks the rules in list order and stops at the first failure;
 * ruleType plays no part in the result. The context NFC-normalizes the password and both user IDs
 * once, so every rule sees composed characters. A null password becomes an empty string, while
 * null user IDs stay null.
 */
package com.intuit.iip.common.validators.password

import java.text.Normalizer

class PasswordValidator() {
    companion object{
        const val MIN_PASSWORD_LENGTH: Int = 8
        const val MAX_PASSWORD_LENGTH: Int = 32
    }
    /**
     * Rules that password must follow...
     */
    val validationRules: List<ValidationRule> = listOf(
        MinLengthRule(MIN_PASSWORD_LENGTH),
        UpperAndLowerCaseRule(),
        NumberRule(),
        SpecialCharRule(),
        MaxLengthRule(MAX_PASSWORD_LENGTH),
        ValidCharactersRule(),
        NoSpaceRule(),
        PasswordInUserIdRule(),
        UserIdInPasswordRule()
    )

    /**
     * Immutable service object that stores relevant data points for password validation rules
     */
    class ValidationContext(passwordEntered: String?, validUserId: String?, userIdEntered: String?){
        //Store the text values as NFC normalized objects.
        val passwordEntered: String = passwordEntered.nfcNormalized() ?: ""
        val validUserId: String? = validUserId.nfcNormalized()
        val userIdEntered: String? = userIdEntered.nfcNormalized()

        // Returns null for null input, so the rules' null-or-blank checks on user IDs still apply.
        fun String?.nfcNormalized(): String? {
            this?.let {
                return Normalizer.normalize(it, Normalizer.Form.NFC)
            } ?: return null
        }
    }


    fun isValid(validationContext: ValidationContext): Boolean {
        return validationRules.all { it.isValid(validationContext) }
    }
}
