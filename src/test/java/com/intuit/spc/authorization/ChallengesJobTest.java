package com.intuit.spc.authorization;

import static com.intuit.spc.authorization.AuthTestSupport.awaitOutcome;
import static com.intuit.spc.authorization.AuthTestSupport.click;
import static com.intuit.spc.authorization.AuthTestSupport.type;
import static com.intuit.spc.authorization.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidkeystore.AndroidKeyStoreStandIn;
import com.google.android.material.tabs.TabLayout;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.ui.signin.SignInConfiguration;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The challenges the identity stand-in puts in the way of a sign-in, met on the library's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        LoginManager.getInstance().resetAuthorizationClient();
    }

    /** Signs in on the app's (legacy) sign-in screen. */
    private AuthorizationClientActivity signIn(String username, String password) throws Exception {
        AuthorizationClientActivity activity = AuthTestSupport.startSignIn(null, outcome);
        type(activity, R.id.userID_ET, username);
        type(activity, R.id.password_ET, password);
        click(activity, R.id.signIn_Button);
        return activity;
    }

    private void assertSignedIn(AuthorizationClientActivity activity) throws Exception {
        awaitOutcome(activity, outcome);
        assertEquals("signed in", outcome.get());
        assertEquals(AuthorizationState.SIGNED_IN, LoginManager.getInstance().getAuthorizationClient().getAuthorizationState());
    }

    /** The code the identity stand-in printed at or after this line; the screens go on meanwhile. */
    private static String codeAfter(String prefix, int line) throws Exception {
        until(() -> StandIns.IDENTITY.lines().stream().skip(line).anyMatch(printed -> printed.startsWith(prefix)));
        String printed = StandIns.IDENTITY.awaitLine(prefix, line);
        return printed.substring(printed.lastIndexOf(' ') + 1);
    }

    /** The SMS code challenge of the sign-in answer; a wrong code is refused and can be typed again, the printed one passes. */
    @Test
    public void smsCodeChallengeRefusesAWrongCodeAndPassesThePrintedOne() throws Exception {
        int from = StandIns.IDENTITY.lines().size();
        AuthorizationClientActivity activity = signIn("sam", "Maple-pass-2");
        String code = codeAfter("CODE sam sms ", from);

        type(activity, R.id.codeEntryEditText, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.SMS_confirmation_code_entry_failure_dialog_message_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        type(activity, R.id.codeEntryEditText, code);
        assertSignedIn(activity);
    }

    /** Identifier first, evaluate_auth asks for the password; after it, intuit_requires_evaluation brings the email code challenge. */
    @Test
    public void emailCodeChallengeFollowsThePasswordInIdentifierFirstSignIn() throws Exception {
        SignInConfiguration configuration = LoginManager.getInstance().createSignInConfiguration();
        configuration.setIdentifierFirst(true);
        int from = StandIns.IDENTITY.lines().size();
        AuthorizationClientActivity activity = AuthTestSupport.startSignIn(configuration, outcome);
        ((TabLayout) activity.findViewById(R.id.identifierTabLayout)).getTabAt(1).select();
        type(activity, R.id.emailOrUsernameEditText, "erin");
        click(activity, R.id.signInButton);
        type(activity, R.id.passwordEditText, "Cedar-pass-3");
        click(activity, R.id.continueButton);

        type(activity, R.id.codeEntryEditText, codeAfter("CODE erin email ", from));
        assertSignedIn(activity);
    }

    /** A post-auth select-account challenge; the user picks the other account of the same email. */
    @Test
    public void selectAccountChallengeSignsInTheChosenAccount() throws Exception {
        AuthorizationClientActivity activity = signIn("selma", "Birch-pass-4");
        until(() -> AuthTestSupport.shown(activity, R.id.accountsLayout) && ((ViewGroup) activity.findViewById(R.id.accountsLayout)).getChildCount() == 2);
        ViewGroup accounts = activity.findViewById(R.id.accountsLayout);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (((TextView) accounts.getChildAt(i).findViewById(R.id.displayNameTextView)).getText().toString().contains("selma.tax")) {
                accounts.getChildAt(i).performClick();
            }
        }
        assertSignedIn(activity);
    }

    /** The password reset the sign-in answer asks for; the new password is then the account's. */
    @Test
    public void passwordResetChallengeSetsTheNewPassword() throws Exception {
        AuthorizationClientActivity activity = signIn("resa", "Cocoa-pass-7");
        type(activity, R.id.password_edit_text, "Walnut-pass-70");
        type(activity, R.id.confirm_password_edit_text, "Walnut-pass-70");
        click(activity, R.id.continueButton);
        assertSignedIn(activity);
    }

    /** A post-auth consent challenge, agreed to. */
    @Test
    public void consentChallengeAgreedSignsIn() throws Exception {
        AuthorizationClientActivity activity = signIn("connie", "Olive-pass-6");
        click(activity, R.id.agreeButton);
        assertSignedIn(activity);
    }

    /** Identity proofing; the PII form brings out-of-wallet questions, and the right answers sign in. */
    @Test
    public void identityProofingQuestionsAnsweredSignIn() throws Exception {
        AuthorizationClientActivity activity = signIn("ivan", "Pecan-pass-8");
        fill(activity, R.id.firstNameEditText, "Ivan");
        fill(activity, R.id.lastNameEditText, "Iverson");
        fill(activity, R.id.birthDateEditText, null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1980, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fill(activity, R.id.socialSecurityNumberEditText, "123456789");
        fill(activity, R.id.streetEditText, "1 Main Street");
        fill(activity, R.id.cityEditText, "Mountain View");
        fill(activity, R.id.stateEditText, "CA");
        fill(activity, R.id.zipCodeEditText, "94043");
        click(activity, R.id.continueButton);
        for (String answer : new String[] {"Oak Avenue", "Riverton", "2014"}) choose(activity, answer);
        assertSignedIn(activity);
    }

    /** A post-auth challenge collects a recovery phone; the server keeps it and the code it texts there confirms it. */
    @Test
    public void recoveryPhoneChallengeCollectsAndConfirmsThePhone() throws Exception {
        int from = StandIns.IDENTITY.lines().size();
        AuthorizationClientActivity activity = signIn("phil", "Hazel-pass-9");
        type(activity, R.id.phone_edit_text, "6502530111");
        click(activity, R.id.continueButton);
        type(activity, R.id.codeEntryEditText, codeAfter("CODE phil sms ", from));
        assertSignedIn(activity);
        assertEquals("+1 6502530111", LoginManager.getInstance().getAuthorizationClient().getSecureDataInternal().getRecoveryPhoneNumber());
    }

    /** After sign-in the contact-info check finds the phone unconfirmed; welcome back records it and the texted code confirms it. */
    @Test
    public void welcomeBackConfirmsAnUnconfirmedPhone() throws Exception {
        int from = StandIns.IDENTITY.lines().size();
        AuthorizationClientActivity activity = signIn("wanda", "Larch-pass-10");
        click(activity, R.id.wb_continue_Button);
        type(activity, R.id.codeEntryEditText, codeAfter("CODE wanda sms ", from));
        assertSignedIn(activity);
    }

    /** Focuses a form field, as a tap does, and types into it (null: only the focus). */
    private static void fill(AuthorizationClientActivity activity, int id, String text) throws Exception {
        until(() -> AuthTestSupport.shown(activity, id));
        activity.findViewById(id).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        if (text != null) type(activity, id, text);
    }

    /** Taps the choice with this text on the question that shows it. */
    private static void choose(AuthorizationClientActivity activity, String answer) throws Exception {
        AtomicReference<View> choice = new AtomicReference<>();
        until(() -> {
            ViewGroup choices = activity.findViewById(R.id.questionChoicesLayout);
            for (int i = 0; choices != null && choices.isShown() && i < choices.getChildCount(); i++) {
                View row = choices.getChildAt(i);
                if (row.isEnabled() && answer.equals(((TextView) row.findViewById(R.id.labelTextView)).getText().toString())) choice.set(row);
            }
            return choice.get() != null;
        });
        choice.get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
