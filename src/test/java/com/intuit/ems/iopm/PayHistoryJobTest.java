package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static com.intuit.ems.iopm.testsupport.Screens.testDrive;
import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

    private PaySchedule schedule;

    @Before
    public void payOnce() throws Exception {
        testDrive();
        schedule = PayrollModel.instance().getPaySchedules()[0];
        RunPayrollJobTest.payAndApprove(new Intent().putExtra("payScheduleId", schedule.id).putExtra("personType", "employee"));
    }

    @Test
    public void historyPeriodOpensItsPaychecksAndAStub() throws Exception {
        PayRunListActivity history = Robolectric.buildActivity(PayRunListActivity.class, new Intent()
                .putExtra("isHistory", true).putExtra("payScheduleId", schedule.id).putExtra("personType", "employee")).setup().get();
        ListView periods = history.findViewById(R.id.pay_period_list);
        until(() -> history.checksByPeriod.size() == 1);
        settle();
        // position 0 is the list's header
        periods.performItemClick(null, 1, 1);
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
