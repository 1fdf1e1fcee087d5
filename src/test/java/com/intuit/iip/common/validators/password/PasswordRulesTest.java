package com.intuit.iip.common.validators.password;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The password rules of the form fields' create-password input: which passwords pass, and which rule stops the others. */
public class PasswordRulesTest {
    private final PasswordValidator validator = new PasswordValidator();

    /** The first rule the password breaks, or null when it passes them all. */
    private String firstBroken(String password, String userId) {
        PasswordValidator.ValidationContext context = new PasswordValidator.ValidationContext(password, userId, userId);
        for (ValidationRule rule : validator.getValidationRules()) {
            if (!rule.isValid(context)) return rule.getClass().getSimpleName();
        }
        assertEquals(true, validator.isValid(context));
        return null;
    }

    @Test
    public void lengthAndCompositionRules() {
        assertEquals(null, firstBroken("Tulip-p1", null));
        assertEquals("MinLengthRule", firstBroken("Tulip-1", null));
        assertEquals(null, firstBroken("Tulip-p1" + "x".repeat(24), null));
        assertEquals("MaxLengthRule", firstBroken("Tulip-p1" + "x".repeat(25), null));
        assertEquals("UpperAndLowerCaseRule", firstBroken("tulip-pass-1", null));
        assertEquals("UpperAndLowerCaseRule", firstBroken("TULIP-PASS-1", null));
        assertEquals("NumberRule", firstBroken("Tulip-pass-\u0661", null));
        assertEquals("SpecialCharRule", firstBroken("Tulippass1", null));
        assertEquals(null, firstBroken("Tulippass1\u00bf", null));
        assertEquals(null, firstBroken("Tulippass1\u00d7", null));
    }

    @Test
    public void characterRules() {
        assertEquals("NoSpaceRule", firstBroken("Tulip pass-1", null));
        assertEquals("NoSpaceRule", firstBroken("Tulip\u00a0pass-1", null));
        assertEquals("ValidCharactersRule", firstBroken("Tulip\tpass-1", null));
        assertEquals("ValidCharactersRule", firstBroken("Tulip-pass-1\ud83c\udf37", null));
        assertEquals(null, firstBroken("T\u00fclip-pass-1", null));
        // NFC: "u" + combining diaeresis is one Latin-1 character, so it passes, and counts once toward the length.
        assertEquals(null, firstBroken("Tu\u0308lip-pass-1", null));
        assertEquals("MinLengthRule", firstBroken("Tu\u0308lip-1", null));
    }

    @Test
    public void userIdRules() {
        assertEquals("PasswordInUserIdRule", firstBroken("Tulip-p1", "xxTULIP-P1xx"));
        assertEquals("UserIdInPasswordRule", firstBroken("My-ALICE-pass-1", "alice"));
        assertEquals(null, firstBroken("Tulip-pass-1", "alice"));
    }
}
