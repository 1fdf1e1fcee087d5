/*
 * Contract for a single password rule: it reports whether a ValidationContext passes, and it
 * exposes a Basic or Extended category and a message text.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

abstract class BaseValidationRule() {

    abstract val ruleType: ValidationRuleType

    abstract val ruleMessage: String

    abstract fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean

    enum class ValidationRuleType {
        Basic,
        Extended,
    }
}
