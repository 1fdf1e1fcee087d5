/*
 * Drives AuthorizationClient's asynchronous account calls and checks what they answer. Each test
 * takes a client from AuthJobs, either signed in as alice or the bare app client. It starts one
 * call with a completion handler that stores the result, or the exception, in an AtomicReference.
 * It then polls with AuthJobs.until, which idles the main looper and fails after 30 s, until that
 * reference is set. Storing either outcome in one reference lets every wait end on failure too, so
 * assertions report the exception instead of a time-out.
 */
package com.intuit.spc.authorization;

import static com.intuit.spc.authorization.AuthJobs.signInAlice;
import static com.intuit.spc.authorization.AuthJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.spc.authorization.dto.AccountIdentifierGroup;
import com.intuit.spc.authorization.handshake.CheckAccountMigratedCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckAuthComplianceCompletionHandler;
import com.intuit.spc.authorization.handshake.CheckUsernameAvailabilityCompletionHandler;
import com.intuit.spc.authorization.handshake.RetrieveMergeCandidatesCompletionHandler;
import com.intuit.spc.authorization.handshake.RetrieveWebSessionHydrationUrlCompletionHandler;
import com.intuit.spc.authorization.handshake.RiskProfilingData;
import com.intuit.spc.authorization.handshake.SignInCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken.RequestAccessTokenAsyncTask;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidkeystore.AndroidKeyStoreStandIn;

