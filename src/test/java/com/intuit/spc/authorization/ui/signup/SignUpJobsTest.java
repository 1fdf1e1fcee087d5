package com.intuit.spc.authorization.ui.signup;

import static com.intuit.spc.authorization.AuthJobs.awaitStarted;
import static com.intuit.spc.authorization.AuthJobs.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.spc.authorization.AuthJobs;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.AuthorizationClientActivity;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.AuthorizationState;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import androidkeystore.AndroidKeyStoreStandIn;

/** J13: the sign-up screen (FlowType SIGN_UP) creates the account through sign_up and leaves the new user signed in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void signUpScreenCreatesTheAccountAndSignsIn() throws Exception {
        AuthorizationClient client = AuthJobs.appClient();
        AtomicReference<Intent> success = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                success.set(intent);
            }
        }, new IntentFilter("ACTION_ON_SIGN_UP_SUCCESS"));

        client.startAuthorizationClientActivity(app, new SignUpConfiguration());
        AuthorizationClientActivity activity = Robolectric.buildActivity(AuthorizationClientActivity.class, awaitStarted(AuthorizationClientActivity.class)).setup().get();
        AtomicReference<Fragment> screen = new AtomicReference<>();
        until("the sign-up screen", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewSignUpFragment && f.getView() != null) screen.set(f);
            }
            return screen.get() != null;
        });

        String email = "new-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        List<EditText> fields = new ArrayList<>();
        collect(screen.get().getView().findViewById(R.id.formContainerLayout), fields);
        fields.get(0).setText(email);
        fields.get(1).setText("Willow-pass-7");
        screen.get().getView().findViewById(R.id.signUpButton).performClick();

        until("ACTION_ON_SIGN_UP_SUCCESS", () -> success.get() != null);
        assertEquals(email, success.get().getStringExtra("KEY_USERNAME"));
        assertEquals(AuthorizationState.SIGNED_IN, client.getAuthorizationState());
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }
}
