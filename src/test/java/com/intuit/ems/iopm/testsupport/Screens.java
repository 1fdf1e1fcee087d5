package com.intuit.ems.iopm.testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.HomeActivity;
import com.intuit.ems.iopm.LoginSelectionActivity;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.ui.QBPProgressDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Waits for the app's worker threads and main-looper messages in the job tests. */
public final class Screens {
    private Screens() {
    }

    /** The test drive's sample company, as a user opens it: the start screen's test-drive button, confirmed, reaches Home. */
    public static HomeActivity testDrive() throws Exception {
        AndroidKeyStoreStandIn.install();
        LoginSelectionActivity login = AppSteps.launch();
        login.binding.testDriveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeActivity home = AppSteps.next(login, HomeActivity.class);
        assertTrue(PayrollModel.instance().getCompModel().isSample);
        return home;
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
