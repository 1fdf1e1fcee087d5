/*
 * Holds a calendar in the America/Los_Angeles time zone, set either to now or from the date and
 * time parts of a JSON object.
 */
package com.intuit.ems.iopm.model;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DateTimeModel {
    public Calendar date;

    public DateTimeModel() {
        date = GregorianCalendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    public DateTimeModel(JSONObject json) throws JSONException {
        // Starts from the current time, so any part missing from the JSON keeps its present value.
        date = new GregorianCalendar(TimeZone.getTimeZone("America/Los_Angeles"));

        // HOUR is the 12-hour field, so hour 15 becomes 3, and with ampm PM it gives 3 PM.
        if (json.has("hour")) date.set(GregorianCalendar.HOUR, json.getInt("hour") % 12);
        if (json.has("minute")) date.set(GregorianCalendar.MINUTE, json.getInt("minute"));
        if (json.has("second")) date.set(GregorianCalendar.SECOND, json.getInt("second"));

        if (json.has("ampm")) {
            if (json.getString("ampm").equals("PM")) date.set(GregorianCalendar.AM_PM, GregorianCalendar.PM);
            else date.set(GregorianCalendar.AM_PM, GregorianCalendar.AM);
        }

        if (json.has("year")) date.set(GregorianCalendar.YEAR, json.getInt("year"));
        // Calendar months count from zero, so month 3 is stored as 2, which is March.
        if (json.has("month")) date.set(GregorianCalendar.MONTH, json.getInt("month") - 1);
        if (json.has("day")) date.set(GregorianCalendar.DATE, json.getInt("day"));
    }
}
