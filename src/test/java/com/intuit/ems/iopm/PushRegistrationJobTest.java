package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.ShadowGoogleApiAvailability;
import com.intuit.ems.iopm.testsupport.StandIns;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The push SDK's part: on a device with Play services the start screen sets the push SDK up; once signed in,
 * Home's registration with an FCM token reaches the push service (/png/v3/register) and its answer reaches Home's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class PushRegistrationJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeRegistersWithThePushService() throws Exception {
        AndroidKeyStoreStandIn.install();
        LoginSelectionActivity login = AppSteps.launch();
        Robolectric.buildService(QBPFCMListenerService.class).create().get().onNewToken("fcm-" + System.nanoTime());
        int from = StandIns.PAYROLL.lines().size();

        AppSteps.signIn(login, "gina", "Hazel-pass-9");
        AppSteps.next(login, HomeActivity.class);
        until(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("pushClientStatus", "").endsWith("register was successful"));
        assertTrue(StandIns.PAYROLL.lines().stream().skip(from).anyMatch(line -> line.contains("/png/v3/register push")));
    }
}
