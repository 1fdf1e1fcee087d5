/*
 * Drives the rate-the-app path end to end. The home screen is built with the flag that the
 * approval success screen passes, and a payroll timer is placed in the shared PayrollModel so the
 * prompt has an elapsed time to show. The test then clicks the prompt's yes button, scans the
 * started activities for the store's view intent, and reads the rating back from
 * RateTheAppManager's dictionary for the app's version. The timer is cleared after each test
 * because PayrollModel is shared through a static instance.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.intuit.ems.iopm.milestones.RateTheAppManager;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.testsupport.Screens;
import com.intuit.ems.iopm.ui.RateTheAppDialogFragment;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PayrollTimer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home reached after an approval with the rate request shows the payroll's time in the
 * prompt; "yes" opens the app's store page and records the rating for this version.
 * (Whether the prompt is due is RateAppUtil's rule: milestones/RateTheAppManagerTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RateTheAppJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @After
    public void noTimer() {
        // PayrollModel.instance() is not rebuilt per test, so a leftover timer would still be set
        // in later tests of the same run.
        PayrollModel.instance().payrollTimer = null;
    }

    @Test
    public void ratePromptOpensStoreAndRecordsRating() throws Exception {
        Screens.testDrive();
        PayrollTimer timer = new PayrollTimer();
        // 83,000 past the start is 83 seconds, which the prompt must render as 1:23 (one minute,
        // 23 seconds).
        timer.setEndTime(timer.startTime + 83_000);
        PayrollModel.instance().payrollTimer = timer;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(ApproveSuccessMsgActivity.MAY_BE_SHOW_RATE_THE_APP_DIALOG, true)).setup().get();
        assertTrue(home.maybeShowRateApp);

        RateTheAppDialogFragment prompt = RateTheAppDialogFragment.newInstance();
        prompt.show(home.getFragmentManager(), "RateTheAppDialogFragment");
        // The fragment is shown through a transaction on the main looper; idling it makes
        // getView() return the view before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:23", prompt.getView().<android.widget.TextView>findViewById(R.id.counter_text_view).getText().toString());
        prompt.getView().findViewById(R.id.yes_button_text_view).performClick();

        Intent market = null;
        // Several activities may be started around the click, so every started intent is drained
        // and the last ACTION_VIEW one is kept.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) market = started;
        }
        assertNotNull(market);
        assertEquals("market://details?id=com.intuit.ems.iopm", market.getDataString());
        assertEquals("TRUE", RateTheAppManager.getInstance()
                .dictForVersion(PaydayUtil.getApplicationVersion(home), home).get(RateTheAppManager.DID_RATE_APP));
    }
}
