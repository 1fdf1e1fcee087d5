/*
 * Robolectric tests of PaydayUtil helpers. They cover the JSON date and date-time models, picking
 * one paycheck warning out of several, and building the tax form PDF URL. They also check which
 * jurisdiction codes count as supported. Each test calls the static helpers directly, with no
 * shared state.
 */
package com.intuit.ems.iopm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;

/** The date, warning and URL rules that the pay run, pay history and tax screens send and show. */
@RunWith(RobolectricTestRunner.class)
public class PaydayUtilTest {

    @Test
    public void dateModelsCountMonthsFromOneAndHoursOnATwelveHourClock() throws Exception {
        // 12:30:15 on 9 January. The model counts the month from 1, and the plain date model
        // carries no hour field.
        Calendar payDay = new GregorianCalendar(2026, Calendar.JANUARY, 9, 12, 30, 15);
        JSONObject date = PaydayUtil.getDateModel(payDay);
        assertEquals(2026, date.getInt("year"));
        assertEquals(1, date.getInt("month"));
        assertEquals(9, date.getInt("day"));
        assertFalse(date.has("hour"));

        JSONObject dateTime = PaydayUtil.getDateTimeModel(payDay);
        // On the twelve-hour clock noon gives hour 0 with "PM", while 11:59 gives "AM".
        assertEquals(0, dateTime.getInt("hour"));
        assertEquals(30, dateTime.getInt("minute"));
        assertEquals(15, dateTime.getInt("second"));
        assertEquals("PM", dateTime.getString("ampm"));
        assertEquals("AM", PaydayUtil.getDateTimeModel(new GregorianCalendar(2026, Calendar.DECEMBER, 31, 11, 59)).getString("ampm"));
    }

    @Test
    public void theMostUrgentPaycheckWarningWins() {
        // The ACHLate warning is returned whole, text after "&" included, though pto_warning comes
        // first in the set. So priority, not insertion order, decides.
        assertEquals("ACHLate&Jamie", PaydayUtil.reduceWarningsPerPriority(
                new LinkedHashSet<>(Arrays.asList("pto_warning&Robin", "ACHLate&Jamie", "PFLate&Casey"))));
        assertEquals("Generic&x", PaydayUtil.reduceWarningsPerPriority(
                new LinkedHashSet<>(Arrays.asList("Unheard&y", "Generic&x"))));
        // When only an unknown type is left, a client-side generic warning is returned instead. A
        // null set gives an empty string.
        assertEquals("Generic_warning_client_side", PaydayUtil.reduceWarningsPerPriority(
                new LinkedHashSet<>(Arrays.asList("Unheard&y"))));
        assertEquals("", PaydayUtil.reduceWarningsPerPriority(null));
    }

    @Test
    public void taxFormPdfUrlAndSupportedJurisdictions() {
        // The URL is built from the legacy server URL, then the servlet path and the query: the
        // form id, both period dates and isEFile=true.
        String url = PaydayUtil.getTaxPDFUrl(org.robolectric.RuntimeEnvironment.getApplication(), false, true, 42, "04-01-2026", "06-30-2026");
        assertTrue(url, url.startsWith(PaydayUtil.getLegacyServerURL(org.robolectric.RuntimeEnvironment.getApplication())));
        assertTrue(url, url.endsWith("servlet/ViewPdfForm?formId=42&periodStart=04-01-2026&periodEnd=06-30-2026&isEFile=true"));
        // Two-letter codes such as FD and CA are accepted, but PR is not; a full state name and
        // null are refused.
        assertTrue(PaydayUtil.isJurisdictionSupported("FD"));
        assertTrue(PaydayUtil.isJurisdictionSupported("CA"));
        assertFalse(PaydayUtil.isJurisdictionSupported("PR"));
        assertFalse(PaydayUtil.isJurisdictionSupported("California"));
        assertFalse(PaydayUtil.isJurisdictionSupported(null));
    }
}
