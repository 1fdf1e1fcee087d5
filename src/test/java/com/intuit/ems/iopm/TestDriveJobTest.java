/*
 * Launches the app, presses the test drive button, confirms the alert, and follows the next
 * started activity to HomeActivity. It checks that no IAM sign-in happened, that the selected
 * company is marked as a sample, and that the home title is the sample company's name. It then
 * polls until the sample banner is visible.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The test drive creates a sample company on the legacy service, without sign in, and opens its home screen. */
@RunWith(RobolectricTestRunner.class)
public class TestDriveJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void testDriveOpensTheSampleCompanysHome() throws Exception {
        LoginSelectionActivity login = AppSteps.launch();
        login.binding.testDriveButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test drive only proceeds after the positive button of the confirmation alert.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        HomeActivity home = AppSteps.next(login, HomeActivity.class);
        // isIAM stays false because the test drive never goes through sign-in.
        assertFalse(LoginManager.isIAM);
        CompanyModel sample = PayrollModel.instance().getCompModel();
        assertTrue(sample.isSample);
        assertEquals("Sample Coffee Cart", home.getTitle().toString());
        // The banner shows only after the home screen's own loading, so it is polled.
        AppSteps.until("the sample banner", () -> home.findViewById(R.id.homescreen_banner).getVisibility() == View.VISIBLE);
    }
}
