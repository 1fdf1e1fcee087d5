/*
 * Robolectric tests for when the rate-the-app prompt and the home screen's anniversary card may
 * show, read through RateAppUtil, RateTheAppManager and Milestone. Each test works on one
 * CompanyModel held by the PayrollModel singleton, plus the default shared preferences of a
 * BaseMenuActivity context. Several singletons and static flags outlive a single test:
 * RateTheAppManager, IOPMFlavorBuilder, Milestone and the login flag. So openCompany resets them
 * before each test, and closeCompany clears them again after it, in that order.
 */
package com.intuit.ems.iopm.milestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.BaseMenuActivity;
import com.intuit.ems.iopm.LoginSelectionActivity;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PayrollTimer;
import com.intuit.ems.iopm.util.RateAppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The rules behind the rate-the-app prompt and the milestone cards on the home screen: per app
 * version suppression, the payroll-duration window, no prompt for a sample company, and the
 * per-company "AC" record that keeps the anniversary card from showing twice.
 */
@RunWith(RobolectricTestRunner.class)
public class RateTheAppManagerTest {

    /**
     * The activity built in openCompany; it supplies the app version and the default preferences
     * that every assertion reads.
     */
    private Context context;
    private CompanyModel company;

    @Before
    public void openCompany() {
        // The app reads its context and version from the screen in front, as on the device.
        context = Robolectric.buildActivity(BaseMenuActivity.class).setup().get();
        // Drops the cached manager and builder so that no version record or flavor cached by an
        // earlier test leaks into this one.
        RateTheAppManager.clearInstance();
        IOPMFlavorBuilder.destroy();
        company = new CompanyModel();
        // The anniversary record is stored under "AC" followed by this id, which is why the third
        // test reads the key AC4100001.
        company.id = "4100001";
        company.partnerName = "";
        PayrollModel.instance().setCompModel(company);
        PayrollModel.instance().setEmployeesDict(new HashMap<>());
        LoginSelectionActivity.mFirstTimeLogin = false;
        // Resets the static shown flag so that a card counted by an earlier test doesn't block
        // Milestone.getInstance here.
        Milestone.milestoneShown(false);
    }

    @After
    public void closeCompany() {
        // The timer and company are shared through the PayrollModel singleton, so leaving them set
        // would feed them to the next test class.
        PayrollModel.instance().setCompModel(null);
        PayrollModel.instance().payrollTimer = null;
        IOPMFlavorBuilder.destroy();
        // Milestone.instance exists only if a test called Milestone.getInstance, hence the null
        // check before destroy.
        if (Milestone.instance != null) Milestone.instance.destroy();
        Milestone.milestoneShown(false);
        RateTheAppManager.clearInstance();
    }

    /**
     * Builds a timer whose end is millis after a fixed start. For example, timerOf(45_000) spans
     * 1,000,000 to 1,045,000. The assertions below depend only on that span.
     */
    private static PayrollTimer timerOf(long millis) {
        PayrollTimer timer = new PayrollTimer();
        timer.setStartTime(1_000_000L);
        timer.setEndTime(1_000_000L + millis);
        return timer;
    }

    @Test
    public void ratePromptShowsOnceAVersionAfterAQuickPayroll() {
        String version = PaydayUtil.getApplicationVersion(context);
        // With no timer on the model, the prompt is refused.
        assertFalse("no run timed yet", RateAppUtil.showRateAppDialog(context));
        PayrollModel.instance().payrollTimer = timerOf(500);
        // 500 ms falls under one second and 121,000 ms just over two minutes, so both are refused.
        // 45,000 ms lies between and is accepted.
        assertFalse("under a second", RateAppUtil.showRateAppDialog(context));
        PayrollModel.instance().payrollTimer = timerOf(121_000);
        assertFalse("over two minutes", RateAppUtil.showRateAppDialog(context));
        PayrollModel.instance().payrollTimer = timerOf(45_000);
        assertTrue(RateAppUtil.showRateAppDialog(context));

        // The sample flag refuses the prompt even with the accepted 45 s timer still set. It is
        // cleared again so that the next refusal comes from the version record alone.
        company.isSample = true;
        assertFalse("sample company", RateAppUtil.showRateAppDialog(context));
        company.isSample = false;

        // Records the prompt as shown for the current version; from then on that version is
        // suppressed.
        RateAppUtil.dialogShownForThisVersion();
        assertFalse("already shown for " + version, RateAppUtil.showRateAppDialog(context));
        assertTrue(RateTheAppManager.getInstance().doNotShowDialogForVersion(version, context));
        // Appending ".1" makes a different version key, with no record, so it is not suppressed.
        assertFalse("another version asks again", RateTheAppManager.getInstance().doNotShowDialogForVersion(version + ".1", context));
    }

    @Test
    public void unreadableVersionRecordFallsBackToDefaults() {
        // Stores a string that is not a record under the version key "9.9". Reading it must then
        // fall back to DO_NOT_SHOW_DIALOG "FALSE" rather than fail.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("9.9", "not a record").commit();
        assertEquals("FALSE", RateTheAppManager.getInstance().dictForVersion("9.9", context).get(RateTheAppManager.DO_NOT_SHOW_DIALOG));
        assertFalse(RateTheAppManager.getInstance().doNotShowDialogForVersion("9.9", context));
        assertTrue("no version: suppressed", RateTheAppManager.getInstance().doNotShowDialogForVersion("", context));
    }

    @Test
    public void anniversaryCardShowsOncePerYearWithinSixMonths() {
        // A start date three years and ten days back puts the third anniversary ten days in the
        // past.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -3);
        start.add(Calendar.DATE, -10);
        company.startDate = start.getTime();
        // For that start date, getInstance chooses the anniversary card and sets anniversaryYear
        // to 3.
        Milestone card = Milestone.getInstance(context);
        assertTrue(card instanceof AnniversaryCardMilestone);
        assertEquals(3, AnniversaryCardMilestone.anniversaryYear);
        // recordMilestoneShown writes the year, 3, under AC4100001. Once that is stored, the same
        // year is no longer eligible.
        card.recordMilestoneShown();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("AC4100001", 0));
        assertFalse("this year's card was shown", AnniversaryCardMilestone.checkEligibility());

        // Moving the start a further seven months back places the third anniversary about seven
        // months and ten days ago. The record is then removed, so the refusal comes only from the
        // six-month window.
        start.add(Calendar.MONTH, -7); // the third anniversary is now over seven months ago
        company.startDate = start.getTime();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("AC4100001").commit();
        assertFalse(AnniversaryCardMilestone.checkEligibility());

        // Moving the start forward seven months returns the anniversary to ten days ago, with no
        // record stored. This leaves the accountant-client flag as the only reason for the
        // refusal.
        company.isAccountantClient = true;
        start.add(Calendar.MONTH, 7);
        company.startDate = start.getTime();
        assertFalse("accountant client", AnniversaryCardMilestone.checkEligibility());
    }

}
