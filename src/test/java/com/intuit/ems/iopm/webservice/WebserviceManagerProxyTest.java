/*
 * Robolectric tests of WebserviceManagerProxy.checkResponseErrors and of how BaseIOPMActivity
 * shows an ended session. The failure helper wraps a status and body in a QBPServiceResponse and
 * hands back the WebserviceException it raises, or null. The error status codes listed in the
 * first test map to fixed fault codes and messages. Other replies are judged by their body: a JSON
 * fault, a maintenance page or plain HTML. The last test passes two session-ended errors to
 * showErrorDialog and checks that only one dialog appears, whose button goes to sign-in. That
 * depends on the static signInMsgShown, reset in setUp.
 */
package com.intuit.ems.iopm.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.LoginSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** How WebserviceManagerProxy turns the payroll service's replies into errors, and how an ended session is shown. */
@RunWith(RobolectricTestRunner.class)
public class WebserviceManagerProxyTest {
    /**
     * Filled by String.format in order: the faultstring, then the code and message of the nested
     * PayrollWebServiceException.
     */
    private static final String FAULT = "{\"Fault\":{\"faultcode\":\"soap:Server\",\"faultstring\":\"%s\","
            + "\"detail\":{\"PayrollWebServiceException\":{\"code\":\"%s\",\"message\":\"%s\"}}}}";

    private BaseIOPMActivity screen;

    /**
     * signInMsgShown is static, so a sign-in dialog shown by another test would otherwise suppress
     * the one expected here.
     */
    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(BaseIOPMActivity.class).setup().get();
        BaseIOPMActivity.signInMsgShown = false;
    }

    /**
     * Returns null when checkResponseErrors throws nothing, so a test can assert on either
     * outcome.
     */
    private static WebserviceException failure(int status, String body) {
        try {
            WebserviceManagerProxy.checkResponseErrors(new QBPServiceResponse(body, null, "", status, null));
            return null;
        } catch (WebserviceException e) {
            return e;
        }
    }

    @Test
    public void errorStatusesBecomeTheirOwnFaultsWhateverTheBody() {
        // Each row is the status, the expected faultcode and the expected faultstring. The timeout
        // response code is reported as "504", the same as a real 504.
        Object[][] cases = {
                {401, "401", "Your session has ended. Please sign in again."},
                {403, "403", "You do not have permission to do this."},
                {500, "500", "Something went wrong on our side. Please try again later."},
                {504, "504", "The server took too long to respond. Please try again."},
                {QBPServiceResponseCodes.RESPONSE_TIMEOUT.getCode(), "504", "The server took too long to respond. Please try again."},
                {503, "503", "The payroll system is being updated. Please try again in a few minutes."}};
        for (Object[] c : cases) {
            // Every row uses the same HTML body, so the faults differ only by status; none of them
            // carries a webException.
            WebserviceException e = failure((Integer) c[0], "<html>We beg your pardon</html>");
            assertTrue(e.isWebServiceFault);
            assertEquals(c[1], e.fault.faultcode);
            assertEquals(c[2], e.fault.faultstring);
            assertNull(e.fault.webException);
        }
    }

    @Test
    public void otherRepliesAreJudgedByTheirBody() {
        // A 200 with an ordinary JSON reply raises nothing.
        assertNull(failure(200, "{\"logoutResponse\":\"\"}"));
        // A 200 whose body is a fault exposes the nested code and message through
        // fault.webException.
        WebserviceException locked = failure(200, String.format(FAULT, "Locked out", "UserLockedOut", "Too many attempts."));
        assertEquals("UserLockedOut", locked.fault.webException.code);
        assertEquals("Too many attempts.", locked.fault.webException.message);
        // A 503 carrying this maintenance text is marked isSchedMtce. A 503 carrying this HTML
        // page is marked isHtmlError and is not a web service fault.
        assertTrue(failure(503, "<p>We are doing some maintenance. Please try again later.</p>").isSchedMtce);
        WebserviceException html = failure(503, "<html><body>Service Unavailable</body></html>");
        assertTrue(html.isHtmlError);
        assertFalse(html.isWebServiceFault);
    }

    @Test
    public void anEndedSessionAsksOnceToSignInAgainThenSignsOut() {
        // A 401 and a SessionExpired fault arrive back to back; idling the looper lets any posted
        // dialog work run.
        screen.showErrorDialog(failure(401, ""));
        screen.showErrorDialog(failure(200, String.format(FAULT, "Expired", "SessionExpired", "Please sign in again to go on.")));
        shadowOf(Looper.getMainLooper()).idle();

        // Only one dialog shows, with the 401's message. Because it can't be cancelled, the user
        // has to confirm it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog signInAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your session has ended. Please sign in again.", ((TextView) signInAgain.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(signInAgain).isCancelable());

        // Confirming starts the login selection screen and finishes the current one.
        signInAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
