package com.intuit.ems.iopm.testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.intuit.ems.iopm.LoginFailureActivity;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Waits for the app's worker threads and main-looper messages in the job tests. */
public final class Screens {
    private Screens() {
    }

    /**
     * The test drive's sample company, created and loaded as LoginSelectionActivity's
     * CreateSampleRunnable does (MobileManagerProxy.createSample on the legacy URL, no sign-in).
     * LoginSelectionActivity itself can't start under Robolectric until the manifest carries the
     * com.google.android.gms.version meta-data, so a plain screen of the app is in front for the
     * connectivity check instead.
     */
    public static void testDrive() throws Exception {
        Robolectric.buildActivity(LoginFailureActivity.class).setup();
        try {
            // LoginSelectionActivity's version check comes first. On this host it must: the JVM's
            // HttpURLConnection keys reply headers case-sensitively, so HTTPPoster.storeCookies
            // misses the stand-in's "Set-cookie", and the session cookie is kept only by the
            // cookie handler that the first call installs.
            MobileManagerProxy.instance().getLatestVersionInfo();
            MobileManagerProxy.instance().createSample();
        } catch (WebserviceException e) {
            throw new AssertionError(e.fault != null ? e.fault.faultcode + ": " + e.fault.faultstring : String.valueOf(e), e);
        }
        assertTrue(PayrollModel.instance().getCompModel().isSample);
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
                fail("timed out" + (message != null ? ", dialog shown: " + message.getText() : ""));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits until no progress dialog shows; fails with the text of any other dialog then showing. */
    public static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> !(ShadowDialog.getLatestDialog() instanceof QBPProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            fail("dialog shown: " + (message != null ? message.getText() : dialog));
        }
    }

    /** The next activity that the screen started (waits for it), past permission requests. */
    public static Intent nextStarted(Activity from) throws Exception {
        until(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }
}
