package com.intuit.ems.iopm.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.intuit.ems.iopm.CompanyListActivity;
import com.intuit.ems.iopm.HomeActivity;
import com.intuit.ems.iopm.LoginSelectionActivity;
import com.intuit.ems.iopm.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The steps the payroll job tests share, done as a user does them: the app's start, and sign in on the sign-in
 * library's screen. The main looper only runs while {@link #until} idles it.
 */
public final class AppSteps {
    private AppSteps() {
    }

    /** Idles the main looper until {@code value} gives a non-null, non-false result (at most a minute), and returns it. */
    public static <T> T until(String what, Callable<T> value) throws Exception {
        for (long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1); System.nanoTime() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** The next activity that {@code from} (or, for null, the application) starts, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = until(expected.getSimpleName() + " to be started", () -> from != null
                ? shadowOf(from).getNextStartedActivity() : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The app's start: the launcher activity forwards to the login selection screen. */
    public static LoginSelectionActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return next(splash, LoginSelectionActivity.class);
    }

    /**
     * Taps sign in on the login selection screen, signs in on the library's screen with a user of the identity
     * stand-in that meets no challenge, declining the library's offer of sign-in with biometrics, until the app goes on.
     * Returns the library's screen that took the user id and password.
     */
    public static Fragment signIn(LoginSelectionActivity login, String username, String password) throws Exception {
        login.binding.oauth2SigninButton.performClick();
        Activity signIn = next(null, com.intuit.spc.authorization.AuthorizationClientActivity.class);
        EditText user = until("the user id field", () -> signIn.findViewById(com.intuit.ems.iopm.R.id.userID_ET));
        user.setText(username);
        ((EditText) signIn.findViewById(com.intuit.ems.iopm.R.id.password_ET)).setText(password);
        View signInButton = signIn.findViewById(com.intuit.ems.iopm.R.id.signIn_Button);
        signInButton.performClick();
        boolean[] declined = {false};
        until("the sign-in to reach the app", () -> {
            // signed in, the library may offer sign-in with biometrics: not now (one tap)
            View later = signIn.findViewById(com.intuit.ems.iopm.R.id.maybe_later_text_view);
            if (!declined[0] && later != null && later.isShown()) {
                declined[0] = true;
                later.performClick();
            }
            return shadowOf(login).peekNextStartedActivity();
        });
        return FragmentManager.findFragment(signInButton);
    }

    /** Alice signed in from the app's start, her company 4100001 chosen: its home screen. */
    public static HomeActivity signedInHome() throws Exception {
        LoginSelectionActivity login = launch();
        signIn(login, "alice", "Tulip-pass-1");
        CompanyListActivity list = next(login, CompanyListActivity.class);
        list.binding.getRoot().findViewWithTag("4100001").performClick();
        return next(list, HomeActivity.class);
    }
}
