/*
 * Runs the pay-run convertors on fixed JSON replies and checks the model objects they return.
 * Draft paychecks and contractor payments come back as Paycheck arrays, pay periods and employees
 * as lists, and tax payments and form filings due as TaxOrFormItemDue items. The tax convertor
 * also writes into the PayrollModel singleton, so its test reads PayrollModel.instance() after
 * each call. That test relies on each call replacing this state rather than adding to it.
 */
package com.intuit.ems.iopm.webservice.convertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intuit.ems.iopm.LoginFailureActivity;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/**
 * The convertors of the pay run, history and tax replies, on replies of the payroll stand-in for the
 * sample company (trimmed to one record where the rest repeats).
 */
@RunWith(RobolectricTestRunner.class)
public class PayRunRepliesTest {

    /**
     * One hourly paycheck. The gross of 1110.0 is 60 hours at 18.5, and the net of 891.88 is the
     * gross less 218.12 withheld. taxesWH arrives as a negative number.
     */
    private static final String DRAFT_PAYCHECKS = "{\"createDraftPaychecksResponse\":{\"return\":[{\"id\":900471,\"apiId\":\"P900471\",\"employee\":{\"id\":1002021},"
            + "\"checkDate\":\"2026-12-18T12:00:00+0000\",\"periodStartDate\":\"2026-11-30T12:00:00+0000\",\"periodEndDate\":\"2026-12-13T12:00:00+0000\","
            + "\"netCheckAmount\":891.88,\"grossAmount\":1110.0,\"isApproved\":false,\"isHistory\":false,\"ddType\":\"DirectDeposit\",\"ddAmount\":\"891.88\","
            + "\"ddAmount2\":\"0\",\"taxesWH\":-218.12,\"taxesEmployer\":-129.32,\"deductionsWH\":0.0,\"wageDetails\":[{\"wageItemId\":\"HOURLY_PAY\","
            + "\"wageName\":\"Hourly\",\"description\":\"Hourly\",\"hours\":60.0,\"rate\":18.5,\"wageAmount\":1110.0,\"employeeWageItemId\":1002211}],"
            + "\"taxDetails\":[{\"description\":\"Federal Income Tax\",\"taxType\":\"FIT\",\"taxAmount\":111.0,\"incomeSubjectToTax\":1110.0,\"isEmployer\":false},"
            + "{\"description\":\"Social Security\",\"taxType\":\"SS\",\"taxAmount\":68.82,\"incomeSubjectToTax\":1110.0,\"isEmployer\":false}],"
            + "\"sickAvailable\":16.0,\"vacationAvailable\":24.0}]}}";

    /**
     * One contractor payment with ddType NONE, no tax lines and two wage lines. Those lines, 600.0
     * and 25.5, add up to the 625.5 gross and net.
     */
    private static final String CONTRACTOR_PAYMENTS = "{\"createDraftContractorPaymentsResponse\":{\"return\":[{\"id\":900472,\"apiId\":\"P900472\","
            + "\"contractor\":{\"id\":1002031},\"checkDate\":\"2026-12-18T12:00:00+0000\",\"periodStartDate\":\"2026-12-18T12:00:00+0000\","
            + "\"periodEndDate\":\"2026-12-18T12:00:00+0000\",\"netCheckAmount\":625.5,\"grossAmount\":625.5,\"isApproved\":false,\"isHistory\":false,"
            + "\"ddType\":\"NONE\",\"ddAmount\":\"0\",\"ddAmount2\":\"0\",\"taxesWH\":0.0,\"taxesEmployer\":0.0,\"deductionsWH\":0.0,\"wageDetails\":["
            + "{\"wageItemId\":\"CONTRACTOR_PAYMENTS\",\"wageName\":\"Payment\",\"description\":\"Payment\",\"hours\":0.0,\"rate\":0.0,\"wageAmount\":600.0,\"employeeWageItemId\":1002311},"
            + "{\"wageItemId\":\"REIMBURSEMENT\",\"wageName\":\"Reimbursement\",\"description\":\"Reimbursement\",\"hours\":0.0,\"rate\":0.0,\"wageAmount\":25.5,\"employeeWageItemId\":1002312}],"
            + "\"taxDetails\":[],\"memo\":\"Nov\"}]}}";

    /**
     * Period start and end dates come as year/month/day objects, while payDate is an ISO timestamp
     * string. The first of the two entries is the later period.
     */
    private static final String PAY_PERIODS = "{\"getPayPeriodsByScheduleResponse\":{\"return\":[{\"periodStartDate\":{\"year\":2026,\"month\":11,\"day\":30},"
            + "\"periodEndDate\":{\"year\":2026,\"month\":12,\"day\":13},\"payDate\":\"2026-12-18T12:00:00+0000\"},{\"periodStartDate\":{\"year\":2026,\"month\":11,\"day\":16},"
            + "\"periodEndDate\":{\"year\":2026,\"month\":11,\"day\":29},\"payDate\":\"2026-12-04T12:00:00+0000\"}]}}";

