/*
 * Installs the keystore and signs in before each test, then turns on the paycheck-PDF flag and
 * waits for the flag manager. It walks four screens in turn: schedules, pay runs, one period's
 * paychecks and one stub. Each screen is built from the intent the previous click recorded, read
 * with nextStarted. Each load is awaited with until on a field or adapter that its fetch fills,
 * and settle follows where rows or details are read.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.intuit.ems.iopm.fragments.EmpCheckDetailsFragment;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.ShadowPdfRenderer;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * On Harbor Street Bakery (alice signed in, a year of paid history): pay history lists the latest
 * period first, the period opens its paychecks, a paycheck opens its stub, whose PDF opens in a viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfRenderer.class)
public class PayHistoryJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void signIn() throws Exception {
        // The keystore is installed before sign-in, which needs it.
        AndroidKeyStoreStandIn.install();
        AppSteps.signedInHome();
    }

    @Test
    public void latestPeriodFirstOpensItsPaychecksAndAStubPdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("launchdarkly_flags", Context.MODE_PRIVATE).edit().putBoolean("enable-view-paycheck-pdf", true).commit();
        until(LDFeatureFlagManager::isInitialized);
        // With external storage mounted, the stub's PDF can be written to the app's downloads
        // folder that is checked at the end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The isHistory extra opens the schedule list for history rather than for a new run.
        PaySchedulesListActivity schedules = Robolectric.buildActivity(PaySchedulesListActivity.class,
                new Intent().putExtra("isHistory", true)).setup().get();
        ListView list = schedules.findViewById(R.id.schedules_list);
        until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // The click is at position 0 with no view, so only the position reaches the handler.
        list.performItemClick(null, 0, 0);
        Intent historyIntent = nextStarted(schedules);
        assertEquals(PayRunListActivity.class.getName(), historyIntent.getComponent().getClassName());

        PayRunListActivity history = Robolectric.buildActivity(PayRunListActivity.class, historyIntent).setup().get();
        ListView periods = history.findViewById(R.id.pay_period_list);
        // netTotals is filled once the pay runs have loaded. settle then lets the list take them
        // in.
        until(() -> history.netTotals != null);
        settle();
        PayPeriod first = history.payPeriods.get(0);
        // No period may start after the first row's period, so the order is newest first. Equal
        // start dates pass. For example, starts of 14 March, 28 Feb and 14 Feb pass, but 28 Feb,
        // 14 March fails on the second period.
        for (PayPeriod period : history.payPeriods) assertFalse("a later period below the first row", period.periodStartDate.after(first.periodStartDate));
        assertTrue(history.netTotals[0] > 0);
        // position 0 is the list's header
        periods.performItemClick(null, 1, 1);
        Intent periodIntent = nextStarted(history);
        assertEquals(PreviewActivity.class.getName(), periodIntent.getComponent().getClassName());
        // The history flag is passed on to the period's preview.
        assertTrue(periodIntent.getBooleanExtra("isHistory", false));

        PreviewActivity period = Robolectric.buildActivity(PreviewActivity.class, periodIntent).setup().get();
        ListView checks = period.findViewById(R.id.deposit_list);
        until(() -> checks.getAdapter() != null && checks.getAdapter().getCount() > 0);
        settle();
        // Unlike the earlier clicks, this one builds the first row through the adapter and passes
        // it as the clicked view.
        checks.performItemClick(checks.getAdapter().getView(0, null, checks), 0, 0);
        Intent stubIntent = nextStarted(period);
        assertEquals(CheckDetailsActivity.class.getName(), stubIntent.getComponent().getClassName());

        CheckDetailsActivity stub = Robolectric.buildActivity(CheckDetailsActivity.class, stubIntent).setup().get();
        // The stub's details live in a fragment found by its placeholder container.
        EmpCheckDetailsFragment details = (EmpCheckDetailsFragment) stub.getSupportFragmentManager().findFragmentById(R.id.checkDetailsFragmentPlaceholder);
        // selectedPaycheck is set when the stub's data arrives, and only after that is isApproved
        // read.
        until(() -> details.selectedPaycheck != null);
        settle();
        assertTrue(details.selectedPaycheck.isApproved);
        // a first-time user is asked whether to view paycheck PDFs: yes
        stub.findViewById(R.id.positive_button).performClick();
        // The yes button leads to a viewing intent for the PDF.
        Intent viewer = nextStarted(stub);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The PDF file must exist in the downloads folder and be non-empty, which a length of 0
        // would show it is not.
        assertTrue(new File(stub.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "PaycheckPDF.pdf").length() > 0);
    }
}
