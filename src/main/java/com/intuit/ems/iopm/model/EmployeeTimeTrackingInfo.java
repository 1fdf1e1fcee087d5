/*
 * Reads an employee id and a whole-number total of tracked hours from JSON; if either key is
 * missing, JSONException is thrown.
 */
package com.intuit.ems.iopm.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeTimeTrackingInfo {

    private static final String TOTAL_TT_HOURS = "totalTTHours";
    private static final String EMPLOYEE_ID = "employeeId";
    public long employeeID;
    public int totalTTHours;

    public EmployeeTimeTrackingInfo(JSONObject obj) throws JSONException {
        employeeID = obj.getLong(EMPLOYEE_ID);
        totalTTHours = obj.getInt(TOTAL_TT_HOURS);

    }
}
