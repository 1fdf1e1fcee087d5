/*
 * Checks the company-container, sample-company and version convertors on well-formed and broken
 * JSON. Helper methods build the nested parts of a container reply: a date object, a weekly pay
 * schedule, and a pay-period entry keyed by schedule id. GetCompanyContainersConvertor returns a
 * list, while SampleCompanyConvertor installs the company in PayrollModel, so its tests read the
 * singleton afterwards. A broken reply must raise WebserviceException, and a broken sample reply
 * must leave the open company unchanged.
 */
package com.intuit.ems.iopm.webservice.convertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.intuit.ems.iopm.model.ClientVersionModel;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The convertors of the sign-in, test-drive and version replies, on replies as the payroll service sends them and on broken ones. */
@RunWith(RobolectricTestRunner.class)
public class ReplyConvertorsTest {

    private static String date(int year, int month, int day) {
        return "{\"year\":" + year + ",\"month\":" + month + ",\"day\":" + day + "}";
    }

    /**
     * The end date is six days after the start and the next pay day eleven days after it. For
     * startDay 7 that gives days 13 and 18, so startDay must leave startDay + 11 a real day of the
     * month.
     */
    private static String schedule(long id, String description, int startDay) {
        return "{\"id\":" + id + ",\"description\":\"" + description + "\",\"payFrequency\":\"Weekly\",\"periodStartDate\":" + date(2026, 12, startDay)
                + ",\"periodEndDate\":" + date(2026, 12, startDay + 6) + ",\"nextPayDay\":" + date(2026, 12, startDay + 11)
                + ",\"numberOfActiveEmployees\":2,\"numberOfEmployeesPaidInCurrentPeriod\":0}";
    }

    /**
     * One pastAndFuturePayPeriods entry: key is the schedule id and value holds a single period.
     * The payDate day is spliced into the timestamp as text, and startDay + 11 is two digits for
     * any startDay from 1 to 20.
     */
    private static String periods(long scheduleId, int startDay) {
        return "{\"key\":" + scheduleId + ",\"value\":{\"item\":[{\"periodStartDate\":" + date(2026, 12, startDay) + ",\"periodEndDate\":"
                + date(2026, 12, startDay + 6) + ",\"payDate\":\"2026-12-" + (startDay + 11) + "T12:00:00+0000\"}]}}";
    }

    @Test
    public void companyContainersTakeTheirPayPeriodsBlockersAndBillingTerms() throws Exception {
        String reply = "{\"getCompanyContainersResponse\":{\"return\":["
                + "{\"companyModel\":{\"id\":\"4100001\",\"businessName\":\"Harbor Street Bakery\",\"realmId\":\"9130355000000101\",\"isActive\":true,"
                + "\"primaryContact\":{\"eMailAddress\":\"owner@harbor-bakery.example\",\"firstName\":\"Dana\"},\"workLocations\":[{\"state\":\"CA\"}]},"
                + "\"pastAndFuturePayPeriods\":{\"entry\":[" + periods(7002, 14) + "," + periods(7001, 7) + "]},"
                + "\"paySchedules\":[" + schedule(7001, "Weekly bakery crew", 7) + "," + schedule(7002, "Office", 14) + "],\"isFirm\":false},"
                + "{\"companyModel\":{\"id\":\"4100002\",\"businessName\":\"Cedar Ridge Landscaping\",\"isActive\":true,\"hasAcceptedBillingTerms\":false},"
                + "\"payrollMobileBlockers\":\"Direct deposit setup is incomplete.\"}]}}";

        List<CompanyContainer> containers = GetCompanyContainersConvertor.toModel(reply);

        CompanyContainer bakery = containers.get(0), landscaping = containers.get(1);
        // The first container, with schedules and periods, counts as fully loaded. The second,
        // with only a company model and a blocker, does not.
        assertTrue(bakery.isFullyLoaded);
        assertFalse(landscaping.isFullyLoaded);
        assertEquals("owner@harbor-bakery.example", bakery.companyModel.emailId);
        // hasActiveEmployees is true for the company whose schedules report active employees and
        // false for the one that has no schedules.
        assertTrue(bakery.companyModel.hasActiveEmployees);
        assertEquals(7001, bakery.paySchedules[0].id);
        // Periods are matched to schedules by key, not by position. The entries list 7002 first,
        // yet schedule 7001 gets the period starting on day 7 and 7002 the one starting on day 14.
        assertEquals(7, bakery.paySchedules[0].payPeriodsByPaySchedule.getPayPeriods().get(0).periodStartDate.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, bakery.paySchedules[1].payPeriodsByPaySchedule.getPayPeriods().get(0).periodStartDate.get(Calendar.DAY_OF_MONTH));
        // hasAcceptedBillingTerms is true when the reply omits it and false when the reply says
        // false.
        assertTrue(bakery.companyModel.hasAcceptedBillingTerms);
        assertFalse(landscaping.companyModel.hasAcceptedBillingTerms);
        assertEquals("Direct deposit setup is incomplete.", landscaping.companyModel.blocker);
        assertFalse(landscaping.companyModel.hasActiveEmployees);
        assertNull(landscaping.paySchedules);
    }

