/*
 * Signs in through AppSteps, which returns the home activity, then waits until the due-items count
 * is shown. It then checks that screen against the PayrollModel singleton the home fills. The
 * company title, the absence of a blocked reason, the default pay schedule and the banking
 * holidays are read only after that wait.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.StandIns;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen of a signed-in company loads its pay schedules, blockers, banking holidays and tax items due. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    /**
     * A ClassRule is applied once around the whole class, so every test here shares its setup
     * rather than getting a fresh one.
     */
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void homeShowsTheCompanysDashboard() throws Exception {
        HomeActivity home = AppSteps.signedInHome();

        TextView taxesDue = home.findViewById(R.id.noOfDueItems);
        // The visible count is the sign that loading has finished; reading the text before this
        // point could compare against an empty view.
        AppSteps.until("the tax items due", () -> taxesDue.getVisibility() == View.VISIBLE);
        assertEquals("Harbor Street Bakery", home.getTitle().toString());
        assertNull(home.blockedReason);
        assertTrue(home.paySchedules.length > 1);
        // The first of the two or more schedules is expected to be selected without any user
        // choice.
        assertEquals(home.paySchedules[0], home.selectedPaySchedule);
        assertEquals(String.valueOf(PayrollModel.instance().mTaxItemsDue.size()), taxesDue.getText().toString());
        assertTrue(PayrollModel.instance().getBankingHolidays().size() > 0);
    }
}
