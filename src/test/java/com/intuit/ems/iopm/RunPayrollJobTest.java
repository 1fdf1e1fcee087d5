/*
 * Walks the pay-run screens on the sample company that testDrive creates before each test. The
 * paths are the schedule list to pay employees, then preview and approval, the contractor path,
 * and a rotation of the employee wage screen. Each screen is built with Robolectric from the
 * intent the previous one started, obtained through nextStarted. Screens.settle and until wait for
 * background work, so every step relies on the state the previous step left in the shared
 * PayrollModel. Draft and approved paychecks are read back through PayrollModel.getPendPayChecks.
 */
package com.intuit.ems.iopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static com.intuit.ems.iopm.testsupport.Screens.testDrive;
import static com.intuit.ems.iopm.testsupport.Screens.until;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.testsupport.StandIns;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.Utility;


import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * On the test drive's sample company (one schedule, employees and a contractor): the
 * schedule list opens the pay run, the pay run previews draft paychecks and approves them.
 */
@RunWith(RobolectricTestRunner.class)
public class RunPayrollJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void createSampleCompany() throws Exception {
        testDrive();
    }

    /**
     * The pay run screen opened with the given intent: Preview creates the draft paychecks, the
     * preview screen approves them. Returns the intent of the success screen.
     */
    static Intent payAndApprove(Intent payIntent) throws Exception {
        // The Preview button sits in the custom action bar view, so the activity's onClick is
        // called with that view directly.
        PayEmployeesActivity pay = Robolectric.buildActivity(PayEmployeesActivity.class, payIntent).setup().get();
        // settle lets the screen's pending work finish before Preview is pressed, so the preview
        // acts on the loaded screen.
        settle();
        pay.onClick(pay.getSupportActionBar().getCustomView().findViewById(R.id.payroll_button_preview));
        // The started intent is what the next screen is built from, so the screens are chained by
        // intent rather than by real navigation.
        Intent previewIntent = nextStarted(pay);
        assertEquals(PreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        settle();
        preview.onClick(preview.binding.payrollButtonApprove);
        Intent success = nextStarted(preview);
        // Approval must lead to the success screen; its intent is returned so callers can inspect
        // its extras.
        assertEquals(ApproveSuccessMsgActivity.class.getName(), success.getComponent().getClassName());
        return success;
    }

    /** The schedule list of a pay run, once it shows the schedules. */
    static PaySchedulesListActivity scheduleList() throws Exception {
        PaySchedulesListActivity schedules = Robolectric.buildActivity(PaySchedulesListActivity.class,
                new Intent().putExtra("isHistory", false)).setup().get();
        ListView list = schedules.findViewById(R.id.schedules_list);
        // Callers click list rows, so the list is only returned once it is visible and has an
        // adapter.
        until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        return schedules;
    }

    @Test
    public void payEmployeesFromScheduleListThroughApproval() throws Exception {
        PaySchedulesListActivity schedules = scheduleList();
        assertEquals(View.VISIBLE, schedules.findViewById(R.id.payContButton).getVisibility());
        ((ListView) schedules.findViewById(R.id.schedules_list)).performItemClick(null, 0, 0);
        // Position 0 is the first schedule, and clicking it must start the pay employees screen.
        Intent payIntent = nextStarted(schedules);
        assertEquals(PayEmployeesActivity.class.getName(), payIntent.getComponent().getClassName());

        Intent success = payAndApprove(payIntent);
        // After approval, the pending paychecks held by PayrollModel are the three checks of the
        // sample schedule.
        Paycheck[] approved = PayrollModel.instance().getPendPayChecks();
        assertEquals(3, approved.length);
        // Jamie: 60 h x 18.50; Robin: 40 h x 17.00; Casey: 52000 / 26
        float gross = 0;
        for (Paycheck check : approved) gross += check.grossAmount;
        // The expected total is 1110 + 680 + 2000 = 3790 (60 × 18.50, 40 × 17.00 and 52000 / 26),
        // compared within a cent for float rounding.
        assertEquals(1110f + 680f + 2000f, gross, 0.01f);
        assertNotNull(success.getStringExtra("dollarAmount"));
        // Building the success screen from the returned intent checks only that its setup runs
        // without throwing.
        Robolectric.buildActivity(ApproveSuccessMsgActivity.class, success).setup();
    }

    @Test
    public void payContractorAfterEnteringTheAmount() throws Exception {
        // The controller is kept because the screen is paused and resumed after the wage screen
        // closes.
        ActivityController<PayContractorActivity> payController = Robolectric.buildActivity(PayContractorActivity.class,
                new Intent().putExtra("isHistory", false).putExtra("personType", "contractor")).setup();
        PayContractorActivity pay = payController.get();
        settle();
        ListView list = pay.findViewById(R.id.preview_contractorList);
        list.performItemClick(null, 0, 0);
        Intent wageIntent = nextStarted(pay);
        assertEquals(ContractorWageDetailsActivity.class.getName(), wageIntent.getComponent().getClassName());

        ContractorWageDetailsActivity wage = Robolectric.buildActivity(ContractorWageDetailsActivity.class, wageIntent).setup().get();
        LinearLayout wages = wage.findViewById(R.id.details_wages_list);
        ((EditText) wages.getChildAt(0).findViewById(R.id.detailitem_amount)).setText("600");
        // Done is in the custom action bar; the wage screen finishing is the sign that the entered
        // amount was taken.
        wage.onClick(wage.getSupportActionBar().getCustomView().findViewById(R.id.wage_button_done));
        until(wage::isFinishing);

        // The pause and resume cycle replays what happens when the user comes back from the wage
        // screen.
        payController.pause().resume();
        settle();
        // A pay date in the past is refused; after OK the screen is usable and the first date previews.
        String payDate = Utility.getDateFormatInYearMonthDay(PayrollModel.instance().selectedDateContractor.getTime());
        // Request code 1 with a selectedDate extra delivers a chosen date; yesterday's ISO date is
        // always in the past.
        pay.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("selectedDate", LocalDate.now().minusDays(1).toString()));
        View previewButton = pay.getSupportActionBar().getCustomView().findViewById(R.id.payroll_button_preview);
        pay.onClick(previewButton);
        // The progress dialog shows first while Preview works; the wait ends once the latest
        // dialog is a different one and is showing, which is the refusal alert.
        until(() -> !(ShadowDialog.getLatestDialog() instanceof QBPProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString().contains("in the past"));
        // The progress dialog must already be dismissed when the refusal shows, or the screen
        // would stay blocked behind it.
        assertFalse(pay.progressDialog.isShowing());
        // The neutral button is the alert's OK; after it, the saved date is restored and Preview
        // is tried again.
        refused.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        pay.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("selectedDate", payDate));
        pay.onClick(previewButton);
        Intent previewIntent = nextStarted(pay);
        assertEquals(PreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        // Only the contractor's draft exists, and its net equals the 600 entered on the wage
        // screen.
        Paycheck[] drafts = PayrollModel.instance().getPendPayChecks();
        assertEquals(1, drafts.length);
        assertEquals(600f, drafts[0].netAmount, 0.001f);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        preview.onClick(preview.binding.payrollButtonApprove);
        Intent success = nextStarted(preview);
        assertEquals(ApproveSuccessMsgActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives the amount formatted as dollars with two decimals.
        assertEquals("$600.00", success.getStringExtra("dollarAmount"));
    }

    @Test
    public void cancelAfterTheWageScreenIsRecreatedUndoesTheEditedHours() throws Exception {
        PaySchedulesListActivity schedules = scheduleList();
        ((ListView) schedules.findViewById(R.id.schedules_list)).performItemClick(null, 0, 0);
        PayEmployeesActivity pay = Robolectric.buildActivity(PayEmployeesActivity.class, nextStarted(schedules)).setup().get();
        settle();
        // Position 0 opens the wage details of the first employee on the pay screen.
        pay.onItemClick(null, null, 0, 0);
        ActivityController<EmployeeWageDetailsActivity> wageController =
                Robolectric.buildActivity(EmployeeWageDetailsActivity.class, nextStarted(pay)).setup();
        settle();
        // The model's pay type is kept so its quantity can be compared after the screen is
        // recreated.
        Paytype wage = wageController.get().employee.activeWages.get(0);
        double before = wage.quantity;
        LinearLayout wages = wageController.get().findViewById(R.id.details_wages_list);
        ((EditText) wages.getChildAt(0).findViewById(R.id.detailitem_hours)).setText("99");

        // a rotation recreates the screen; Cancel still drops the edit
        wageController.recreate();
        settle();
        wageController.get().onClick(wageController.get().getSupportActionBar().getCustomView().findViewById(R.id.wage_button_cancel));
        // The quantity equals its value from before the edit to 99, so Cancel dropped the change
        // even across recreation.
        assertEquals(before, wage.quantity, 0.001);
    }
}
