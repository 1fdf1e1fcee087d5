/*
 * Exercises the library's sign-up screen. signUp starts AuthorizationClientActivity with a
 * SignUpConfiguration, builds the activity from the started intent, fills the form's empty visible
 * fields one after another and taps the sign-up button. The first test listens for the local
 * "ACTION_ON_SIGN_UP_SUCCESS" broadcast, then checks its KEY_USERNAME extra and the client state.
 * The second test uses an email that is already taken and waits for a dialog whose
 * stacked_button_2 shows the sign-in label. firstEmpty walks the view tree depth first to find the
 * next field to type into.
 */
package com.intuit.spc.authorization;

import static com.intuit.spc.authorization.AuthTestSupport.click;
import static com.intuit.spc.authorization.AuthTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.spc.authorization.handshake.AuthorizationState;
import com.intuit.spc.authorization.ui.signup.SignUpConfiguration;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** Sign up on the library's sign-up screen (FlowType SIGN_UP). */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    /**
     * This Robolectric application launches the activity and also serves as the context for
     * LocalBroadcastManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    /** The form creates the account through sign_up and leaves the new user signed in. */
    @Test
    public void signUpScreenCreatesTheAccountAndSignsIn() throws Exception {
        AuthorizationClient client = AuthJobs.appClient();
        AtomicReference<Intent> success = new AtomicReference<>();
        // The receiver is registered before the form is sent, so a success broadcast raised during
        // sign-up is not missed; it keeps only the latest intent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                success.set(intent);
            }
        }, new IntentFilter("ACTION_ON_SIGN_UP_SUCCESS"));
        String email = "new-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        AuthorizationClientActivity activity = signUp(client, email);

        until(() -> {
            // Each poll clicks maybe_later_text_view whenever it is shown, then reports whether
            // the success intent has arrived, so the click may happen on more than one poll.
            if (AuthTestSupport.shown(activity, R.id.maybe_later_text_view)) activity.findViewById(R.id.maybe_later_text_view).performClick();
            return success.get() != null;
        });
        assertEquals(email, success.get().getStringExtra("KEY_USERNAME"));
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
    }

    /** An email that already has an account: sign_up is refused, and the alert offers to sign in instead. */
    @Test
    public void takenEmailIsRefusedWithTheOfferToSignIn() throws Exception {
        AuthorizationClientActivity activity = signUp(AuthJobs.appClient(), "alice@example.com");
        AtomicReference<Button> signIn = new AtomicReference<>();
        until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // stacked_button_2 is looked up only on a dialog that is showing. Until it exists, the
            // reference stays null and until keeps polling.
            signIn.set(dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.stacked_button_2) : null);
            return signIn.get() != null;
        });
        assertEquals(activity.getString(R.string.alert_sign_in), signIn.get().getText().toString());
    }

    /** Opens the sign-up screen and sends its form for this email. */
    private AuthorizationClientActivity signUp(AuthorizationClient client, String email) throws Exception {
        client.startAuthorizationClientActivity(app, new SignUpConfiguration());
        // The activity is built from the intent that awaitStarted returns for this class, so it
        // gets whatever extras startAuthorizationClientActivity put there.
        AuthorizationClientActivity activity = Robolectric.buildActivity(AuthorizationClientActivity.class,
                AuthJobs.awaitStarted(AuthorizationClientActivity.class)).setup().get();

        // Email, then its confirmation field (shown once the email is valid), password and its confirmation.
        for (String value : new String[] {email, email, "Willow-pass-7", "Willow-pass-7"}) {
            AtomicReference<EditText> next = new AtomicReference<>();
            until(() -> {
                // The field is searched for on every pass instead of being addressed by a fixed
                // id, so a field that appears later is found on a later pass. Filled fields are
                // never chosen again.
                next.set(firstEmpty(activity.findViewById(R.id.formContainerLayout)));
                return next.get() != null;
            });
            next.get().setText(value);
            // Idling the main looper lets the screen react to the new text, such as showing
            // another field, before the next search.
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(activity, R.id.signUpButton);
        return activity;
    }

    /** The first empty text field on screen under this view, if any. */
    private static EditText firstEmpty(View view) {
        // A hidden view ends the search for its whole subtree, so only fields the user could see
        // get filled.
        if (view == null || !view.isShown()) return null;
        // An EditText is treated as a leaf: if empty it is returned, and if filled the result is
        // null, so the search goes on to its siblings.
        if (view instanceof EditText) return ((EditText) view).length() == 0 ? (EditText) view : null;
        // The ViewGroup check is part of the loop condition, so a view that is neither a group nor
        // an EditText runs no iterations and yields null. Children are searched in index order, so
        // the first empty field in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEmpty(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
