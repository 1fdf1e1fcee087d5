/*
 * Drives the account-info flow end to end under Robolectric. A signed-in client and a host
 * activity showing AccountInfoView come first. A click starts the sheet activity, the sheet's link
 * starts AccountInfoActivity, and its WebView loads the account manager URL. Activities started by
 * intent are built by the test from awaitStarted, and each asynchronous step is waited out with
 * until before the next one reads the UI. The last checks compare the loaded URL with the
 * configured account-info URL and look for the ius_session cookie under that URL's origin.
 */
package com.intuit.iip.accountinfo.ui;

import static com.intuit.spc.authorization.AuthJobs.signInAlice;
import static com.intuit.spc.authorization.AuthJobs.awaitStarted;
import static com.intuit.spc.authorization.AuthJobs.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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

import java.util.concurrent.atomic.AtomicReference;

import androidkeystore.AndroidKeyStoreStandIn;

/**
 * Account info (AccountInfoView → AccountInfoSheetActivity → AccountInfoActivity) and web session hydration:
 * the account manager page loads only after the hydration ticket's session cookie is in the WebView's cookie store.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoJobsTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void accountInfoViewOpensTheAccountManagerInAHydratedWebSession() throws Exception {
        AuthorizationClient client = signInAlice();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountInfoView view = new AccountInfoView(host);
        host.setContentView(view);
        view.performClick();
        AccountInfoSheetActivity sheetActivity = Robolectric.buildActivity(AccountInfoSheetActivity.class, awaitStarted(AccountInfoSheetActivity.class)).setup().get();
        AtomicReference<Fragment> sheet = new AtomicReference<>();
        until("the sheet", () -> {
            // The sheet fragment is looked up by the tag "javaClass" and is only usable once its
            // view exists, so both checks sit inside the wait.
            sheet.set(sheetActivity.getSupportFragmentManager().findFragmentByTag("javaClass"));
            return sheet.get() != null && sheet.get().getView() != null;
        });
        TextView userId = sheet.get().getView().findViewById(R.id.accountInfoBottomSheetUserIdTextView);
        // The test waits for the sheet to show the signed-in user id before it follows the sheet's
        // link.
        until("the signed-in user on the sheet", () -> "alice".contentEquals(userId.getText()));
        sheet.get().getView().findViewById(R.id.accountInfoBottomSheetRedirectionLinkTextView).performClick();

        AccountInfoActivity accountInfo = Robolectric.buildActivity(AccountInfoActivity.class, awaitStarted(AccountInfoActivity.class)).setup().get();
        WebView webView = (WebView) accountInfo.getSupportFragmentManager().findFragmentById(R.id.accountInfoFragment).getView();
        until("the account manager page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        String url = shadowOf(webView).getLastLoadedUrl();
        String accountManager = client.getConfigurationUtilInternal().getAccountInfoUrl();
        // The loaded URL must be the configured account-info URL with "?" and a query appended.
        assertTrue(url, url.startsWith(accountManager + "?"));
        String origin = accountManager.substring(0, accountManager.indexOf('/', "https://".length()));
        String cookies = CookieManager.getInstance().getCookie(origin);
        assertTrue(String.valueOf(cookies), cookies != null && cookies.contains("ius_session="));
    }
}
