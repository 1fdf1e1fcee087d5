/*
 * Each test starts from Screens.testDrive, and the @After hook clears the notification model on
 * the PayrollModel singleton. That matters because the first test waits for the model to turn
 * non-null, which would pass at once if it were left over. The first test follows one chain: token
 * to stored preference, then registration, then the info row, then the settings screen, then a
 * save that writes the model's flags. The other two tests drive QBPFCMListenerService and
 * DialogActivity directly and read the outcome from the notification manager's shadow and the
 * default preferences.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.firebase.messaging.RemoteMessage;
import com.intuit.ems.iopm.application.IOPMApplication;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.testsupport.Screens;
import com.splunk.mint.Mint;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * On the test drive's company: a new FCM token registers the device with the payroll service,
 * the info menu then offers the notification settings, whose save reaches the service; an incoming
 * message becomes a notification; the push error dialog's checkbox turns registration off.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    /**
     * This is the application the service and activities run in, so its preferences and system
     * services are what they use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void testDrive() throws Exception {
        Screens.testDrive();
    }

    @After
    public void dropRegistration() {
        PayrollModel.instance().mNotificationModel = null;
    }

    @Test
    public void newTokenRegistersAndInfoMenuSavesSettings() throws Exception {
        // Splunk logging on through its LaunchDarkly flag: the registration then logs its stage as extra data.
        app.getSharedPreferences("launchdarkly_flags", Context.MODE_PRIVATE).edit().putBoolean("enable-splunk-mint-logging", true).commit();
        // String.valueOf turns a missing id into "null", so the wait below can spot a new Mint
        // session even when there was none before.
        String earlierSession = String.valueOf(Mint.getSessionId());
        // Initialising again makes the manager read the logging flag just written.
        LDFeatureFlagManager.initialize((IOPMApplication) app);
        until(() -> LDFeatureFlagManager.isInitialized() && Mint.getSessionId() != null && !earlierSession.equals(Mint.getSessionId()));

        // nanoTime makes the token differ on every run, so the stored-value check cannot pass on a
        // token left over from elsewhere.
        String token = "fcm-" + System.nanoTime();
        Robolectric.buildService(QBPFCMListenerService.class).create().get().onNewToken(token);
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("fcmTokenCurrent", null));
        // Registration finishes asynchronously, so the model appears only some time after
        // onNewToken returns.
        until(() -> PayrollModel.instance().mNotificationModel != null);
        // This stage is recorded in Mint's extra data only because the logging flag was turned on
        // above.
        assertEquals("notification registration started", Mint.getExtraData().get("App STAGE"));

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, info.binding.notificationLayout.getVisibility());
        // The row reads "On" because the registration above has finished.
        assertEquals("On", info.binding.NotificationsStatusView.getText().toString());
        info.binding.notificationLayout.performClick();
        Intent settingsIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class, settingsIntent).setup().get();
        LinearLayout rows = settings.findViewById(R.id.notificationLayout);
        // There are three rows, and the tax row is child 1 of children 0 to 2.
        assertEquals(3, rows.getChildCount());
        ToggleButton tax = rows.getChildAt(1).findViewById(R.id.notificationStatus);
        assertTrue(tax.isChecked());
        // The tax toggle starts checked, so one click turns it off before saving.
        tax.performClick();
        settings.findViewById(R.id.notificationButton).performClick();
        // The settings screen finishes only once the save has gone through, so afterwards the
        // model holds the saved flags.
        until(settings::isFinishing);
        assertFalse(PayrollModel.instance().mNotificationModel.isSendTax);
        // Payday was not touched, so it stays on, which shows the save changed only the tax flag.
        assertTrue(PayrollModel.instance().mNotificationModel.isSendPayday);
    }

    @Test
    public void incomingMessageIsShownOnThePayrollChannel() {
        QBPFCMListenerService service = Robolectric.buildService(QBPFCMListenerService.class).create().get();
        // The title and message data keys become the notification's title and text.
        service.onMessageReceived(new RemoteMessage.Builder("payroll@fcm.example")
                .addData("title", "Payroll reminder").addData("message", "Run payroll by Friday").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so the message must not also produce a second,
        // separate notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(QBPFCMListenerService.PAYROLL_DEFAULT_NOTIFICATION_CHANNEL, notification.getChannelId());
        assertEquals("Payroll reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Run payroll by Friday", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushErrorDialogCheckboxTurnsRegistrationOff() {
        // Setting up the activity shows its alert dialog, which is then fetched as the latest
        // dialog.
        DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        CheckBox dontAsk = dialog.findViewById(R.id.dialog_dontaskagain);
        // The box is "don't ask again": ticked, the pref turns registration off.
        dontAsk.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted, such as finishing the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogActivity.isFinishing());
        // The default is true, so reading false means the click stored the setting.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showGCMMessages", true));
    }
}
