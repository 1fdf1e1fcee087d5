/*
 * Tests ErrorHandlingCall by running a Retrofit interface, Probe, through an OkHttp client whose
 * interceptor records each request and answers it from the replaceable server field. setUp builds
 * that Retrofit with the library's ErrorHandlingCallAdapterFactory, given the auth provider and
 * risk profiler of the app's HttpClient, and uses Gson for bodies. outcome sets a server answer
 * and awaits a fresh probe call, returning either the parsed map or the exception. The tests
 * compare those results with the library's exception types and string resources. The captcha test
 * runs the call on its own thread while the test thread drives the captcha screen.
 */
package com.intuit.spc.authorization.handshake.internal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.IntuitCaptchaProvider;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException;
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException;
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException;
import com.intuit.spc.authorization.handshake.internal.http.exceptions.NoInternetConnectionException;
import com.intuit.spc.authorization.handshake.internal.http.exceptions.UnexpectedResponseContentException;
import com.intuit.spc.authorization.handshake.internal.http.services.error.IUSServiceErrorResponse;
import com.intuit.spc.authorization.ui.captcha.CaptchaActivity;
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * How ErrorHandlingCall turns what comes back from an identity service into the library's results and exceptions.
 * The service is a stand-in answering inside OkHttp; the call adapter, captcha provider and auth provider are the
 * library's own, as HttpClient joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlingCallTest {
    /**
     * A single GET endpoint whose declared return type, ErrorHandlingCall, makes Retrofit use the
     * custom call adapter factory.
     */
    interface Probe {
        @GET("v1/probe")
        ErrorHandlingCall<Map<String, Object>> probe();
    }

    /**
     * Lets each test choose the reply, or a thrown IOException, for whatever request comes in.
     */
    interface Server {
        Response answer(Request request) throws IOException;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every request that reaches the interceptor is appended here, including resent ones; the
     * captcha test counts them.
     */
    private final List<Request> requests = new ArrayList<>();
    /**
     * Must be set before any probe call. The interceptor reads this field at call time, so
     * replacing it between calls changes the answer.
     */
    private Server server;
    private Probe probe;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        HttpClient http = LoginManager.getInstance().getAuthorizationClient().getHttpClientInternal();
        // The interceptor never calls chain.proceed, so no request leaves the process, and the
        // server's answer or exception is the whole response.
        OkHttpClient okHttp = new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.add(chain.request());
            return server.answer(chain.request());
        }).build();
        probe = new Retrofit.Builder()
                .baseUrl("https://accounts.example/")
                .client(okHttp)
                .addCallAdapterFactory(new ErrorHandlingCallAdapterFactory(IUSServiceErrorResponse.class, app, http.getAuthProvider(),
                        http.getRiskProfiler(), new IntuitCaptchaProvider(app, "", "https://accounts.example/captcha", "https://redirect.example/", () -> false)))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Probe.class);
    }

    private static Response.Builder response(Request request, int code, String body) {
        // OkHttp's Response.Builder needs a request, protocol, code and message. The message here
        // reads, for example, "status 404", and the body is always typed application/json.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("status " + code)
                .body(ResponseBody.create(body, MediaType.get("application/json")));
    }

    private static Object await(ErrorHandlingCall<Map<String, Object>> call) {
        try {
            // runBlocking drives the suspend await from Java by passing the continuation through.
            // Any exception is returned as the value, so callers check its type instead of
            // catching it.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.await(continuation));
        } catch (Exception e) {
            return e;
        }
    }

    /** What a call gets when the service answers with this status, header and body. */
    private Object outcome(int code, String wwwAuthenticate, String body) {
        // The answer is built anew for each request, so a resent request gets the same status,
        // header and body.
        server = request -> {
            Response.Builder answer = response(request, code, body);
            // A null argument leaves the WWW-Authenticate header out altogether.
            if (wwwAuthenticate != null) answer.header("WWW-Authenticate", wwwAuthenticate);
            return answer.build();
        };
        return await(probe.probe());
    }

    @Test
    public void errorBodiesAndStatusCodesBecomeTheLibrarysExceptions() {
        // A 401 carrying an error body and no WWW-Authenticate header becomes IUSServiceException.
        // Its responseCode maps to the error type, and the HTTP status is kept.
        Object wrongPassword = outcome(401, null, "{\"responseCode\":\"INVALID_CREDENTIALS\",\"responseMessage\":\"wrong\"}");
        assertTrue(String.valueOf(wrongPassword), wrongPassword instanceof IUSServiceException);
        assertEquals(IdentityServerException.IdentityServerErrorType.INVALID_CREDENTIALS, ((IUSServiceException) wrongPassword).getErrorType());
        assertEquals(401, ((IUSServiceException) wrongPassword).getHttpStatusCode());

        Object tooManyCodes = outcome(400, null, "{\"responseCode\":\"MAX_LIMIT_EXCEEDED\",\"responseMessage\":\"limit\"}");
        assertEquals(app.getString(R.string.mfa_confirmation_code_entry_max_attempts_exceeded_message_text), ((Exception) tooManyCodes).getMessage());

        // Even with a responseDetail of duration=abc, the message is the plain account_locked_out
        // string.
        Object locked = outcome(400, null, "{\"responseCode\":\"LOCKED_OUT\",\"responseMessage\":\"locked\",\"responseDetail\":\"duration=abc\"}");
        assertEquals(app.getString(R.string.account_locked_out), ((Exception) locked).getMessage());

        Object notFound = outcome(404, null, "");
        // The 404 message is the resource-not-found text followed directly by the full request
        // URL.
        assertEquals(app.getString(R.string.network_exception_resource_not_found) + "https://accounts.example/v1/probe", ((Exception) notFound).getMessage());

        Object serverError = outcome(500, null, "<html>down</html>");
        // A 500 with a non-JSON body still yields a NetworkCommunicationException carrying the
        // status code.
        assertEquals(500, ((com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException) serverError).getHttpStatusCode());

        // An empty 200 body gives no map and fails with UnexpectedResponseContentException, while
        // {"ok":true} comes back as the map itself.
        assertTrue(outcome(200, null, "") instanceof UnexpectedResponseContentException);
        assertEquals(Map.of("ok", true), outcome(200, null, "{\"ok\":true}"));
    }

    @Test
    public void bearerWwwAuthenticateOfA401() {
        Object expired = outcome(401, "Bearer realm=\"accounts\", error=\"invalid_token\", error_description=\"Token expired at 2026-12-17\"", "");
        assertTrue(String.valueOf(expired), expired instanceof AuthorizationServerException);
        // With both a realm and an error present, error="invalid_token" maps to
        // AuthorizationServerError.INVALID_TOKEN.
        assertEquals(AuthorizationServerError.INVALID_TOKEN, ((AuthorizationServerException) expired).getServerError());

        Object scope = outcome(403, "Bearer realm=\"accounts\", error=\"insufficient_scope\"", "");
        // This header has no error_description, so the expected message repeats the error in the
        // description part: server-error tag + "insufficient_scope, " + description tag +
        // "insufficient_scope".
        assertEquals(app.getString(R.string.alert_dialog_server_error_tag) + "insufficient_scope, "
                + app.getString(R.string.alert_dialog_error_description_tag) + "insufficient_scope", ((Exception) scope).getMessage());

        // Without a realm the header is not taken for a bearer challenge: the plain HTTP error.
        Object noRealm = outcome(401, "Bearer error=\"invalid_token\", error_description=\"Token expired\"", "");
        // It is checked both ways: it carries the 401 status and is not the bearer exception type.
        assertEquals(401, ((com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException) noRealm).getHttpStatusCode());
        assertTrue(!(noRealm instanceof AuthorizationServerException));
    }

    @Test
    public void transportFailuresAreNamedForTheUser() {
        // The shadowed active network is given NET_CAPABILITY_INTERNET, so timeout and
        // unknown-host failures are reported as such rather than as no connection.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // Throwing from the interceptor makes OkHttp pass the IOException to the call, as a real
        // transport failure would.
        server = request -> { throw new SocketTimeoutException(); };
        assertEquals(app.getString(R.string.network_exception_request_timed_out), ((Exception) await(probe.probe())).getMessage());
        server = request -> { throw new UnknownHostException("accounts.example"); };
        assertEquals(app.getString(R.string.network_exception_unknown_host), ((Exception) await(probe.probe())).getMessage());

        // With an empty capabilities set, the call fails with NoInternetConnectionException, even
        // though the server would still throw UnknownHostException.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertTrue(await(probe.probe()) instanceof NoInternetConnectionException);
    }

    @Test
    public void aCaptchaAnswerIsSolvedAndTheRequestSentAgainWithTheToken() throws Exception {
        // A request without the solved token in intuit_captcha_response gets an empty 200 with
        // intuit_captcha_required: true. Only a request carrying solved-token gets the real body.
        server = request -> "solved-token".equals(request.header("intuit_captcha_response"))
                ? response(request, 200, "{\"ok\":true}").build()
                : response(request, 200, "{}").header("intuit_captcha_required", "true").build();
        AtomicReference<Object> result = new AtomicReference<>();
        // The call runs on its own thread because it blocks until the captcha result arrives, and
        // this test thread must send that broadcast and idle the looper.
        Thread caller = new Thread(() -> {
            try {
                result.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> CaptchaKt.awaitWithPossibleCaptcha(probe.probe(), CaptchaCallingContext.SIGN_IN, null, continuation)));
            } catch (InterruptedException e) {
                result.set(e);
            }
        });
        caller.start();

        Intent captcha = null;
        // Checks every 50 ms, for up to 10 s, whether the captcha activity has started. If it
        // never starts, captcha stays null and the next line fails.
        for (long end = System.currentTimeMillis() + 10_000; captcha == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            captcha = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        // The broadcast carries the token that the resent request must put in
        // intuit_captcha_response. Idling the main looper delivers it to the waiting call.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_RECAPTCHA_COMPLETED").putExtra("ARG_CAPTCHA_TOKEN", "solved-token"));
        shadowOf(Looper.getMainLooper()).idle();
        // join waits at most 10 s, so a stuck call leaves result null and the assertion fails
        // instead of the test hanging.
        caller.join(10_000);

        assertEquals(Map.of("ok", true), result.get());
        // Exactly two requests go out: the first, which is answered with the captcha demand, and
        // the one resent with the token.
        assertEquals(2, requests.size());
    }
}
