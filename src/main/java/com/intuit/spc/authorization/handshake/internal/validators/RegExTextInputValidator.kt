/*
 * Validator whose content check is a full-string match against a regex compiled once, after
 * TextInputValidator has trimmed the text and checked its length.
 */
package com.intuit.spc.authorization.handshake.internal.validators

import java.util.regex.Pattern

internal class RegExTextInputValidator(minLength: Int, maxLength: Int, regex: String, flags: Int = 0) : TextInputValidator(minLength, maxLength) {

    private val pattern = Pattern.compile(regex, flags)

    override fun isValidInternal(text: String): Boolean {
        return pattern.matcher(text).matches()
    }
}
