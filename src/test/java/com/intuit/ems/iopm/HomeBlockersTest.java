/*
 * Checks the precedence of HomeActivity.DashboardLoader.getBlockedMessage. The test starts from a
 * company that nothing blocks and adds one condition at a time, each more serious than the last,
 * so every assert shows the new condition overriding all earlier ones.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's blocked reason: the company's first blocking state, in the order the screen checks them. */
@RunWith(RobolectricTestRunner.class)
public class HomeBlockersTest {

    @Test
    public void theMostSeriousBlockingStateIsTheReason() {
        // Clears the company held by the PayrollModel singleton before the activity is created, so
        // no company from an earlier test is in place.
        PayrollModel.instance().setCompModel(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        // DashboardLoader is an inner class, so it is built through the activity instance; the
        // null and the empty Message only serve to reach getBlockedMessage.
        HomeActivity.DashboardLoader loader = home.new DashboardLoader(null, new Message());
        CompanyModel company = new CompanyModel();
        company.isActive = true;
        company.hasAcceptedBillingTerms = true;
        company.hasActiveContractors = true;
        assertNull(loader.getBlockedMessage(company));

        company.hasActiveContractors = false;
        assertEquals(home.getString(R.string.noActiveEmpContractorWarning), loader.getBlockedMessage(company));
        // A blocker text outranks the no-contractors warning and is returned as it is.
        company.blocker = "Direct deposit setup is incomplete.";
        assertEquals("Direct deposit setup is incomplete.", loader.getBlockedMessage(company));
        company.isOnHold = true;
        assertEquals(home.getString(R.string.ifHold), loader.getBlockedMessage(company));
        company.hasAcceptedBillingTerms = false;
        assertEquals(home.getString(R.string.billingTermsNotAccepted), loader.getBlockedMessage(company));
        company.isActive = false;
        assertEquals(home.getString(R.string.ifActive), loader.getBlockedMessage(company));
        // Terminated is checked before inactive, which gives the full order: terminated, inactive,
        // billing terms, on hold, blocker text, no active contractors.
        company.isTerminated = true;
        assertEquals(home.getString(R.string.isTerminated), loader.getBlockedMessage(company));
    }
}
