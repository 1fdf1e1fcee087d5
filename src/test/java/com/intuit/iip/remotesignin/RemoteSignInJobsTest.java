/*
 * Feeds a remote sign-in push payload to the notification handler of a client where alice is
 * signed in, then follows the posted notification into RemoteSignInApprovalActivity and taps
 * approve. The result is checked by polling through AuthJobs.until, which idles the main looper
 * between checks, so the test ends once the approval screen is finishing.
 */
package com.intuit.iip.remotesignin;

import static com.intuit.spc.authorization.AuthJobs.signInAlice;
import static com.intuit.spc.authorization.AuthJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import androidkeystore.AndroidKeyStoreStandIn;

/** A remote sign-in push becomes a notification whose approval screen answers /v1/oob/finalize. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSignInJobsTest {
    /**
     * As a ClassRule, JUnit applies it once around all tests of this class rather than around each
     * test.
     */
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so it is in place before signInAlice builds the client.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void approvingTheNotifiedSignInFinalizesIt() throws Exception {
        AuthorizationClient client = signInAlice();
        // A fresh random UUID gives each run its own polling reference.
        String reference = UUID.randomUUID().toString();
        Map<String, String> data = new HashMap<>();
        data.put("sourceApp", "Payroll web");
        data.put("pollingReference", reference);
        data.put("deviceToken", "device-token");
        data.put("intuitTid", "tid-1");
        // Expiry is the current time plus 300,000 ms (five minutes), written in the pattern's form
        // with a literal Z.
        data.put("expireTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(System.currentTimeMillis() + 300_000)));
        data.put("context", "{}");
        data.put("claims", "{}");
        // The consent display is JSON carried as a string, like every other payload value.
        data.put("consentDisplay", "{\"templateName\":\"oob\",\"templateParameters\":{\"addressCity\":\"Austin\",\"addressRegion\":\"TX\"}}");
        // The handler must return true, or there is no notification to read below.
        assertTrue(ProcessNotificationKt.handleAuthRemoteMessageInternal(client, data));

        // The test reads the notification posted under id 420 from the notification manager's
        // shadow.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(420);
        assertEquals("auth_client_channel_01", notification.getChannelId());
        // Robolectric does not fire the PendingIntent; its shadow hands back the saved Intent,
        // which builds and sets up the approval screen as a tap on the notification would.
        RemoteSignInApprovalActivity approval = Robolectric.buildActivity(RemoteSignInApprovalActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        approval.findViewById(R.id.authclient_remote_sign_in_approval_approve_layout).performClick();
        // The screen closes once /v1/oob/finalize has taken the approval (a failure shows an error instead).
        until("the approval finalized", approval::isFinishing);
    }
}
