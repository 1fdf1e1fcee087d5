/*
 * Builds the timesheet-hours request for a list of employees over a date range, and maps the reply
 * to one EmployeeTimeTrackingInfo per returned element. The key constants serve both directions,
 * so request and response names are kept in one place. Every JSONException is rethrown as
 * WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.EmployeeTimeTrackingInfo;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetTimeTrackingHoursConverter {

    private static final String TIME_TRACKING_HOURS = "getTimesheetTrackingHours";
    private static final String TIME_TRACKING_HOURS_RESPONSE = "getTimesheetTrackingHoursResponse";
    private static final String EMPLOYEE_IDS = "employeeIds";
    private static final String PERIOD_START_DATE = "periodStartDate";
    private static final String PERIOD_END_DATE = "periodEndDate";
    private static final String RETURN = "return";

    public static String toJsonString(List<Long> employeeIds, String startDate, String endDate) throws WebserviceException {
        try {
            JSONObject child = new JSONObject();
            JSONObject parent = new JSONObject();
            // The ids become a JSON array of numbers. The dates are sent as plain strings rather
            // than embedded date objects.
            child.put(EMPLOYEE_IDS, new JSONArray(employeeIds));
            child.put(PERIOD_START_DATE, startDate);
            child.put(PERIOD_END_DATE, endDate);
            parent.put(TIME_TRACKING_HOURS, child);
            return parent.toString();
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
    }

    public static List<EmployeeTimeTrackingInfo> toModel(String jsonString) throws WebserviceException {

        try {
            JSONTokener tokener = new JSONTokener(jsonString);
            JSONObject json = (JSONObject) tokener.nextValue();
            // The response must be an object holding a "return" array. A missing key or a value of
            // another type throws JSONException, which becomes WebserviceException; an empty array
            // yields an empty list.
            JSONArray timeTrackingHoursArray = json.getJSONObject(TIME_TRACKING_HOURS_RESPONSE).getJSONArray(RETURN);

            List<EmployeeTimeTrackingInfo> returnList = new ArrayList<EmployeeTimeTrackingInfo>();
            for (int i = 0; i < timeTrackingHoursArray.length(); i++) {
                EmployeeTimeTrackingInfo employeeHourInfo = new EmployeeTimeTrackingInfo(timeTrackingHoursArray.getJSONObject(i));
                returnList.add(employeeHourInfo);
            }
            return returnList;
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
    }
}
