/*
 * Robolectric tests of the PersonInfoValidator singleton, one call per field value, with no shared
 * setup. Names are trimmed and must start with a letter. Email, phone and extension may be left
 * empty, but a non-empty value must be well formed. State and ZIP must not be empty.
 */
package com.intuit.ems.iopm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The field rules of the person edit screen, with the app's own patterns. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoValidatorTest {

    /**
     * getInstance is called once per test-class instance; every check below runs through that one
     * validator.
     */
    private final PersonInfoValidator validator = PersonInfoValidator.getInstance();

    @Test
    public void namesAreTrimmedAndMustStartWithALetter() {
        // Surrounding spaces are trimmed, while the hyphen, apostrophe and inner space are kept.
        assertEquals("Mary-Jo O'Neil", validator.getValidatedNameOrNull("  Mary-Jo O'Neil "));
        // A blank name and one with a leading digit both give null.
        assertNull(validator.getValidatedNameOrNull("   "));
        assertNull(validator.getValidatedNameOrNull("4Jamie"));
        // The middle initial may be empty or one letter, but two letters are refused.
        assertTrue(validator.isValidMiddleInitial(""));
        assertTrue(validator.isValidMiddleInitial("Q"));
        assertFalse(validator.isValidMiddleInitial("QR"));
    }

    @Test
    public void optionalContactFieldsMayBeEmptyButNotMalformed() {
        assertTrue(validator.isValidEmail(""));
        assertTrue(validator.isValidEmail("jamie@mail.example"));
        // A domain with no dot is refused.
        assertFalse(validator.isValidEmail("jamie@mail"));
        assertTrue(validator.isValidPhone(""));
        // Ten digits are accepted, nine are refused, and so is the dashed form that totals eight
        // digits.
        assertTrue(validator.isValidPhone("5554041001"));
        assertFalse(validator.isValidPhone("555404100"));
        assertFalse(validator.isValidPhone("555-404-10"));
        assertTrue(validator.isValidPhoneNumberExtension(""));
        // An extension may have up to six digits; seven are refused, and null is refused though
        // empty is accepted.
        assertTrue(validator.isValidPhoneNumberExtension("123456"));
        assertFalse(validator.isValidPhoneNumberExtension("1234567"));
        assertFalse(validator.isValidPhoneNumberExtension(null));
    }

    @Test
    public void stateAndZipAreRequired() {
        // A state code is accepted in lower case; an empty value or three letters are refused.
        assertTrue(validator.isValidStateAbbreviation("ca"));
        assertFalse(validator.isValidStateAbbreviation(""));
        assertFalse(validator.isValidStateAbbreviation("Cal"));
        // Five digits or the five-plus-four form with a hyphen are accepted; four digits are
        // refused.
        assertTrue(validator.isValidZipCode("95113"));
        assertTrue(validator.isValidZipCode("95113-1234"));
        assertFalse(validator.isValidZipCode(""));
        assertFalse(validator.isValidZipCode("9511"));
    }
}
