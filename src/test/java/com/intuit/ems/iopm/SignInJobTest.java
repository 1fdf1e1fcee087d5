package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** J1: sign in on the sign-in library's screen, then the user's companies are loaded from the payroll service. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void signInListsTheCompaniesOfTheUser() throws Exception {
        LoginSelectionActivity login = AppSteps.launch();
        AppSteps.signIn(login, "alice", "Tulip-pass-1");

        CompanyListActivity list = AppSteps.next(login, CompanyListActivity.class);
        assertTrue(LoginManager.isIAM);
        Set<String> names = new TreeSet<>();
        for (CompanyModel company : PayrollModel.instance().getCompanyModels()) names.add(company.businessName);
        assertEquals(new TreeSet<>(Arrays.asList("Harbor Street Bakery", "Cedar Ridge Landscaping")), names);
        assertEquals(2, list.binding.qbaCompList.getChildCount() + list.binding.qbCompList.getChildCount());
    }
}
