/*
 * Builds the request body for the payroll-summary-by-period call and turns its response into
 * Paycheck objects. toJsonString nests the schedule id and the two date objects under one
 * operation key. toModel unwraps the response object, reads its "return" array and builds one
 * Paycheck per element. Both methods rethrow JSONException as WebserviceException, so callers
 * handle a single exception type.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Used to convert json objects between Java and JSON
 */
public class GetPayrollSummaryConvertor {

    /**
     * Produces {"getPayrollSummaryByPeriod":{"payScheduleId":..., "periodStartDate":...,
     * "periodEndDate":...}}, with the date arguments embedded as nested objects as given.
     */
    public static String toJsonString(long payScheduleId, JSONObject beginDate, JSONObject endDate) throws WebserviceException {
        JSONObject child = new JSONObject();
        JSONObject parent = new JSONObject();
        try {
            child.put("payScheduleId", payScheduleId);
            child.put("periodStartDate", beginDate);
            child.put("periodEndDate", endDate);
            parent.put("getPayrollSummaryByPeriod", child);
        } catch (JSONException jex) {
            throw new WebserviceException(jex);
        }

        return parent.toString();
    }

    public static List<Paycheck> toModel(String jsonString) throws WebserviceException {
        try {
            JSONTokener tokener = new JSONTokener(jsonString);
            JSONObject json = (JSONObject) tokener.nextValue();

            JSONObject jsonPaychecks;
            // The response value must be exactly a JSONObject. Any other value, such as a string,
            // raises a JSONException whose message reaches the caller inside the
            // WebserviceException thrown by the catch below.
            if (json.get("getPayrollSummaryByPeriodResponse").getClass() == JSONObject.class) {
                jsonPaychecks = (JSONObject) json.get("getPayrollSummaryByPeriodResponse");
            } else {
                throw new JSONException("Problem loading payroll summary at this time. Please try again later.");
            }

            // Re-parses the response object from its own text. Its "return" entry is then read as
            // a JSON array, and an empty array yields an empty list.
            tokener = new JSONTokener(jsonPaychecks.toString());
            json = (JSONObject) tokener.nextValue();
            JSONArray jsonArray = (JSONArray) json.get("return");

            List<Paycheck> returnPaychecks = new ArrayList<Paycheck>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject paycheckJson = jsonArray.getJSONObject(i);
                Paycheck newPaycheck = new Paycheck(paycheckJson);
                returnPaychecks.add(newPaycheck);
            }

            return returnPaychecks;
        } catch (JSONException jex) {
            throw new WebserviceException(jex);
        }
    }

}
