package com.intuit.spc.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.SignInViaAccessCompletionHandler;
import com.intuit.spc.authorization.ui.signin.SignInConfiguration;
import com.intuit.spc.authorization.ui.signin.model.SignInResult;

import com.google.android.material.tabs.TabLayout;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** J1: sign in with username and password, through the client the app builds. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private AuthorizationClient client;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        LoginManager.getInstance().resetAuthorizationClient();
        client = LoginManager.getInstance().getAuthorizationClient();
    }

    @Test
    public void signInAsyncWithPasswordFromTheDataFileSignsIn() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        client.signInAsync("alice", "Tulip-pass-1", null, new SignInViaAccessCompletionHandler() {
            @Override public void signInStarted() { }
            @Override public void signInCompleted(@NotNull SignInResult.Completed result) { outcome.set(result); }
            @Override public void signInChallengeRequired(@NotNull SignInResult.ChallengeRequired result) { outcome.set(result); }
            @Override public void signInFailed(@NotNull Exception e) { outcome.set(e); }
        });
        AuthTestSupport.until(() -> outcome.get() != null);

        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof SignInResult.Completed);
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
        assertNotNull(client.getSecureDataInternal().getAccessToken());
        assertEquals("alice", client.getSecureDataInternal().getUsername());
    }

    @Test
    public void signInScreenSignsInAndTellsTheApp() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        AuthorizationClientActivity activity = AuthTestSupport.startSignIn(null, outcome);

        AuthTestSupport.type(activity, R.id.userID_ET, "alice");
        AuthTestSupport.type(activity, R.id.password_ET, "Tulip-pass-1");
        AuthTestSupport.click(activity, R.id.signIn_Button);
        AuthTestSupport.awaitOutcome(activity, outcome);

        assertEquals("signed in", outcome.get());
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
    }

    /** J2, J3, J7: the identifier first, evaluate_auth asks for the password, the password screen passes it. */
    @Test
    public void identifierFirstSignInAsksForThePasswordThenSignsIn() throws Exception {
        SignInConfiguration configuration = LoginManager.getInstance().createSignInConfiguration();
        configuration.setIdentifierFirst(true);
        AtomicReference<Object> outcome = new AtomicReference<>();
        AuthorizationClientActivity activity = AuthTestSupport.startSignIn(configuration, outcome);

        ((TabLayout) activity.findViewById(R.id.identifierTabLayout)).getTabAt(1).select();
        AuthTestSupport.type(activity, R.id.emailOrUsernameEditText, "alice");
        AuthTestSupport.click(activity, R.id.signInButton);
        AuthTestSupport.type(activity, R.id.passwordEditText, "Tulip-pass-1");
        AuthTestSupport.click(activity, R.id.continueButton);
        AuthTestSupport.awaitOutcome(activity, outcome);

        assertEquals("signed in", outcome.get());
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
    }
}
