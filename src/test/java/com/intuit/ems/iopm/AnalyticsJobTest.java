package com.intuit.ems.iopm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.Screens;
import com.intuit.ems.iopm.testsupport.StandIns;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * P25 usage analytics: ticked in the debug settings, the events of the screens and taps that follow are stored by
 * the analytics library and reach the collector (the payroll stand-in prints each batch it receives).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Test
    public void analyticsTickedSendsTheEventsOfTheScreensThatFollow() throws Exception {
        int from = StandIns.PAYROLL.lines().size();
        LoginSelectionActivity login = AppSteps.launch();
        login.binding.loginDebugLayout.performClick();
        DebugSettingsActivity debug = AppSteps.next(login, DebugSettingsActivity.class);
        debug.analyticsCheckBox.performClick();
        debug.onBackPressed();

        HomeActivity home = Screens.testDrive();
        shadowOf(home).clickMenuItem(BaseMenuActivity.MENU_INFO);
        Intent infoIntent = shadowOf(home).getNextStartedActivity();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, infoIntent).setup().get();
        info.binding.tosTextView.performClick();

        String batch = AppSteps.until("the collector to receive the info menu's events", () -> StandIns.PAYROLL.lines().stream()
                .skip(from).filter(line -> line.startsWith("ANALYTICS ") && line.contains("TOSSelected")).findFirst().orElse(null));
        assertTrue(batch, batch.contains("InfoMenu"));
    }
}
