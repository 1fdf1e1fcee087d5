package com.intuit.spc.authorization;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.intuit.ems.iopm.webservice.oauth2.LoginListener;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.ui.signin.SignInConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Shared by the sign-in library's job tests: waits on background work while running the main looper. */
final class AuthTestSupport {
    /** The activity the running test drives; a time-out reports what it shows. */
    private static AuthorizationClientActivity current;

    private AuthTestSupport() {
    }

    /**
     * Starts sign-in as the app does (LoginManager.login, or the app's client with the given configuration) and
     * brings up the AuthorizationClientActivity it asked for; {@code outcome} receives "signed in" or the failure.
     */
    static AuthorizationClientActivity startSignIn(SignInConfiguration configuration, AtomicReference<Object> outcome) throws Exception {
        LoginListener listener = new LoginListener() {
            @Override public void onLoginSuccess() { outcome.set("signed in"); }
            @Override public void onLoginFailure(Exception exception) { outcome.set(exception); }
        };
        if (configuration == null) {
            LoginManager.getInstance().login(listener);
        } else {
            LoginManager.getInstance().loginListener = listener;
            LoginManager.getInstance().getAuthorizationClient().startAuthorizationClientActivity(RuntimeEnvironment.getApplication(), configuration);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AuthorizationClientActivity activity = Robolectric.buildActivity(AuthorizationClientActivity.class, intent).setup().get();
        current = activity;
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types into the view with this id once it shows. */
    static void type(AuthorizationClientActivity activity, int id, String text) throws Exception {
        until(() -> shown(activity, id));
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id once it shows. */
    static void click(AuthorizationClientActivity activity, int id) throws Exception {
        until(() -> shown(activity, id) && activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the end of the sign-in; on the way, answers "Maybe later" when the library suggests biometric
     * sign-in, as a user who declines would.
     */
    static void awaitOutcome(AuthorizationClientActivity activity, AtomicReference<Object> outcome) throws Exception {
        until(() -> {
            if (shown(activity, R.id.maybe_later_text_view)) activity.findViewById(R.id.maybe_later_text_view).performClick();
            return outcome.get() != null;
        });
    }

    static boolean shown(AuthorizationClientActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String screen() {
        StringBuilder text = new StringBuilder();
        if (current != null) {
            for (Fragment fragment : current.getSupportFragmentManager().getFragments()) {
                text.append(fragment.getClass().getSimpleName()).append(fragment.getChildFragmentManager().getFragments()).append(' ');
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            text.append("and a dialog: ").append(message != null ? message.getText() : dialog);
        }
        return text.toString();
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.call()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out; the screen shows " + screen());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
