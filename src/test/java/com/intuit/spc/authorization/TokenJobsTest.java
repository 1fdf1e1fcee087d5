/*
 * Tests token handling on a client already signed in as alice through AuthJobs.signInAlice. It
 * covers binding to a realm, signing out, and checkAuthorization as the tokens expire. Each test
 * reads and writes the client's SecureData directly, using transactionBlocking to put back or
 * backdate token fields, and then checks how the client reacts. Async results arrive through
 * lambdas or broadcast receivers into atomic holders, which the labelled until(...) from AuthJobs
 * waits on.
 */
package com.intuit.spc.authorization;

import static com.intuit.spc.authorization.AuthJobs.signInAlice;
import static com.intuit.spc.authorization.AuthJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.CheckAuthorizationResult;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException;
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException;
import com.intuit.spc.authorization.handshake.internal.security.SecureData;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import androidkeystore.AndroidKeyStoreStandIn;
import kotlin.Unit;

/** Refresh / bind realm, sign out, and the token rules they rest on (expiry, revocation). */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void bindToRealmRefreshesTheTokenForThatRealmAndAForeignRealmFails() throws Exception {
        AuthorizationClient client = signInAlice();
        SecureData secureData = client.getSecureDataInternal();
        String signedInToken = secureData.getAccessToken();

        AtomicReference<Object> bound = new AtomicReference<>();
        // The callback stores the error when there is one and "ok" otherwise, so one reference
        // tells success from failure.
        client.bindToRealmAsync("9130355000000101", null, (realms, e) -> bound.set(e != null ? e : "ok"));
        until("bind", () -> bound.get() != null);
        assertEquals("ok", bound.get());
        assertEquals("9130355000000101", secureData.getRealmId());
        // Binding must issue a fresh access token, so the stored token has to differ from the one
        // received at sign-in.
        assertNotEquals(signedInToken, secureData.getAccessToken());

        AtomicReference<Object> foreign = new AtomicReference<>();
        // A realm other than the bound one fails, and afterwards SecureData holds no realm id at
        // all instead of keeping the earlier one.
        client.bindToRealmAsync("9130355000000999", null, (realms, e) -> foreign.set(e != null ? e : "ok"));
        until("foreign bind", () -> foreign.get() != null);
        assertTrue(String.valueOf(foreign.get()), foreign.get() instanceof Exception);
        assertNull(secureData.getRealmId());
    }

    @Test
    public void signOutRevokesTheRefreshTokenAndBroadcastsCompletion() throws Exception {
        AuthorizationClient client = signInAlice();
        SecureData secureData = client.getSecureDataInternal();
        // The refresh token and its end date are saved before sign-out so that they can be written
        // back once sign-out has finished.
        String refreshToken = secureData.getRefreshToken();
        Date refreshEnd = secureData.getRefreshTokenValidEndDateTime();
        AtomicBoolean completed = new AtomicBoolean();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.set(true);
            }
        }, new IntentFilter("ACTION_SIGN_OUT_COMPLETED"));

        // An app screen is in front, as when the user signs out in the app (its receiver logs the app out).
        FragmentActivity activity = Robolectric.buildActivity(BaseIOPMActivity.class).setup().get();
        // signOutAsync takes the activity in front, and completion is judged by the broadcast,
        // since the call itself returns nothing to wait on.
        client.signOutAsync(activity);
        until("ACTION_SIGN_OUT_COMPLETED", completed::get);
        assertEquals(AuthorizationState.SIGNED_OUT, client.getAuthorizationState());

        // The server no longer takes the revoked refresh token: the refresh fails and ends the session.
        secureData.transactionBlocking(t -> {
            // Both the token and its end date are written back, so the client holds the same
            // refresh data it had before sign-out.
            t.setRefreshToken(refreshToken);
            t.setRefreshTokenValidEndDateTime(refreshEnd);
            // transactionBlocking takes a Kotlin lambda, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        try {
            client.refreshAccessToken(null);
            fail("a revoked refresh token was accepted");
        } catch (IntuitAuthorizationException expected) {
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof AuthorizationServerException);
        }
        // Deleting the stored token data is polled for instead of checked once, allowing it to
        // finish after refreshAccessToken has thrown.
        until("token data deleted", () -> secureData.getRefreshToken() == null);
    }

    @Test
    public void checkAuthorizationRefreshesAnExpiredAccessTokenUntilTheRefreshTokenExpires() throws Exception {
        AuthorizationClient client = signInAlice();
        SecureData secureData = client.getSecureDataInternal();
        String expiredToken = secureData.getAccessToken();
        // One second before now is enough for the stored end date to have already passed.
        Date past = new Date(System.currentTimeMillis() - 1000);
        secureData.transactionBlocking(t -> {
            t.setAccessTokenValidEndDateTime(past);
            return Unit.INSTANCE;
        });

        // checkAuthorization runs synchronously and renews the expired access token itself. The
        // returned Authorization header is "Bearer " followed by the new token.
        CheckAuthorizationResult refreshed = client.checkAuthorization();
        assertEquals(AuthorizationState.SIGNED_IN, refreshed.authorizationState);
        assertNotEquals(expiredToken, secureData.getAccessToken());
        assertEquals("Bearer " + secureData.getAccessToken(), refreshed.webRequestAuthorizationHeaders.get("Authorization"));

        secureData.transactionBlocking(t -> {
            t.setAccessTokenValidEndDateTime(past);
            // With the refresh token expired as well, there is nothing left to refresh with, so
            // the state is SIGNED_OUT and the headers are null rather than empty.
            t.setRefreshTokenValidEndDateTime(past);
            return Unit.INSTANCE;
        });
        CheckAuthorizationResult expired = client.checkAuthorization();
        assertEquals(AuthorizationState.SIGNED_OUT, expired.authorizationState);
        assertNull(expired.webRequestAuthorizationHeaders);
    }
}
