/*
 * Holds regex-based validators for sign-up and sign-in text fields, built from the patterns passed
 * to the constructor. Constructor properties are assigned first, then the init block logs, then
 * each validator field is created in declaration order, so the factories can already read the
 * regexes.
 */
package com.intuit.iip.common.util

import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.validators.RegExTextInputValidator
import com.intuit.spc.authorization.handshake.internal.validators.TextInputValidator

import kotlin.jvm.JvmField

class SignUpSignInInputServices(
    private val emailRegex: String,
    private val phoneRegex: String,
    private val userIdRegex: String,
    private val securityAnswerRegex: String
) {

    init {
        Logger.getInstance().logMethod("args", emailRegex, phoneRegex, userIdRegex)
    }

    @JvmField
    var emailAddressValidator: TextInputValidator = createEmailAddressValidator()
    @JvmField
    var userIdValidator: TextInputValidator = createUserIdValidator(1)
    /**
     * Shares its name with the private factory but is a field; it passes 4 as the minimum where
     * userIdValidator passes 1, and both cap at MAX_USER_ID_LENGTH.
     */
    @JvmField
    var createUserIdValidator: TextInputValidator = createUserIdValidator(4)
    internal var phoneValidator: TextInputValidator = createPhoneValidator()
    internal var securityAnswerValidator: TextInputValidator = createSecurityAnswerValidator()

    @Suppress("SameParameterValue")
    private fun createEmailAddressValidator(): TextInputValidator {
        Logger.getInstance().logMethod()
        // Arguments are minimum 1, maximum 100, the pattern, then 2; the phone and security-answer
        // validators follow the same layout with maxima 14 and 64.
        return RegExTextInputValidator(1, 100, emailRegex, 2)
    }

    @Suppress("SameParameterValue")
    private fun createPhoneValidator(): TextInputValidator {
        Logger.getInstance().logMethod()
        return RegExTextInputValidator(1, 14, phoneRegex, 2)
    }

    @Suppress("SameParameterValue")
    private fun createSecurityAnswerValidator(): TextInputValidator {
        Logger.getInstance().logMethod()
        return RegExTextInputValidator(1, 64, securityAnswerRegex, 2)
    }

    @Suppress("SameParameterValue")
    private fun createUserIdValidator(minimum: Int): TextInputValidator {
        Logger.getInstance().logMethod()
        return RegExTextInputValidator(minimum, MAX_USER_ID_LENGTH, userIdRegex, 0)
    }

    companion object {
        const val MAX_USER_ID_LENGTH = 256
    }
}
