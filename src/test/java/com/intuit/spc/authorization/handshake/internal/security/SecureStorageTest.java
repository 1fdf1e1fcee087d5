/*
 * Checks under Robolectric that the data a signed-in client keeps can be read back by another
 * AuthorizationClient instance, and that transferSessionFrom moves a session from one client to
 * another. Each test signs alice in with signInAlice and then inspects the clients through
 * getSecureDataInternal, getAuthorizationState and checkAuthorization. The transfer test waits on
 * its completion handler with until before it asserts anything.
 */
package com.intuit.spc.authorization.handshake.internal.security;

import static com.intuit.spc.authorization.AuthJobs.signInAlice;
import static com.intuit.spc.authorization.AuthJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.annotation.NonNull;

import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.dto.IdentityEnvironment;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.internal.transactions.sessiontransfer.SessionTransferCompletionHandler;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import androidkeystore.AndroidKeyStoreStandIn;

/** The encrypted SecureData store: what one client writes, a new client instance reads back; and session transfer. */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    /**
     * A ClassRule wraps all the tests of this class once, not each test separately.
     */
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        // Runs before each test, so every client a test builds is created after this install call.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void aNewClientInstanceReadsTheStoredSession() throws Exception {
        AuthorizationClient first = signInAlice();
        String refreshToken = first.getSecureDataInternal().getRefreshToken();

        // This client never signs in itself, so whatever it reports about alice must come from
        // what the first client stored.
        AuthorizationClient second = new AuthorizationClient(RuntimeEnvironment.getApplication(), IdentityEnvironment.PROD,
                "YOUR_PRODUCTION_APP_TOKEN", 0, "YOUR_APP_ID", "YOUR_APP_SECRET");
        SecureData reread = second.getSecureDataInternal();
        assertEquals("alice", reread.getUsername());
        assertEquals(refreshToken, reread.getRefreshToken());
        assertEquals(AuthorizationState.SIGNED_IN, second.getAuthorizationState());
    }

    @Test
    public void transferSessionMovesTheSessionToAnotherSlot() throws Exception {
        AuthorizationClient source = signInAlice();
        String refreshToken = source.getSecureDataInternal().getRefreshToken();
        // The fourth argument is 1 here, where the other test's second client uses 0; the test's
        // name treats this as another slot for the session.
        AuthorizationClient destination = new AuthorizationClient(RuntimeEnvironment.getApplication(), IdentityEnvironment.PROD,
                "YOUR_PRODUCTION_APP_TOKEN", 1, "YOUR_APP_ID", "YOUR_APP_SECRET");

        // Holds "ok" on success or the exception on failure, so the wait below ends on either
        // outcome; a failure then shows up as that exception in the assertEquals message.
        AtomicReference<Object> done = new AtomicReference<>();
        destination.transferSessionFrom(source, new SessionTransferCompletionHandler() {
            @Override public void sessionTransferCompleted() { done.set("ok"); }
            @Override public void sessionTransferFailed(@NonNull Exception exception) { done.set(exception); }
        });
        until("session transfer", () -> done.get() != null);
        assertEquals("ok", done.get());
        assertEquals(refreshToken, destination.getSecureDataInternal().getRefreshToken());
        // This is waited for rather than checked once, because the test allows the source to be
        // emptied after the completion callback has already run.
        until("source emptied", () -> source.getSecureDataInternal().getRefreshToken() == null);
        assertEquals(AuthorizationState.SIGNED_OUT, source.getAuthorizationState());
        assertNotNull(destination.checkAuthorization().webRequestAuthorizationHeaders);
        assertNull(source.checkAuthorization().webRequestAuthorizationHeaders);
    }
}
