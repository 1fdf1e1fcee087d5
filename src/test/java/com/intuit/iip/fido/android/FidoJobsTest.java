/*
 * Runs the screen-lock journey through FIDO. The settings switch registers a lock-screen
 * authenticator, and the lock-duration spinner is set to immediate. Stopping the process lifecycle
 * locks the app, and starting it again leads to FidoApplicationUnlockActivity, whose success is
 * seen through a local broadcast. A second click on the switch deregisters. Each SDK confirmation
 * goes through confirmOnSdkScreen, and every asynchronous step is awaited with until. The setup
 * makes the device look secure with no usable biometrics and gives the app a package signature.
 */
package com.intuit.iip.fido.android;

import static com.intuit.spc.authorization.AuthJobs.signInAlice;
import static com.intuit.spc.authorization.AuthJobs.awaitStarted;
import static com.intuit.spc.authorization.AuthJobs.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrotro.android.client.asm.keyguard.KgActivity;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.iip.fido.android.unlock.FidoApplicationUnlockActivity;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal.LockDuration;
import com.intuit.spc.authorization.ui.settings.SecuritySettingsFragmentFactory;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.util.concurrent.atomic.AtomicBoolean;

import androidkeystore.AndroidKeyStoreStandIn;

/**
 * Security settings → FIDO registration (/v1/uaf/reg), app lock on background and FIDO unlock
 * (FidoApplicationUnlockActivity → uaf_auth), then deregistration (/v1/uaf/dereg), with the FIDO SDK stand-in's
 * lock-screen authenticator.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoJobsTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        // Writes a signature into the package info that the PackageManager reports for this app.
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        packageInfo.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        // A secure lock screen and no biometric sensor: the lock-screen authenticator is the one offered.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
    }

    @Test
    public void screenLockRegisteredInSettingsLocksTheAppAndUnlocksWithFido() throws Exception {
        AuthorizationClient client = signInAlice();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its views can be looked up right
        // after.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SecuritySettingsFragmentFactory().create()).commitNow();
        View settings = host.get().findViewById(android.R.id.content);
        Switch screenLock = settings.findViewById(R.id.screenLockSwitch);

        // Turning the switch on starts registration, which waits on the SDK's confirm screen until
        // confirmOnSdkScreen presses it.
        screenLock.performClick();
        confirmOnSdkScreen();
        until("screen lock registered", client::isScreenLockingEnabledInternal);

        Spinner lockDuration = settings.findViewById(R.id.lockDurationSpinner);
        until("lock duration shown", () -> lockDuration.isShown());
        // Uses LockDuration's declaration order as the spinner position, so the ordinal selects
        // IMMEDIATE.
        lockDuration.setSelection(LockDuration.IMMEDIATE.ordinal());
        // Waits until the choice is both reported by the client and saved as seconds in its secure
        // data.
        until("lock duration stored", () -> client.getLockDurationInternal() == LockDuration.IMMEDIATE
                && client.getSecureDataInternal().getFidoLockDurationSeconds() != null);

        // The process goes to the background (ProcessLifecycleOwner, which the app observes): the application locks itself.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The registry is moved to RESUMED first, so ON_STOP is a step down that observers see as
        // the app leaving the foreground.
        process.setCurrentState(Lifecycle.State.RESUMED);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        until("application locked", client::isApplicationLockedInternal);

        // Foreground: the unlock screen asks the FIDO authenticator, and uaf_auth unlocks.
        AtomicBoolean passed = new AtomicBoolean();
        // The receiver is registered before the app returns to the foreground, so the broadcast
        // sent on a passed challenge cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passed.set(true);
            }
        }, new IntentFilter("ACTION_SCREEN_LOCK_CHALLENGE_PASSED"));
        // ON_START brings the process back to the foreground, and the unlock activity is then
        // expected to be started.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Robolectric.buildActivity(FidoApplicationUnlockActivity.class, awaitStarted(FidoApplicationUnlockActivity.class)).setup();
        confirmOnSdkScreen();
        until("ACTION_SCREEN_LOCK_CHALLENGE_PASSED", passed::get);
        assertFalse(client.isApplicationLockedInternal());

        // A second click turns the switch off and deregisters without a confirm screen, after
        // which the registration handle is cleared from secure data.
        screenLock.performClick();
        until("screen lock deregistered", () -> !client.isScreenLockingEnabledInternal());
        assertTrue(client.getSecureDataInternal().getFidoScreenLockRegistrationHandle() == null);
    }

    /** Waits for the FIDO SDK's confirm screen and confirms (its first choice). */
    private void confirmOnSdkScreen() throws Exception {
        // Builds the KgActivity from the intent that awaitStarted captured. The view tree is then
        // read by position: the content view's first child is cast to LinearLayout, and that
        // layout's second child is taken as the confirm button.
        ActivityController<KgActivity> controller = Robolectric.buildActivity(KgActivity.class, awaitStarted(KgActivity.class)).setup();
        KgActivity screen = controller.get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Button confirm = (Button) layout.getChildAt(1);
        // A non-empty label makes sure the view at that position is a labelled button before it is
        // pressed.
        assertTrue(confirm.getText().length() > 0);
        confirm.performClick();
        // Tearing the screen down after the click keeps it from lingering as an active activity
        // during the next step.
        controller.pause().stop().destroy();
    }
}
