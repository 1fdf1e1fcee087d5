/*
 * Signs in with AppSteps, loads the taxes and forms due into PayrollModel, and drives the tax
 * list, the 941 form's detail screen, the PDF viewer intent and the E-file confirmation.
 * ShadowPdfRenderer is registered as a shadow for every test in the class. State passes through
 * PayrollModel: mTaxItemsDue lists what is due, and mSelectedTaxOrFormPayment holds the filing's
 * creation status.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.ShadowPdfRenderer;
import com.intuit.ems.iopm.testsupport.StandIns;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * On Harbor Street Bakery (alice signed in): the tax list (as the home screen's TaxListTask opens it after
 * loadTaxItemsDue) opens the 941 form, whose PDF opens in a viewer and whose E-file button files it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfRenderer.class)
public class TaxesJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void signIn() throws Exception {
        AndroidKeyStoreStandIn.install();
        AppSteps.signedInHome();
        // The tax list is built from mTaxItemsDue, so the items are loaded before the activity is
        // created.
        PayrollModel.instance().loadTaxItemsDue();
    }

    @Test
    public void viewAndEFileTheQuarterlyForm() throws Exception {
        // External storage is marked mounted so the PDF can be written under the app's external
        // downloads directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TaxListActivity list = Robolectric.buildActivity(TaxListActivity.class, new Intent()).setup().get();
        LinearLayout rows = list.findViewById(R.id.tax_and_forms_list);
        // -1 means no 941 was found; the loop keeps the index of the last item that is a FORM
        // named 941.
        int form = -1;
        for (int i = 0; i < PayrollModel.instance().mTaxItemsDue.size(); i++) {
            TaxOrFormItemDue item = PayrollModel.instance().mTaxItemsDue.get(i);
            if (item.type == TaxOrFormItemDue.Type.FORM && "941".equals(item.getName())) form = i;
        }
        assertTrue("no 941 due", form >= 0);
        // The test relies on each row's view id being its index in mTaxItemsDue, so
        // findViewById(form) finds the 941 row.
        rows.findViewById(form).performClick();
        Intent detailIntent = nextStarted(list);
        assertEquals(TaxPaymentAndFilingActivity.class.getName(), detailIntent.getComponent().getClassName());

        TaxPaymentAndFilingActivity detail = Robolectric.buildActivity(TaxPaymentAndFilingActivity.class, detailIntent).setup().get();
        View pdf = detail.findViewById(R.id.view_pdf_button);
        assertTrue("no view-PDF button", pdf.isShown());
        pdf.performClick();
        Intent viewer = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer intent alone is not enough: TaxForms.pdf must also exist in the external
        // downloads directory with some content.
        assertTrue(new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "TaxForms.pdf").length() > 0);

        View eFile = detail.getSupportActionBar().getCustomView().findViewById(R.id.taxdetails_button_epay);
        assertTrue("no E-file button", eFile.isShown());
        eFile.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the filing; settle waits for it to complete and for the due
        // list to change.
        settle();
        // Filing must remove every 941 form from the due list, so the count of matching items is
        // zero.
        assertEquals("941 was not filed", 0, PayrollModel.instance().mTaxItemsDue.stream()
                .filter(item -> item.type == TaxOrFormItemDue.Type.FORM && "941".equals(item.getName())).count());
        // Any creation status passes except FAILED.
        assertFalse("FAILED".equals(PayrollModel.instance().mSelectedTaxOrFormPayment.getCreationStatus()));
    }
}
