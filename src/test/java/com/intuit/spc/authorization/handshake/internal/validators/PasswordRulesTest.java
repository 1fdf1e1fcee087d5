/*
 * Checks the password rules through PasswordValidator under Robolectric. firstBroken walks the
 * validator's rules in order and returns the message of the first one that fails. The tests
 * compare that message with the formatted string resource expected for each crafted password and
 * user id.
 */
package com.intuit.spc.authorization.handshake.internal.validators;

import static org.junit.Assert.assertEquals;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The password rules of the create-password view (update / reset password, sign up): which passwords pass, and the
 * message of the rule that stops the others.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {

    /** The message of the first rule the password breaks, or null when it passes them all. */
    private static String firstBroken(String password, String userId, boolean emailIsUserId) {
        PasswordValidator validator = new PasswordValidator(RuntimeEnvironment.getApplication());
        // The user id fills two parameters of ValidationContext with the same value.
        PasswordValidator.ValidationContext context = new PasswordValidator.ValidationContext(password, userId, userId, emailIsUserId);
        // Rules are tried in the order that getValidationRules gives, so a password that breaks
        // two rules yields the earlier rule's message.
        for (BaseValidationRule rule : validator.getValidationRules()) {
            if (!rule.isValid(context)) return rule.getRuleMessage();
        }
        // When every rule passes, the validator's own overall verdict must agree with the rules
        // checked one by one.
        assertEquals(true, validator.isValid(context));
        return null;
    }

    private static String text(int id, Object... args) {
        return String.format(RuntimeEnvironment.getApplication().getString(id), args);
    }

    @Test
    public void lengthCompositionAndCharacterRules() {
        assertEquals(null, firstBroken("Tulip-p1", null, false));
        // "Tulip-1" has 7 characters, one under the minimum of 8 that goes into the message;
        // "Tulip-p1" above has exactly 8 and passes.
        assertEquals(text(R.string.sign_up_passcode_min_length, 8), firstBroken("Tulip-1", null, false));
        // This password has 8 + 25 = 33 characters, one over the maximum of 32.
        assertEquals(text(R.string.sign_up_passcode_max_length, 32), firstBroken("Tulip-p1" + "x".repeat(25), null, false));
        assertEquals(text(R.string.sign_up_passcode_upper_lower), firstBroken("tulip-pass-1", null, false));
        assertEquals(text(R.string.sign_up_passcode_number), firstBroken("Tulip-pass-\u0661", null, false));
        assertEquals(text(R.string.sign_up_passcode_char), firstBroken("Tulippass1", null, false));
        assertEquals(null, firstBroken("Tulippass1\u00f7", null, false));
        // A character outside the BMP, written as a surrogate pair, breaks the latin rule.
        assertEquals(text(R.string.sign_up_passcode_latin), firstBroken("Tulip-pass-1\ud83c\udf37", null, false));
        assertEquals(text(R.string.sign_up_passcode_no_space), firstBroken("Tulip\u00a0pass-1", null, false));
        // A combining mark that follows a letter still passes every rule.
        assertEquals(null, firstBroken("Tu\u0308lip-pass-1", null, false));
    }

    @Test
    public void userIdRulesNameTheKindOfUserId() {
        // The id contains the password when case is ignored; emailIsUserId changes only which
        // message is returned.
        assertEquals(text(R.string.sign_up_id_contains_passcode), firstBroken("Tulip-p1", "xxTULIP-P1xx", false));
        assertEquals(text(R.string.sign_up_email_contains_passcode), firstBroken("Tulip-p1", "xxTULIP-P1xx", true));
        // Here the password contains the id, again compared without regard to case.
        assertEquals(text(R.string.sign_up_passcode_contains_id), firstBroken("My-ALICE-pass-1", "alice", false));
        assertEquals(text(R.string.sign_up_passcode_contains_email), firstBroken("My-alice@x.io-1", "alice@x.io", true));
        assertEquals(null, firstBroken("Tulip-pass-1", "alice", false));
    }
}
