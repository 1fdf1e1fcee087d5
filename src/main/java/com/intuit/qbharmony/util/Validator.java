package com.intuit.qbharmony.util;

/**
 * A simple Validator Interface that provides us a means to validate entries.
 */
public interface Validator {
    /**
     * Returns true when checkText is acceptable; receives the field's current text.
     */
    public boolean isValid(String checkText);
}
