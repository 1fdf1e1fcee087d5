package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static com.intuit.ems.iopm.testsupport.Screens.testDrive;
import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.testsupport.StandIns;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J12 on the sample company: the tax list (as the home screen's TaxListTask opens it after
 * loadTaxItemsDue) opens the 941 form, whose e-file moves it out of the items due.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxesJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void createSampleCompany() throws Exception {
        testDrive();
        PayrollModel.instance().loadTaxItemsDue();
    }

    @Test
    public void viewAndEFileTheQuarterlyForm() throws Exception {
        TaxListActivity list = Robolectric.buildActivity(TaxListActivity.class, new Intent()).setup().get();
        LinearLayout rows = list.findViewById(R.id.tax_and_forms_list);
        int form = -1;
        for (int i = 0; i < PayrollModel.instance().mTaxItemsDue.size(); i++) {
            if (PayrollModel.instance().mTaxItemsDue.get(i).type == TaxOrFormItemDue.Type.FORM) form = i;
        }
        assertTrue("no form due", form >= 0);
        rows.findViewById(form).performClick();
        Intent detailIntent = nextStarted(list);
        assertEquals(TaxPaymentAndFilingActivity.class.getName(), detailIntent.getComponent().getClassName());

        TaxPaymentAndFilingActivity detail = Robolectric.buildActivity(TaxPaymentAndFilingActivity.class, detailIntent).setup().get();
        detail.onClick(detail.getSupportActionBar().getCustomView().findViewById(R.id.taxdetails_button_epay));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("941 was not filed", 0, PayrollModel.instance().mTaxItemsDue.stream()
                .filter(item -> item.type == TaxOrFormItemDue.Type.FORM && "941".equals(item.getName())).count());
        assertFalse("FAILED".equals(PayrollModel.instance().mSelectedTaxOrFormPayment.getCreationStatus()));
    }
}
