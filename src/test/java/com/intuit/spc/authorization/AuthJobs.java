package com.intuit.spc.authorization;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.handshake.SignInViaAccessCompletionHandler;
import com.intuit.spc.authorization.ui.signin.model.SignInResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** What the sign-in library's job tests share: the app's own client, alice signed in, a polling wait. */
public final class AuthJobs {
    private AuthJobs() {
    }

    /** Polls (idling the main looper) until the condition holds, for up to 30 s. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until an activity of the given class has been started, and returns its Intent (others started meanwhile are dropped). */
    public static Intent awaitStarted(Class<?> activity) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        until(activity.getSimpleName() + " started", () -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found.set(next);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** The app's own client (LoginManager), built afresh on this test's application, on a device that is online. */
    public static AuthorizationClient appClient() {
        // The device is online: its active network offers the internet (the library checks this on every error).
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        LoginManager.getInstance().resetAuthorizationClient();
        return LoginManager.getInstance().getAuthorizationClient();
    }

    /** Signs alice in (no challenge) through signInAsync and waits until it completes. */
    public static AuthorizationClient signInAlice() throws Exception {
        AuthorizationClient client = appClient();
        AtomicReference<Object> outcome = new AtomicReference<>();
        client.signInAsync("alice", "Tulip-pass-1", null, new SignInViaAccessCompletionHandler() {
            @Override public void signInStarted() { }
            @Override public void signInCompleted(@NonNull SignInResult.Completed result) { outcome.set(result); }
            @Override public void signInChallengeRequired(@NonNull SignInResult.ChallengeRequired result) { outcome.set(result); }
            @Override public void signInFailed(@NonNull Exception e) { outcome.set(e); }
        });
        until("alice's sign-in", () -> outcome.get() != null);
        if (!(outcome.get() instanceof SignInResult.Completed)) fail("alice's sign-in: " + outcome.get());
        assertNotNull(client.getSecureDataInternal().getRefreshToken());
        return client;
    }
}