    /**
     * One employee with two wage entries, hourly at 18.5 and overtime at 27.75 (1.5 times 18.5).
     * Both end up in activeWages, even though the overtime entry has a recurringAmount of 0.
     */
    private static final String EMPLOYEES = "{\"getEmployeeModelsLiteResponse\":{\"return\":[{\"id\":1002021,\"apiId\":\"E1002021\",\"version\":\"1\",\"payMethod\":\"DirectDeposit\","
            + "\"firstName\":\"Jamie\",\"lastName\":\"Cole\",\"employmentStatus\":\"Active\",\"payRateType\":\"Hourly\",\"isSetupForPayroll\":true,\"homeAddress\":{\"address1\":\"5 Market Street\","
            + "\"address2\":\"\",\"city\":\"San Jose\",\"state\":\"CA\",\"zip\":\"95113\",\"county\":\"SANTA CLARA\"},\"sickBalance\":16.0,\"vacationBalance\":24.0,\"salaryRate\":0.0,"
            + "\"salaryFrequency\":\"\",\"hireDate\":{\"year\":2025,\"month\":4,\"day\":26},\"timeSheetsTrackingEnabled\":false,\"emails\":[{\"email\":\"jamie@mail.example\",\"emailType\":\"Home\"}],"
            + "\"phones\":[{\"phoneNumber\":\"555-404-1001\",\"phoneType\":\"Mobile\"}],\"allWages\":[{\"id\":1002211,\"rate\":18.5,\"recurringAmount\":60.0,\"companyWageItem\":"
            + "{\"displayOrder\":1,\"wageItemId\":\"HOURLY_PAY\",\"name\":\"Hourly\",\"isPaidByHours\":true,\"rate\":18.5}},{\"id\":1002212,\"rate\":27.75,\"recurringAmount\":0.0,"
            + "\"companyWageItem\":{\"displayOrder\":2,\"wageItemId\":\"OVERTIME\",\"name\":\"Overtime\",\"isPaidByHours\":true,\"rate\":27.75}}],\"paychecks\":[]}]}}";

    /**
     * One tax payment due and one form filing due, both with jurisdiction FD, which the convertor
     * keeps. The last test replaces FD with PR in this text to turn both into unsupported items.
     */
    private static final String TAX_ITEMS_DUE = "{\"getPreComputedTaxItemsDueResponse\":{\"return\":{\"taxPaymentsDue\":[{\"taxItemDueId\":1002041,\"jurisdiction\":\"FD\","
            + "\"companyId\":1002001,\"taxDueDate\":\"2026-12-27T00:00:00-0800\",\"agencyDelinquentDate\":\"2026-12-27T00:00:00-0800\",\"periodStartDate\":\"2026-11-01T12:00:00-0800\","
            + "\"periodEndDate\":\"2026-11-30T12:00:00-0800\",\"createStatus\":0,\"canCreateManually\":true,\"dependencies\":[],\"isJITRequired\":false,\"taxPaymentDueId\":1002041,"
            + "\"taxPaymentGroupName\":\"Federal Taxes (941/944)\",\"taxPaymentGroupId\":1002041,\"isTaxPayment\":true,\"netCheckAmount\":1917.76,\"taxPaymentDetailModels\":["
            + "{\"id\":100204101,\"taxItemId\":1,\"description\":\"Federal Income Tax\",\"version\":1,\"taxAmount\":758.0},{\"id\":100204102,\"taxItemId\":2,"
            + "\"description\":\"Social Security\",\"version\":1,\"taxAmount\":469.96}],\"earliestPaymentDate\":\"2026-12-18T12:00:00-0800\",\"latestPaymentDate\":\"2026-12-24T12:00:00-0800\","
            + "\"paymentDate\":\"2026-12-24T12:00:00-0800\",\"overdue\":false,\"useBackupEServices\":false,\"createElectronicallyStatus\":0,\"createElectronicallyStatusMessage\":\"\"}],"
            + "\"formFilingsDue\":[{\"taxItemDueId\":1002042,\"jurisdiction\":\"FD\",\"companyId\":1002001,\"taxDueDate\":\"2027-01-06T00:00:00-0800\","
            + "\"agencyDelinquentDate\":\"2027-01-06T00:00:00-0800\",\"periodStartDate\":\"2026-07-01T12:00:00-0700\",\"periodEndDate\":\"2026-09-30T12:00:00-0700\",\"createStatus\":0,"
            + "\"canCreateManually\":true,\"dependencies\":[],\"isJITRequired\":false,\"formId\":1002042,\"formDisplayName\":\"941\",\"createElectronicallyStatus\":0,"
            + "\"createElectronicallyStatusMessage\":\"E-file\",\"isJITDataSaved\":false}]}}}";

    /**
     * setup() drives the activity through create, start and resume before every test.
     */
    @Before
    public void screenInFront() {
        // people parsed from a reply get the front screen's default avatar
        Robolectric.buildActivity(LoginFailureActivity.class).setup();
    }

