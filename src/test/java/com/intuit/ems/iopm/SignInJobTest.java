/*
 * Signs in through AppSteps on a fresh launch, after installing AndroidKeyStoreStandIn before each
 * test, then follows the started activity to HomeActivity. It checks that the sign-in form's
 * arguments no longer hold the password and that LoginManager flags the session as IAM. It also
 * checks that the single company was loaded into PayrollModel and selected, and that its realm id
 * is the one stored in the authorization client's secure data.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;

import androidkeystore.AndroidKeyStoreStandIn;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign in on the sign-in library's screen; a user with one company gets its realm bound and its home opened. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        // Installed before every test, ahead of AppSteps.launch.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void signInWithOneCompanyOpensItsHome() throws Exception {
        LoginSelectionActivity login = AppSteps.launch();
        Fragment form = AppSteps.signIn(login, "gina", "Hazel-pass-9");
        // Checked on the form fragment once sign-in has run: its arguments must not contain the
        // ARG_PASSWORD key.
        assertFalse("the password stays in the sign-in screen's arguments", form.requireArguments().containsKey("ARG_PASSWORD"));

        AppSteps.next(login, HomeActivity.class);
        assertTrue(LoginManager.isIAM);
        // Exactly one company is loaded, and getCompModel is expected to return that one.
        assertEquals(1, PayrollModel.instance().getCompanyModels().size());
        CompanyModel company = PayrollModel.instance().getCompModel();
        assertEquals("Cedar Ridge Landscaping", company.businessName);
        // The realm bound in the authorization client equals the selected company's realm id.
        assertEquals(company.realmId, LoginManager.getInstance().getAuthorizationClient().getSecureDataInternal().getRealmId());
    }
}
