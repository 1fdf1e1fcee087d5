package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.intuit.ems.iopm.testsupport.Screens;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.oauth2.OAuth2Utils;
import com.intuit.mobile.png.sdk.PushClient;
import com.intuit.mobile.png.sdk.cbo.PushInstallation;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J13, the push SDK's part: set up as the start screen does on a device with Play services, Home's registration
 * with an FCM token reaches the push service (/png/v3/register) and its answer reaches Home's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeRegistersWithThePushService() throws Exception {
        HomeActivity home = Screens.testDrive();
        Robolectric.buildService(QBPFCMListenerService.class).create().get().onNewToken("fcm-" + System.nanoTime());
        PushInstallation installation = new PushInstallation();
        installation.setProjectNumber("YOUR_PROJECT_NUMBER");
        installation.setIntuitAppId("YOUR_PUSH_APP_ID");
        installation.setIntuitApiKey(OAuth2Utils.appTokenFromIOPMEnvironment());
        installation.setIntuitOfferingId("YOUR_PUSH_APP_ID");
        installation.setEnvironment(PaydayUtil.getPushEnvironmentFromIOPMEnvironment());
        installation.setEnableLogging(true);
        PushClient.getInstance(app).initPush(installation);
        int from = StandIns.PAYROLL.lines().size();

        home.registerPush();
        until(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("pushClientStatus", "").endsWith("was successful"));
        assertTrue(StandIns.PAYROLL.lines().stream().skip(from).anyMatch(line -> line.contains("/png/v3/register push")));
    }
}
