/*
 * Signs in as alice in two ways: through AuthorizationClient.signInAsync, and by typing into the
 * sign-in screen and tapping its button. A wrong-password case checks both the alert text and the
 * error reported back. setUp resets LoginManager's client before fetching it, so each test asserts
 * on the client obtained after the reset. Every test waits on an AtomicReference filled by a
 * callback, then checks the client's authorization state and secure data.
 */
package com.intuit.spc.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.testsupport.StandIns;
import android.app.Dialog;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.SignInViaAccessCompletionHandler;
import com.intuit.spc.authorization.ui.signin.model.SignInResult;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Sign in with username and password, through the client the app builds and through its sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private AuthorizationClient client;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        // The reset comes before getAuthorizationClient, so the client field is whatever
        // LoginManager hands out after resetting.
        LoginManager.getInstance().resetAuthorizationClient();
        client = LoginManager.getInstance().getAuthorizationClient();
    }

    @Test
    public void signInAsyncWithPasswordFromTheDataFileSignsIn() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The third argument is passed as null. All three outcome callbacks fill the same
        // reference, so the wait ends on success, challenge or failure alike.
        client.signInAsync("alice", "Tulip-pass-1", null, new SignInViaAccessCompletionHandler() {
            @Override public void signInStarted() { }
            @Override public void signInCompleted(@NotNull SignInResult.Completed result) { outcome.set(result); }
            @Override public void signInChallengeRequired(@NotNull SignInResult.ChallengeRequired result) { outcome.set(result); }
            @Override public void signInFailed(@NotNull Exception e) { outcome.set(e); }
        });
        AuthTestSupport.until(() -> outcome.get() != null);

        // A challenge result or an exception would also end the wait, so the type is checked here,
        // with the actual object in the failure message.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof SignInResult.Completed);
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
        assertNotNull(client.getSecureDataInternal().getAccessToken());
        assertEquals("alice", client.getSecureDataInternal().getUsername());
    }

    @Test
    public void signInScreenSignsInAndTellsTheApp() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The outcome reference goes to startSignIn and is later awaited through awaitOutcome, and
        // the screen is expected to leave the string "signed in" in it.
        AuthorizationClientActivity activity = AuthTestSupport.startSignIn(null, outcome);

        AuthTestSupport.type(activity, R.id.userID_ET, "alice");
        AuthTestSupport.type(activity, R.id.password_ET, "Tulip-pass-1");
        AuthTestSupport.click(activity, R.id.signIn_Button);
        AuthTestSupport.awaitOutcome(activity, outcome);

        assertEquals("signed in", outcome.get());
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheLibrarysMessageAndReportedToTheApp() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        AuthorizationClientActivity activity = AuthTestSupport.startSignIn(null, outcome);

        AuthTestSupport.type(activity, R.id.userID_ET, "alice");
        AuthTestSupport.type(activity, R.id.password_ET, "Tulip-pass-2");
        AuthTestSupport.click(activity, R.id.signIn_Button);
        // The wrong password first shows an alert. The outcome is awaited only after its positive
        // button (button1) is clicked, and then it carries the same message.
        AuthTestSupport.until(() -> alert() != null);
        Dialog dialog = alert();
        assertEquals(activity.getString(R.string.user_id_password_incorrect), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        AuthTestSupport.until(() -> outcome.get() != null);

        assertEquals(activity.getString(R.string.user_id_password_incorrect), ((Exception) outcome.get()).getMessage());
        assertEquals(AuthorizationState.SIGNED_OUT, client.getAuthorizationState());
    }

    /** The alert on screen (a dialog with a message), if any. */
    private static Dialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that is no longer showing, hence the isShowing
        // check. A dialog with no message view, or with empty text, counts as no alert, so until
        // keeps waiting.
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
        return message != null && message.getText().length() > 0 ? dialog : null;
    }
}
