/*
 * Registers two share targets in Robolectric's package manager, then opens the milestone card on
 * the home screen and follows its share button to ShareMenuActivity. The menu is read from the
 * latest dialog. The test checks the order of the menu's adapter, and that choosing a row sends an
 * ACTION_SEND intent to that row's package. The text sent is the milestone description, which the
 * test sets on HomeActivity's fields before the card is shown, followed by the store link.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.ui.MilestonesDialogFragment;
import com.intuit.ems.iopm.testsupport.Screens;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The milestone card's share button opens the share menu, which lists the apps taking a text
 * ACTION_SEND (Twitter first) and sends the chosen one the milestone's text and the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void testDriveAndShareApps() throws Exception {
        // The test drive runs first so the home screen has a company before the share targets are
        // added.
        Screens.testDrive();
        addShareApp("com.example.notes");
        addShareApp("com.twitter.android");
    }

    private static void addShareApp(String pkg) {
        // The activity must be known to the package manager before an intent filter can be
        // attached to it.
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        // The filter matches a default-category ACTION_SEND of type text/plain, so a query for
        // text sharing resolves to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws its checked exception only for a malformed type, so it is
            // rethrown as an assertion error rather than declared.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void milestoneShareSendsTextToChosenApp() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.milestoneTitle = "Happy anniversary!";
        home.milestoneDescription = "Three years of payroll.";
        MilestonesDialogFragment card = MilestonesDialogFragment.newInstance();
        card.show(home.getFragmentManager(), "MilestonesDialogFragment");
        // Idling the main looper commits the fragment transaction so getView() is not null.
        shadowOf(Looper.getMainLooper()).idle();
        card.getView().findViewById(R.id.share_button_layout).performClick();
        Intent shareIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareMenuActivity.class.getName(), shareIntent.getComponent().getClassName());

        ShareMenuActivity share = Robolectric.buildActivity(ShareMenuActivity.class, shareIntent).setup().get();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView apps = menu.findViewById(android.R.id.list);
        assertEquals(2, apps.getAdapter().getCount());
        // Row 0 is the package registered second, so the order comes from the menu itself and not
        // from registration order.
        assertEquals("com.twitter.android", share.adapter.getItem(0).activityInfo.packageName);
        // Row 1 is therefore the other registered package, which must receive the intent.
        apps.performItemClick(null, 1, 1);

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.notes", sent.getComponent().getPackageName());
        // The description and the link are joined with no separator, and the title is not part of
        // the text.
        assertEquals("Three years of payroll.http://play.google.com/store/apps/details?id=com.intuit.ems.iopm",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // The menu finishes once it has sent the intent.
        assertTrue(share.isFinishing());
    }
}
