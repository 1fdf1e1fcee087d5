package com.intuit.qbharmony.util;

/**
 * Class to validate phone numbers based on regular expression for American phone numbers
 */
public class PhoneNumberValidator {

    // Accepts ten digits, optionally preceded by 1; the area code and
    // the next three digits can not start with 0 or 1, e.g. 2345678901
    private static final String REGEX = "(1)?(([2-9][\\d]{2}){2}[\\d]{4})";

    /**
     * Returns true of phone number has valid format, false otherwise
     *
     * @param phoneNumber phone number to validate
     * @return true if phone number is valid
     */
    public static boolean isValid(String phoneNumber) {
        // String.matches requires the whole string to match, so spaces, dashes, parentheses or a
        // leading + make it invalid. A null argument throws NullPointerException.
        return phoneNumber.matches(REGEX);
    }
}
