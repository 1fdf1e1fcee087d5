/*
 * Sets PayrollModel.fakeLastVersionSupported above the app's own version before launch, then waits
 * for the update alert. The test checks that the alert cannot be cancelled, checks its message,
 * and checks that its button starts the store page. tearDown resets both the fake version and the
 * static LoginSelectionActivity.updateRequired, so later tests in the run do not see an update
 * requirement.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.StandIns;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * At start the app asks the payroll service for the latest version info; a last supported version above the
 * app's own (here set as the debug screen sets it) gives the update-required message, which can't be dismissed and
 * whose button opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        // 99.0 is above the app's own version, so the version check must require an update.
        PayrollModel.instance().fakeLastVersionSupported = "99.0";
    }

    @After
    public void tearDown() {
        PayrollModel.instance().fakeLastVersionSupported = null;
        LoginSelectionActivity.updateRequired = false;
    }

    @Test
    public void lastSupportedVersionAboveTheAppsRequiresTheUpdate() throws Exception {
        LoginSelectionActivity login = AppSteps.launch();

        // Other dialogs may be latest first; only a showing alert whose positive button reads
        // Update is returned, and null keeps the poll going.
        AlertDialog update = AppSteps.until("the update message", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && "Update".contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText()) ? (AlertDialog) dialog : null;
        });
        // Not cancelable, so back presses and outside taps cannot dismiss the message.
        assertFalse(shadowOf(update).isCancelable());
        assertEquals("This version of the app is no longer supported. Update the app to continue.",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(login).getNextStartedActivity();
        // The store page is opened through the market URI for the app's package.
        assertEquals("market://details?id=com.intuit.ems.iopm", store.getDataString());
    }
}
