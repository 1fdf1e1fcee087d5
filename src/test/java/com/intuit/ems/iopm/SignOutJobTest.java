/*
 * Starts from a signed-in home screen built by AppSteps.signedInHome and clicks the sign-out menu
 * item. The test then checks the effects that are visible at once: the login selection is started
 * with FLAG_ACTIVITY_CLEAR_TASK, home is finishing, and PayrollModel has no company. The
 * authorization state changes later, so the test polls until it reports SIGNED_OUT, and only then
 * checks that the IAM flag is cleared.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.spc.authorization.handshake.AuthorizationState;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing out of a company ends the payroll session and the sign-in, and goes back to the login selection. */
@RunWith(RobolectricTestRunner.class)
public class SignOutJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void signOutReturnsToTheLoginSelection() throws Exception {
        HomeActivity home = AppSteps.signedInHome();

        shadowOf(home).clickMenuItem(BaseMenuActivity.MENU_SIGN_OUT);
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginSelectionActivity.class.getName(), back.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK, the signed-in screens are removed from the task when the
        // login selection starts.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        assertNull(PayrollModel.instance().getCompModel());
        // The authorization client's state is not yet SIGNED_OUT when the click returns, so it is
        // polled rather than asserted.
        AppSteps.until("the sign-in to end", () ->
                LoginManager.getInstance().getAuthorizationClient().getAuthorizationState() == AuthorizationState.SIGNED_OUT);
        // Checked after the wait, so the flag reflects the finished sign-out.
        assertFalse(LoginManager.isIAM);
    }
}