    @Test
    public void brokenCompanyContainerRepliesAreServiceErrors() {
        // Each reply must throw: an empty reply, a response without return, a container without
        // companyModel, and a company whose primaryContact lacks eMailAddress.
        for (String reply : new String[]{"", "{\"getCompanyContainersResponse\":{}}",
                "{\"getCompanyContainersResponse\":{\"return\":[{\"paySchedules\":[]}]}}",
                "{\"getCompanyContainersResponse\":{\"return\":[{\"companyModel\":{\"id\":\"1\",\"primaryContact\":{\"firstName\":\"Dana\"}}}]}}"}) {
            try {
                GetCompanyContainersConvertor.toModel(reply);
                fail("accepted " + reply);
            } catch (WebserviceException expected) {
                // Only the empty reply's message is pinned, as "Incorrect credentials.".
                if (reply.isEmpty()) assertEquals("Incorrect credentials.", expected.getMessage());
            }
        }
    }

    @Test
    public void sampleCompanyBecomesTheOpenCompany() throws Exception {
        // The sample becomes both the current company model and the first entry of the company
        // list. It is marked isSample, and its business address becomes its address.
        SampleCompanyConvertor.toModel("{\"createSampleResponse\":{\"return\":{\"id\":\"1001001\",\"businessName\":\"Sample Coffee Cart\",\"isActive\":true,"
                + "\"primaryContact\":{\"eMailAddress\":\"sample@payroll-sample.example\",\"firstName\":\"Sample\"},\"businessAddress\":{\"state\":\"CA\"}}}}");

        CompanyModel sample = PayrollModel.instance().getCompModel();
        assertEquals("Sample Coffee Cart", sample.businessName);
        assertTrue(sample.isSample);
        assertEquals("sample@payroll-sample.example", sample.emailId);
        assertEquals("CA", sample.address.state);
        assertSame(sample, PayrollModel.instance().getCompanyModels().get(0));
    }

    @Test
    public void sampleCompanyWithoutItsContactOrReplyIsAServiceErrorAndChangesNothing() throws Exception {
        // A valid first call opens the company named "Kept", the baseline that the broken replies
        // below must not change.
        SampleCompanyConvertor.toModel("{\"createSampleResponse\":{\"return\":{\"id\":\"1\",\"businessName\":\"Kept\",\"primaryContact\":{\"eMailAddress\":\"a@b.example\"}}}}");
        // The second reply lacks primaryContact and is rejected just like the empty reply.
        for (String reply : new String[]{"", "{\"createSampleResponse\":{\"return\":{\"id\":\"2\",\"businessName\":\"Lost\"}}}"}) {
            try {
                SampleCompanyConvertor.toModel(reply);
                fail("accepted " + reply);
            } catch (WebserviceException expected) {
                assertEquals("Kept", PayrollModel.instance().getCompModel().businessName);
            }
        }
    }

    @Test
    public void latestVersionInfoIsReadAndAnUnexpectedShapeKeepsTheReply() throws Exception {
        ClientVersionModel info = GetLatestVersionInfoConvertor.toModel("{\"getLatestVersionInfoResponse\":{\"return\":"
                + "{\"latestClientVersion\":\"10.1.1\",\"latestClientOSVersion\":\"7.0\",\"lastSupportedVersion\":\"10.0\"}}}");
        assertEquals("10.1.1", info.getLatestClientVersion());
        assertEquals("7.0", info.getLatestClientOSVersion());
        assertEquals("10.0", info.getLastSupportedVersion());

        // A return that is a string instead of an object is rejected, and the exception carries
        // the whole reply text as its message.
        String oddShape = "{\"getLatestVersionInfoResponse\":{\"return\":\"10.1.1\"}}";
        try {
            GetLatestVersionInfoConvertor.toModel(oddShape);
            fail("accepted " + oddShape);
        } catch (WebserviceException expected) {
            assertEquals(oddShape, expected.getMessage());
        }
    }
}
