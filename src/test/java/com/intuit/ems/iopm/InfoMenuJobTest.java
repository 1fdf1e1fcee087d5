/*
 * Each test starts from Screens.testDrive. It writes a feature flag into the launchdarkly_flags
 * preferences and waits for LDFeatureFlagManager before building any activity. Activities are only
 * built, never really started, so every click is followed by reading the intent it recorded from
 * the Robolectric shadow. The next screen is then built from that intent. The @After hook resets
 * the static screen-capture switch, which the test turns on, so later tests start with secure
 * windows again.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On the test drive's company: the options menu of a company screen opens the info menu, whose
 * rows open the FAQ, the terms, the feedback mail, the privacy settings, and whose switch lets the
 * screens be captured; the LaunchDarkly verify-apps flag adds the Play Protect prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoMenuJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    /**
     * This is the same Application object the activities use as their context, so preferences
     * written through it are the ones they read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void testDrive() throws Exception {
        Screens.testDrive();
    }

    @After
    public void screensSecureAgain() {
        // isScreenCaptureEnabled is static, so without this reset the switch click at the end of
        // the test would carry over into later tests in the same process.
        PaydayUtil.isScreenCaptureEnabled = false;
    }

    @Test
    public void infoMenuFromCompanyMenuOpensEachHelpRow() throws Exception {
        // commit() writes synchronously, so the flag is stored before the flag manager is awaited
        // below.
        app.getSharedPreferences("launchdarkly_flags", Context.MODE_PRIVATE).edit().putBoolean("enable-verify-app", true).commit();
        // With the verify-apps flag on and this preference false, the info screen is expected to
        // show the verify-app row, which is asserted after the screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IsPlayProtectEnabled", false).commit();
        until(LDFeatureFlagManager::isInitialized);

        HomeActivity companyScreen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This runs the activity's options-item handling for MENU_INFO. The InfoActivity it starts
        // is only recorded, not launched.
        shadowOf(companyScreen).clickMenuItem(BaseMenuActivity.MENU_INFO);
        // getNextStartedActivity takes the oldest intent not yet read, so each click's intent has
        // to be read before the next click.
        Intent infoIntent = shadowOf(companyScreen).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), infoIntent.getComponent().getClassName());

        // The recorded intent is passed in so the info screen sees the same extras it would in a
        // real launch.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, infoIntent).setup().get();
        assertEquals(View.VISIBLE, info.binding.verifyAppContainer.getVisibility());
        assertEquals("sample company: no sign-in settings", View.GONE, info.binding.fingerprintSettings.getVisibility());
        assertEquals("no notification registration yet", View.GONE, info.binding.notificationLayout.getVisibility());

        info.binding.faqTextView.performClick();
        Intent faq = shadowOf(info).getNextStartedActivity();
        assertEquals(QBPEmbeddedWebActivityWithToolBar.class.getName(), faq.getComponent().getClassName());
        assertEquals(info.getString(R.string.community_faq_url), faq.getStringExtra("url"));

        info.binding.tosTextView.performClick();
        Intent tos = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tos.getAction());
        // Only the scheme prefix is checked, and the failure message shows the whole URI.
        assertTrue(tos.getDataString(), tos.getDataString().startsWith("http"));

        info.binding.feedbackTextView.performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(info.getString(R.string.fb_email_subj), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the first recipient is checked, and only that it contains an at sign.
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));

        info.binding.privacyPolicyTextView.performClick();
        assertEquals(PrivacySettingsActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        assertFalse(info.binding.enableScreenCaptureSwitch.isChecked());
        // Before the switch, FLAG_SECURE is set on the window. After the click, both the static
        // field and the window flag must change.
        assertTrue((info.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        info.binding.enableScreenCaptureSwitch.performClick();
        assertTrue(PaydayUtil.isScreenCaptureEnabled);
        // The mask isolates the FLAG_SECURE bit, so any other window flags cannot make this zero.
        assertEquals(0, info.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
