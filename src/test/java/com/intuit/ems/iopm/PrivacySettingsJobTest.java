/*
 * Builds PrivacySettingsActivity and checks three things. The switch state is stored in the
 * default preferences and Tracker is reconfigured with each flip. A hidden tap counter on the
 * details row reveals the value read from Settings.Secure. The policy row opens a browser intent
 * for the secureUrl string.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.kochava.base.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The advertising switch stores the choice and turns the Kochava tracker off and on again;
 * five taps on the details show the device id; the policy link opens the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsJobTest {

    @Test
    public void advertisingSwitchDeviceIdAndPolicyLink() throws Exception {
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        View advertisingSwitch = privacy.findViewById(R.id.advertisingSwitch);
        // Tracking is expected to be configured at the start unless it was turned off, so the
        // first click can show it being turned off.
        assertTrue("the application configures tracking unless it was turned off", Tracker.isConfigured());

        // Each click flips the stored choice and the tracker together, first off and then on
        // again. The defaults passed to getBoolean are the opposite of the expected value, so only
        // a stored value can pass.
        advertisingSwitch.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(privacy).getBoolean("privacySettingsAdvertisingIdKey", true));
        assertFalse(Tracker.isConfigured());
        advertisingSwitch.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(privacy).getBoolean("privacySettingsAdvertisingIdKey", false));
        assertTrue(Tracker.isConfigured());

        // The ANDROID_ID is set first, so the value the screen later shows can be compared with
        // it.
        Settings.Secure.putString(privacy.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        View details = privacy.findViewById(R.id.advertisingDetails);
        // Four taps leave the row clickable. The fifth makes it unclickable, so further taps do
        // nothing, and starts showing the id.
        for (int i = 0; i < 4; i++) details.performClick();
        assertTrue(details.isClickable());
        details.performClick();
        assertFalse(details.isClickable());
        // The id layout shows up asynchronously after the fifth tap, so the test waits for it.
        until(() -> privacy.findViewById(R.id.advertisingIdLayout).getVisibility() == View.VISIBLE);
        assertEquals("9774d56d682e549c", ((TextView) privacy.findViewById(R.id.advertisingIdTextViewValue)).getText().toString());

        privacy.findViewById(R.id.privacySettings).performClick();
        Intent policy = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(privacy.getString(R.string.secureUrl), policy.getDataString());
    }
}
