/*
 * Rejects null, empty and "00000" values and accepts any other text of five or more characters, so
 * "1234" fails.
 */
package com.intuit.qbharmony.util;

import android.text.TextUtils;

/**
 * A simple method for validating ZipCode data.
 */
public class ZipCodeValidator {
    public static boolean isValid(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if (value.equals("00000")) {
            return false;
        }
        return value.length() >= 5;
    }
}
