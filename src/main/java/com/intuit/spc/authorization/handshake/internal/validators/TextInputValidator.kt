/*
 * Base for validators that trim surrounding whitespace and control characters, NFC-normalize what
 * remains, check its length against inclusive bounds and only then call the subclass's
 * isValidInternal.
 */
package com.intuit.spc.authorization.handshake.internal.validators

import java.text.Normalizer

abstract class TextInputValidator(val minLength: Int, val maxLength: Int) {

    fun isValid(text: String): Boolean {

        var textStart = 0
        var textEnd = text.length - 1

        // The scan walks inward from the left first, then switches to the right end and stops at
        // the first visible character there.
        var left = true

        // Trim leading and trailing whitespace and control characters
        while (textStart <= textEnd) {
            // Any char at or below U+0020 is trimmed, so tabs and newlines go too; all-blank input
            // leaves an empty string.
            if ((if (left) text[textStart] else text[textEnd]) <= ' ') {
                if (left) {
                    textStart++
                } else {
                    textEnd--
                }
            } else if (left) {
                left = false
            } else {
                break
            }
        }

        val normalizedInput = Normalizer.normalize(text.subSequence(textStart, textEnd + 1), Normalizer.Form.NFC)

        // With minLength 3, "  abc " trims to "abc" and passes the length check.
        return normalizedInput.length >= minLength
                && normalizedInput.length <= maxLength
                && isValidInternal(normalizedInput)
    }

    abstract fun isValidInternal(text: String): Boolean
}
