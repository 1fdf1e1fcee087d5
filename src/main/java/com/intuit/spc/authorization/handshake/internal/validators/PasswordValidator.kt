/*
 * Checks a password against a fixed list of rules, each built with an Android Context so it can
 * load its own message text. Callers wrap the raw password and user ids in a ValidationContext,
 * which NFC-normalizes them once so every rule sees the same composed form. They then call
 * isValid, which passes only if every rule passes.
 */
package com.intuit.spc.authorization.handshake.internal.validators

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.MaxLengthRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.MinLengthRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.NoSpaceRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.NumberRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.PasswordInUserIdRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.SpecialCharRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.UpperAndLowerCaseRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.UserIdInPasswordRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.ValidCharactersRule
import java.text.Normalizer

class PasswordValidator(context: Context) {

    companion object {
        const val MIN_PASSWORD_LENGTH = 8
        const val MAX_PASSWORD_LENGTH = 32
    }

    /**
     * Rules run in list order. Because isValid stops at the first failing rule, the two user id
     * rules, which set their message inside isValid, are not reached when an earlier rule fails.
     */
    val validationRules: List<BaseValidationRule> = listOf(
        MinLengthRule(MIN_PASSWORD_LENGTH, context),
        UpperAndLowerCaseRule(context),
        NumberRule(context),
        SpecialCharRule(context),
        MaxLengthRule(MAX_PASSWORD_LENGTH, context),
        ValidCharactersRule(context),
        NoSpaceRule(context),
        PasswordInUserIdRule(context),
        UserIdInPasswordRule(context),
    )

    /**
     * all short-circuits, so "abc" fails MinLengthRule and no later rule is evaluated.
     */
    fun isValid(validationContext: ValidationContext): Boolean {
        return validationRules.all { it.isValid(validationContext) }
    }

    class ValidationContext(
    passwordEntered: String?,
    validUserId: String?,
    userIdEntered: String?,
    val emailAddressIsUserId: Boolean
    ) {
        /**
         * A null password becomes "" so rules can read its length without null checks; the two ids
         * stay nullable, and rules treat null or blank as absent.
         */
        val passwordEntered: String = normalizeNfc(passwordEntered).orEmpty()
        val validUserId: String? = normalizeNfc(validUserId)
        val userIdEntered: String? = normalizeNfc(userIdEntered)

        private fun normalizeNfc(text: String?): String? {
            // NFC merges combining sequences, so "e" followed by U+0301 (length 2) becomes a
            // single "é" (length 1), which changes the length the rules see.
            return text?.let { Normalizer.normalize(it, Normalizer.Form.NFC) }
        }
    }
}
