/*
 * Builds the test drive's home screen, waits for its banner and presses sign-up. The test then
 * checks three effects: PayrollModel drops the company, HTTPPoster.cookieManager becomes null, and
 * PayrollSignUpActivity is started with the signUpUrl string as its url extra. Finally it builds
 * that activity from the intent and checks that its web view loaded the same URL.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.testsupport.Screens;
import com.intuit.ems.iopm.tracker.KountManager;
import com.intuit.ems.iopm.webservice.HTTPPoster;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On the test drive's home screen the sign-up button leaves the sample company and opens the
 * payroll sign-up page in the in-app web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpForPayrollJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void testDrive() throws Exception {
        Screens.testDrive();
    }

    @Test
    public void signUpButtonOpensSignUpPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View banner = home.findViewById(R.id.homescreen_banner);
        // The banner's visibility marks the home screen as loaded, and KountManager's session id
        // is only checked after it.
        until(() -> banner.getVisibility() == View.VISIBLE);
        assertNotNull("Kount collects for the session", KountManager.instance().collectedSessionId);
        home.findViewById(R.id.homescreen_signup).performClick();
        // The sample company is left: its server session ends and its cookies go.
        assertNull(PayrollModel.instance().getCompModel());
        // The cookie manager is cleared after the click returns, so it is polled instead of
        // asserted at once.
        until(() -> HTTPPoster.cookieManager == null);

        Intent signUp = null;
        // Other activities may have been started as well; intents without a component are skipped,
        // and the last one naming PayrollSignUpActivity is kept.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(PayrollSignUpActivity.class.getName())) signUp = started;
        }
        assertNotNull(signUp);
        assertEquals(home.getString(R.string.signUpUrl), signUp.getStringExtra("url"));

        PayrollSignUpActivity page = Robolectric.buildActivity(PayrollSignUpActivity.class, signUp).setup().get();
        // The web view's last loaded URL shows that the page opened the url extra it was given.
        assertEquals(home.getString(R.string.signUpUrl), shadowOf(page.webView).getLastLoadedUrl());
    }
}