    @Test
    public void draftPaychecksAndContractorPaymentsKeepPersonAmountsAndDeposit() throws Exception {
        // The reply's return array maps to the Paycheck array in order, so index 0 is the single
        // paycheck in the reply.
        Paycheck check = GetPreviewPaychecksLiteConvertor.toModel(DRAFT_PAYCHECKS)[0];
        // personId is taken from the id of the nested employee object.
        assertEquals(1002021, check.personId);
        assertEquals("P900471", check.apiId);
        assertEquals(1110f, check.grossAmount, 0.001f);
        assertEquals(891.88f, check.netAmount, 0.001f);
        // taxesWH of -218.12 becomes a positive taxWithHold of 218.12, which is compared as a
        // double while the amounts above are floats.
        assertEquals(218.12, check.taxWithHold, 0.001);
        // ddType DirectDeposit is shown by getPayMethod as "Direct Deposit".
        assertEquals("Direct Deposit", check.getPayMethod());
        assertFalse(check.isApproved);
        assertEquals(1, check.payItems.size());
        assertEquals(2, check.taxDetails.size());
        assertNull(check.warning);

        // Contractor payments use a different convertor but the same Paycheck type, and the person
        // id comes from the contractor object.
        Paycheck payment = GetCreatePaymentsConvertor.toModel(CONTRACTOR_PAYMENTS)[0];
        assertEquals(1002031, payment.personId);
        assertEquals("Nov", payment.memo);
        assertNull(payment.warning);
        // ddType NONE reads as "Paper Check".
        assertEquals("Paper Check", payment.getPayMethod());
        assertEquals(625.5f, payment.netAmount, 0.001f);
        assertEquals(2, payment.payItems.size());
    }

    @Test
    public void payPeriodsAndEmployeesOfASchedule() throws Exception {
        List<PayPeriod> periods = GetPayPeriodByScheduleConvertor.toModel(PAY_PERIODS);
        assertEquals(2, periods.size());
        // The reply's month 11 comes out as Calendar.NOVEMBER (10), so the convertor turns
        // one-based months into Calendar's zero-based months.
        assertEquals(Calendar.NOVEMBER, periods.get(0).periodStartDate.get(Calendar.MONTH));
        assertEquals(30, periods.get(0).periodStartDate.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.DECEMBER, periods.get(0).periodEndDate.get(Calendar.MONTH));
        // payDate, parsed from a timestamp string, falls after periodEndDate, parsed from a date
        // object, so the two formats are read onto one timeline.
        assertTrue(periods.get(0).payDate.after(periods.get(0).periodEndDate));
        // A return that is an empty string instead of an array yields null, not an empty list.
        assertNull(GetPayPeriodByScheduleConvertor.toModel("{\"getPayPeriodsByScheduleResponse\":\"\"}"));

        Employee jamie = GetEmployeeModelsLiteConvertor.toModel(EMPLOYEES).get(0);
        assertEquals(1002021, jamie.id);
        assertEquals("Jamie", jamie.firstName);
        // An employmentStatus of "Active" maps to the EmploymentStatus constant of the same name.
        assertEquals(Employee.EmploymentStatus.Active, jamie.empStatus);
        assertEquals("Hourly", jamie.payRateType);
        assertEquals(2, jamie.activeWages.size());
    }

    @Test
    public void taxItemsDueKeepSupportedJurisdictionsOnly() throws Exception {
        List<TaxOrFormItemDue> due = GetPreComputedTaxItemsDueConvertor.toModel(TAX_ITEMS_DUE);
        assertEquals(2, due.size());
        // Tax payments due are also indexed in taxPaymentsDueById, which is keyed by Long, hence
        // 1002041L.
        assertTrue(PayrollModel.instance().taxPaymentsDueById.get(1002041L) != null);
        assertTrue(PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue.isEmpty());
        // Items are picked by type rather than by position, so the test does not depend on
        // payments being listed before forms.
        TaxOrFormItemDue payment = due.stream().filter(item -> item.type == TaxOrFormItemDue.Type.TAX).findFirst().get();
        assertEquals(1917.76, payment.getNetCheckAmount(), 0.001);
        assertEquals(2, payment.getTaxPaymentDetails().size());
        // A form filing's getName gives its formDisplayName, here "941".
        assertTrue(due.stream().anyMatch(item -> item.type == TaxOrFormItemDue.Type.FORM && "941".equals(item.getName())));

        // String.replace changes every occurrence, so both items move to PR and the returned list
        // is empty.
        List<TaxOrFormItemDue> abroad = GetPreComputedTaxItemsDueConvertor.toModel(TAX_ITEMS_DUE.replace("\"jurisdiction\":\"FD\"", "\"jurisdiction\":\"PR\""));
        assertTrue(abroad.isEmpty());
        // The PR items leave one entry in mUnsupportedJurisdictionWithTaxItemDue. The FD payment
        // from the first call is gone from taxPaymentsDueById, which shows that each call resets
        // both.
        assertEquals(1, PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue.size());
        assertEquals(0, PayrollModel.instance().taxPaymentsDueById.size());
    }
}
