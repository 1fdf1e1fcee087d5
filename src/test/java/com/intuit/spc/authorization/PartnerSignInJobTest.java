/*
 * Drives partner sign-in end to end. partnerSignInUrl asks the client for a partner page URL.
 * browse loads that URL without following redirects and returns the 302's Location header.
 * signInWith hands that return URL back to the same client. Each async helper stores its handler's
 * result or exception in an AtomicReference and passes until(...) the condition that the reference
 * is set. setUp installs the key store hook and only then obtains the client from
 * AuthJobs.appClient().
 */
package com.intuit.spc.authorization;

import static com.intuit.spc.authorization.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.iip.partnerauth.RetrievePartnerSignInUrlCompletionHandler;
import com.intuit.iip.partnerauth.SignInWithPartnerSignInResponseUrlCompletionHandler;
import com.intuit.spc.authorization.handshake.AuthorizationState;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/** Partner sign-in (Google): the library's partner page URL, the browser's way back, and the library's handling of the return URL. */
@RunWith(RobolectricTestRunner.class)
public class PartnerSignInJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private AuthorizationClient client;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        client = AuthJobs.appClient();
    }

    @Test
    public void googleSignInReturnUrlSignsInTheLinkedAccount() throws Exception {
        // The three steps must run in this order against one client, because the return URL is
        // checked against the partner URL this client handed out.
        Object outcome = signInWith(browse(partnerSignInUrl()));

        assertEquals("signed in", outcome);
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
        assertEquals("gina", client.getSecureDataInternal().getUsername());
    }

    /** Only the return of the last partner page asked for is taken (its state); an older one is refused unused. */
    @Test
    public void returnUrlOfAnEarlierPartnerPageIsRefused() throws Exception {
        String earlier = partnerSignInUrl();
        // Only the side effect matters here: a newer partner URL is requested and its value is
        // discarded, leaving earlier as the outdated one.
        partnerSignInUrl();
        Object outcome = signInWith(browse(earlier));

        // The outcome is either the string "signed in" or an Exception, so the type and message
        // are both checked, with the actual object printed on failure.
        assertTrue(String.valueOf(outcome), outcome instanceof Exception && "State mismatch".equals(((Exception) outcome).getMessage()));
        assertEquals(AuthorizationState.SIGNED_OUT, client.getAuthorizationState());
    }

    private String partnerSignInUrl() throws Exception {
        AtomicReference<Object> url = new AtomicReference<>();
        client.retrievePartnerSignInUrlAsync("google", new RetrievePartnerSignInUrlCompletionHandler() {
            @Override public void retrievePartnerSignInUrlCompleted(String partnerUrl, String redirectUrlScheme) { url.set(partnerUrl); }
            @Override public void retrievePartnerSignInUrlFailed(Exception exception) { url.set(exception); }
        });
        until(() -> url.get() != null);
        // A failure is stored as the Exception itself, so anything other than a String means
        // retrieval failed, and the test stops with that object in the message.
        if (!(url.get() instanceof String)) throw new AssertionError("partner sign-in URL: " + url.get());
        return (String) url.get();
    }

    /** What the browser does with the partner page: it loads it and is sent on to the app's return URL. */
    private static String browse(String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off so that the 302 itself is seen and its Location header is read,
        // instead of the connection going on to that URL.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    private Object signInWith(String returnUrl) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        client.signInWithPartnerSignInResponseUrlAsync(returnUrl, new SignInWithPartnerSignInResponseUrlCompletionHandler() {
            // Success carries no value, so the fixed string "signed in" marks it for callers to
            // compare against.
            @Override public void signInWithPartnerSignInResponseUrlCompleted() { outcome.set("signed in"); }
            @Override public void signInWithPartnerSignInResponseUrlFailed(Exception exception) { outcome.set(exception); }
        });
        until(() -> outcome.get() != null);
        return outcome.get();
    }
}
