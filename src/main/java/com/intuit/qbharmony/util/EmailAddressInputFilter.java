/*
 * Filters typed or pasted text so that only ASCII letters, digits and the characters @_-+. reach
 * an email field.
 */
package com.intuit.qbharmony.util;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Allows alphanumeric and characters used in email address `@_-+.`
 */
public class EmailAddressInputFilter implements InputFilter {

    /**
     * Only ASCII ranges are checked, so accented and other non-ASCII letters are rejected.
     */
    public static boolean isAllowedChar(char c) {

        if ('0' <= c && c <= '9') return true; // [0-9]
        if ('a' <= c && c <= 'z') return true; // [a-z]
        if ('A' <= c && c <= 'Z') return true; // [A-Z]
        return "@_-+.".indexOf(c) != -1;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        boolean keepOriginal = true;
        for (int i = start; i < end; i++) {
            if (!isAllowedChar(source.charAt(i))) {
                keepOriginal = false;
                break; // no more checking. there is a invalid letter.
            }
        }

        // Returning null tells the framework to accept the source text unchanged.
        if (keepOriginal) {
            return null;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(source, start, end);
        for (int i = 0; i < sb.length(); i++) {
            if (!isAllowedChar(sb.charAt(i))) {
                sb.delete(i, i + 1);
                // Deleting shifts the next character into index i, so the index is stepped back to
                // check that character too; for example "a b!" becomes "ab".
                i--;
            }
        }
        return sb;
    }
}
