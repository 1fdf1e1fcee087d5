/*
 * Opens the debug settings screen after Screens.testDrive() and works through its controls in one
 * test. Each step is checked where the setting lands: the default shared preferences, the
 * PayrollModel singleton, QBPFeatureManager, or how MobileManagerProxy then behaves. The @After
 * method resets the PayrollModel fields this test changes, because that singleton outlives the
 * test and later tests would otherwise see fake versions or a chosen milestone.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.intuit.ems.iopm.constants.IPaydayConstants;
import com.intuit.ems.iopm.milestones.MilestoneEnum;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.testsupport.Screens;
import com.intuit.ems.iopm.util.QBPFeatureManager;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The debug screen stores the server choice, the blue/green preview and the milestone to show, keeps
 * the fake versions on back, and turning the cache off ends the server session.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingsJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToDefaults() {
        PayrollModel.instance().fakeLatestVersionAvailable = null;
        PayrollModel.instance().fakeLastVersionSupported = null;
        PayrollModel.instance().selectedMilestone = MilestoneEnum.NONE;
    }

    @Test
    public void debugSettingsChangeServerPreviewMilestoneCacheAndVersions() throws Exception {
        Screens.testDrive();
        Intent debugIntent = new Intent().setClass(app, DebugSettingsActivity.class); // as the sign-in screen's debug entry does
        ActivityController<DebugSettingsActivity> controller = Robolectric.buildActivity(DebugSettingsActivity.class, debugIntent).setup();
        DebugSettingsActivity debug = controller.get();
        ListView servers = debug.findViewById(R.id.serverUrl);
        // Position 2 picks the third server. The screen stores that index under serverIndexKey and
        // shows the matching IAM_SERVER_URL entry as the custom field's hint.
        servers.performItemClick(null, 2, 2);
        // The default of 0 makes a missing key fail this check rather than pass.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("serverIndexKey", 0));
        assertEquals(IPaydayConstants.IAM_SERVER_URL[2], ((EditText) debug.findViewById(R.id.customServerUrl)).getHint().toString());

        debug.blueGreenSwitch.performClick();
        assertTrue(PayrollModel.instance().getUsePreviewInBlueGreenInfra());
        ((Spinner) debug.findViewById(R.id.milestone_spinner)).setSelection(1);
        // The spinner's selection reaches its listener through the main looper, so until() waits
        // for the milestone instead of asserting at once; index 1 must map to ANNIVERSARY.
        until(() -> PayrollModel.instance().selectedMilestone == MilestoneEnum.ANNIVERSARY);

        CheckBox cache = debug.cacheUiCheckBox;
        // The two clicks turn cache saving on, then off. Turning it off must also end the server
        // session, which the next proxy call shows by throwing.
        cache.performClick();
        assertTrue(QBPFeatureManager.getEnableCacheSaving());
        cache.performClick();
        assertFalse(QBPFeatureManager.getEnableCacheSaving());
        assertThrows("cache off: the session is over", WebserviceException.class,
                () -> MobileManagerProxy.instance().getBankingHolidays(null));

        // the cache mode's info sheet survives the screen being recreated (a rotation)
        debug.findViewById(R.id.cacheModeInfoIcon).performClick();
        // Idled so the sheet's show transaction is committed before the recreate; otherwise there
        // would be no fragment to restore.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() yields a new activity instance, so debug is reassigned and every later lookup
        // uses the new screen.
        debug = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by tag in the new activity's fragment manager, which shows the sheet was
        // restored rather than shown again by the test.
        DialogFragment sheet = (DialogFragment) debug.getSupportFragmentManager().findFragmentByTag("InformativeMessageBottomSheet");
        assertEquals(app.getString(R.string.cache_mode_bottom_sheet_title),
                ((TextView) sheet.requireView().findViewById(R.id.qbp_bottom_sheet_title)).getText().toString());
        // dismissNow removes the sheet at once, before the version fields are filled in and back
        // is pressed.
        sheet.dismissNow();

        ((EditText) debug.findViewById(R.id.versionAvailable)).setText("99.0");
        ((EditText) debug.findViewById(R.id.versionSupported)).setText("98.0");
        // Back is the point where the screen copies both version fields into PayrollModel, so the
        // asserts come after it.
        debug.onBackPressed();
        assertEquals("99.0", PayrollModel.instance().fakeLatestVersionAvailable);
        assertEquals("98.0", PayrollModel.instance().fakeLastVersionSupported);
    }
}
