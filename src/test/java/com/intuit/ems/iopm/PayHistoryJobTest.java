package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static com.intuit.ems.iopm.testsupport.Screens.testDrive;
import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.intuit.ems.iopm.fragments.EmpCheckDetailsFragment;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.testsupport.StandIns;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J9 on the sample company after one approved pay run: pay history lists the period, the period
 * opens its paychecks, a paycheck opens its stub.
 */
@RunWith(RobolectricTestRunner.class)
public class PayHistoryJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();


    @Before
    public void payOnce() throws Exception {
        testDrive();
        // as the home screen's pay button opens the pay run for a company with one schedule
        PaySchedule schedule = PayrollModel.instance().getPaySchedules()[0];
        PayrollModel.instance().setSelectedPayScheduleIndex(schedule.id);
        RunPayrollJobTest.payAndApprove(new Intent().putExtra("payScheduleId", schedule.id).putExtra("personType", "employee"));
    }

    @Test
    public void historyPeriodOpensItsPaychecksAndAStub() throws Exception {
        PaySchedulesListActivity schedules = Robolectric.buildActivity(PaySchedulesListActivity.class,
                new Intent().putExtra("isHistory", true)).setup().get();
        ListView list = schedules.findViewById(R.id.schedules_list);
        until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Intent historyIntent = nextStarted(schedules);
        assertEquals(PayRunListActivity.class.getName(), historyIntent.getComponent().getClassName());

        PayRunListActivity history = Robolectric.buildActivity(PayRunListActivity.class, historyIntent).setup().get();
        ListView periods = history.findViewById(R.id.pay_period_list);
        until(() -> history.netTotals != null);
        settle();
        int paid = -1;
        for (int i = 0; i < history.netTotals.length; i++) {
            if (paid < 0 && history.netTotals[i] != null && history.netTotals[i] > 0) paid = i;
        }
        assertTrue("no paid period listed", paid >= 0);
        // position 0 is the list's header
        periods.performItemClick(null, paid + 1, paid + 1);
        Intent periodIntent = nextStarted(history);
        assertEquals(PreviewActivity.class.getName(), periodIntent.getComponent().getClassName());
        assertTrue(periodIntent.getBooleanExtra("isHistory", false));

        PreviewActivity period = Robolectric.buildActivity(PreviewActivity.class, periodIntent).setup().get();
        ListView checks = period.findViewById(R.id.deposit_list);
        until(() -> checks.getAdapter() != null && checks.getAdapter().getCount() == 3);
        settle();
        checks.performItemClick(checks.getAdapter().getView(0, null, checks), 0, 0);
        Intent stubIntent = nextStarted(period);
        assertEquals(CheckDetailsActivity.class.getName(), stubIntent.getComponent().getClassName());

        CheckDetailsActivity stub = Robolectric.buildActivity(CheckDetailsActivity.class, stubIntent).setup().get();
        EmpCheckDetailsFragment details = (EmpCheckDetailsFragment) stub.getSupportFragmentManager().findFragmentById(R.id.checkDetailsFragmentPlaceholder);
        until(() -> details.selectedPaycheck != null);
        settle();
        assertTrue(details.selectedPaycheck.isApproved);
        assertNotNull(details.selectedPaycheck.apiId);
    }
}
