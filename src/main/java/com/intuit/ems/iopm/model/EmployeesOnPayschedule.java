package com.intuit.ems.iopm.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One entry of a company container's "employeesByPayschedule": a pay schedule id and the employees
 * paid on it.
 */
public class EmployeesOnPayschedule {
    public long payScheduleId;
    public ArrayList<Employee> employees = new ArrayList<>();

    public EmployeesOnPayschedule(JSONObject attributes) throws JSONException {
        payScheduleId = attributes.getLong("payScheduleId");
        if (attributes.has("employees")) {
            JSONArray employeesData = attributes.getJSONArray("employees");
            for (int i = 0; i < employeesData.length(); i++) {
                employees.add(new Employee(employeesData.getJSONObject(i)));
            }
        }
    }
}