/** Step-up compliance, hydration URL and the small account jobs, through the client's public API. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesJobsTest {
    /**
     * Applied once around the whole class, not per test.
     */
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        // Runs before each test, ahead of the client creation in every test body.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void stepUpIsRequiredAboveTheSessionsAssuranceLevel() throws Exception {
        AuthorizationClient client = signInAlice();
        // A null target level counts as compliant for alice's fresh session, while a target of 3
        // does not; a failure shows up as the Exception in the assertEquals message.
        assertEquals(Boolean.TRUE, compliant(client, null));
        assertEquals(Boolean.FALSE, compliant(client, 3));
    }

    /**
     * Returns the Boolean from the completion callback or the Exception from the failure callback;
     * both are non-null, so the wait ends either way and the caller's assertion shows which came
     * back.
     */
    private static Object compliant(AuthorizationClient client, Integer targetAal) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        client.checkAuthComplianceAsync(targetAal, Collections.singletonList("FIDO_REGISTRATION"), new CheckAuthComplianceCompletionHandler() {
            @Override public void checkAuthComplianceCompleted(boolean isCompliant) { result.set(isCompliant); }
            @Override public void checkAuthComplianceFailed(@NonNull Exception ex) { result.set(ex); }
        });
        until("verify_auth", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void accountLookupsAnswerFromTheIdentityService() throws Exception {
        AuthorizationClient client = signInAlice();

        AtomicReference<Object> candidates = new AtomicReference<>();
        client.retrieveMergeCandidatesAsync(new RetrieveMergeCandidatesCompletionHandler() {
            @Override public void retrieveMergeCandidatesCompleted(@NonNull AccountIdentifierGroup identifiers) { candidates.set(identifiers); }
            @Override public void retrieveMergeCandidatesFailed(@NonNull Exception exception) { candidates.set(exception); }
        });
        until("merge candidates", () -> candidates.get() != null);
        // If the lookup failed, the reference holds the Exception and this cast throws
        // ClassCastException rather than giving an assertion message.
        assertEquals("alice@example.com", ((AccountIdentifierGroup) candidates.get()).getEmail());

        AtomicReference<Object> migrated = new AtomicReference<>();
        client.checkAccountMigratedAsync("alice", new CheckAccountMigratedCompletionHandler() {
            @Override public void accountMigrated(boolean isMigrated) { migrated.set(isMigrated); }
            @Override public void checkAccountMigratedFailed(@NonNull Exception exception) { migrated.set(exception); }
        });
        until("preferred_signin", () -> migrated.get() != null);
        // alice's account is expected to report as migrated.
        assertEquals(Boolean.TRUE, migrated.get());

        assertEquals(Boolean.FALSE, usernameAvailable(client, "alice"));
        // A nanoTime suffix gives a different username each run, such as nobody-123456789, which
        // is expected to be free, while alice's own name is taken.
        assertEquals(Boolean.TRUE, usernameAvailable(client, "nobody-" + System.nanoTime()));
    }

    private static Object usernameAvailable(AuthorizationClient client, String username) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        client.checkUsernameAvailabilityAsync(username, new CheckUsernameAvailabilityCompletionHandler() {
            @Override public void onCheckUsernameAvailableSuccess(boolean usernameAvailable) { result.set(usernameAvailable); }
            @Override public void onCheckUsernameAvailableFailed(@NonNull Exception exception) { result.set(exception); }
        });
        until("username availability", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void clientCredentialsSignInStoresAClientAccessTokenOnly() throws Exception {
        // The bare app client, not signed in, so any tokens it holds afterwards come from this
        // sign-in.
        AuthorizationClient client = AuthJobs.appClient();
        AtomicReference<RequestAccessTokenAsyncTask.Result> result = new AtomicReference<>();
        // the library holds the handler weakly; the caller keeps it reachable until the answer comes
        SignInCompletionHandler handler = new SignInCompletionHandler() {
            @Override public void signInStarted() { }
            @Override public void signInCompleted(@NonNull RequestAccessTokenAsyncTask.Result r) { result.set(r); }
            // A challenge result is stored too, so the wait ends and the error check below
            // decides.
            @Override public void signInChallengeRequired(@NonNull RequestAccessTokenAsyncTask.Result r) { result.set(r); }
        };
        client.signInWithClientCredentialsAsync(handler);
        until("client_credentials sign-in", () -> result.get() != null);
        // The fence comes after the wait so the handler stays strongly reachable through the whole
        // polling loop; without it the local is dead once registered and could be collected before
        // the answer arrives.
        Reference.reachabilityFence(handler);
        // The message is the error's string form, so a failed sign-in shows its error.
        assertNull(String.valueOf(result.get().error), result.get().error);
        assertNotNull(client.getSecureDataInternal().getAccessToken());
        // Client credentials leave an access token but no refresh token.
        assertNull(client.getSecureDataInternal().getRefreshToken());
    }

    @Test
    public void hydrationUrlOpensTheTargetInTheUsersWebSession() throws Exception {
        AuthorizationClient client = signInAlice();
        // The target is the account-info URL from the client's configuration, so its encoded form
        // can be checked.
        URL target = new URL(client.getConfigurationUtilInternal().getAccountInfoUrl());
        AtomicReference<Object> result = new AtomicReference<>();
        client.retrieveWebSessionHydrationUrlAsync(target, "9130355000000101", new RetrieveWebSessionHydrationUrlCompletionHandler() {
            @Override public void retrieveCompleted(@NonNull URL url) { result.set(url); }
            @Override public void retrieveFailed(@NonNull Exception exception) { result.set(exception); }
        });
        until("hydration_url", () -> result.get() != null);
        String url = String.valueOf(result.get());
        // URLEncoder form-encodes in UTF-8, so the target appears percent-encoded, for example ':'
        // as %3A and '/' as %2F; a ticket parameter must also be present, and the URL itself is
        // the failure message.
        assertTrue(url, url.contains("ticket=") && url.contains("target=" + URLEncoder.encode(target.toString(), "UTF-8")));
    }

    @Test
    public void riskProfilingGivesASessionForTheConfiguredAdapter() throws Exception {
        AuthorizationClient client = AuthJobs.appClient();
        AtomicReference<RiskProfilingData> result = new AtomicReference<>();
        // result::set serves as the completion handler, storing the RiskProfilingData it receives.
        client.performRiskProfilingAsync(result::set);
        until("risk profiling", () -> result.get() != null);
        assertNull(result.get().getErrorInfo());
        assertNotNull(result.get().getSessionId());
        // Success means no error info, a session id, and the adapter id configured for this
        // client.
        assertEquals(client.getConfigurationUtilInternal().getRiskProfilingAdapterId(), result.get().getAdapterId());
    }
}
