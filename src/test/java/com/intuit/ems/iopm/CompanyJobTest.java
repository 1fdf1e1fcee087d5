/*
 * Signs in through the login screen and checks the company list and the choice of a company. The
 * listed company names are read from the PayrollModel singleton rather than from the views, and
 * the row count is checked across both list views. The test then taps the row tagged "4100002" and
 * expects HomeActivity with that company as the current one and its realm bound in the session.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.StandIns;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** alice's list shows her two companies; choosing one binds its realm, loads its container from the payroll service and opens home. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void choosingACompanyOpensItsHome() throws Exception {
        LoginSelectionActivity login = AppSteps.launch();
        AppSteps.signIn(login, "alice", "Tulip-pass-1");
        CompanyListActivity list = AppSteps.next(login, CompanyListActivity.class);
        Set<String> names = new TreeSet<>();
        for (CompanyModel company : PayrollModel.instance().getCompanyModels()) names.add(company.businessName);
        assertEquals(new TreeSet<>(Arrays.asList("Harbor Street Bakery", "Cedar Ridge Landscaping")), names);
        // Summed so the check holds whichever of the two lists each company lands in.
        assertEquals(2, list.binding.qbaCompList.getChildCount() + list.binding.qbCompList.getChildCount());

        // findViewWithTag searches the whole tree, so the row is found in either list.
        list.binding.getRoot().findViewWithTag("4100002").performClick();
        AppSteps.next(list, HomeActivity.class);
        CompanyModel company = PayrollModel.instance().getCompModel();
        assertEquals("Cedar Ridge Landscaping", company.businessName);
        assertEquals("9130355000000202", company.realmId);
        assertTrue(PayrollModel.instance().isRealmBoundInSession());
    }
}
