/*
 * Signs cora in through the app client, expecting the server to answer with a captcha, and then
 * completes that captcha without a browser engine. The test waits for CaptchaActivity to start and
 * builds it from its Intent. It then fetches the page the activity loaded into its WebView and
 * hands the page's first link to the activity's WebViewClient as a navigation. The sign-in handler
 * must then receive a completed result, the client must be signed in, and the captcha screen must
 * be finishing.
 */
package com.intuit.spc.authorization;

import static com.intuit.spc.authorization.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.handshake.SignInViaAccessCompletionHandler;
import com.intuit.spc.authorization.ui.captcha.CaptchaActivity;
import com.intuit.spc.authorization.ui.signin.model.SignInResult;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A sign-in that the server answers with a captcha goes on once the captcha page hands back its token. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void signInAskingForACaptchaIsSentAgainWithTheCaptchaToken() throws Exception {
        // A client that is not signed in, so the sign-in below starts from nothing.
        AuthorizationClient client = AuthJobs.appClient();
        AtomicReference<Object> outcome = new AtomicReference<>();
        client.signInAsync("cora", "Rowan-pass-10", null, new SignInViaAccessCompletionHandler() {
            @Override public void signInStarted() { }
            @Override public void signInCompleted(SignInResult.Completed result) { outcome.set(result); }
            @Override public void signInChallengeRequired(SignInResult.ChallengeRequired result) { outcome.set(result); }
            @Override public void signInFailed(Exception e) { outcome.set(e); }
        });
        // awaitStarted drops other started activities until CaptchaActivity's Intent appears, and
        // that Intent builds and sets up the screen.
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, AuthJobs.awaitStarted(CaptchaActivity.class)).setup().get();
        WebView webView = captcha.findViewById(R.id.webview);

        // The WebView runs no page here: the test loads the captcha page and follows its link as the page would.
        String solved;
        // The shadow reports the URL the activity loaded, and the page is fetched over a plain URL
        // stream.
        try (InputStream page = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            // Captures the value of the first double-quoted href attribute, for example href="abc"
            // gives abc.
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(page.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(link.find());
            solved = link.group(1);
        }
        // Returning true means the activity's WebViewClient handled the link itself rather than
        // letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, navigation(solved)));
        // This until idles the main looper between checks and fails after 30 s.
        until(() -> outcome.get() != null);

        // The outcome's string form is the failure message, so a failure or challenge shows what
        // came back.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof SignInResult.Completed);
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
        assertTrue(captcha.isFinishing());
    }

    /**
     * Builds a minimal main-frame GET with a user gesture, no redirect and an empty header map, as
     * for a tapped link.
     */
    private static WebResourceRequest navigation(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
