/*
 * Builds a calculateNetPay request from three period dates and one employee's pay info, and reads
 * the computed net pay back out of the reply. The dates go in as JSON objects the caller has
 * already built. The pay info is serialized by Gson and re-parsed so that it nests as an object.
 * The reply is expected to look like {"calculateNetPayResponse":{"return":<number>}}.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.model.EmployeePayInfoModelLite;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CalculateNetPayConvertor {

    private final static String CALCULATE_NET_PAY = "calculateNetPay";
    private final static String PERIOD_START_DATE = "periodStartDate";
    private final static String PERIOD_END_DATE = "periodEndDate";
    private final static String CHECK_DATE = "checkDate";
    private final static String EMPLOYEE_PAY_INFO = "employeePayInfo";
    private final static String CALCULATE_NET_PAY_RESPONSE = "calculateNetPayResponse";
    private final static String RETURN = "return";

    public static String toJsonString(JSONObject pdStartDate, JSONObject pdEndDate,JSONObject dtCurrent, EmployeePayInfoModelLite employeePayInfoModelLite) throws WebserviceException {
        JSONObject calculateNetPayJsonObj = new JSONObject();
        JSONObject jsonFinalObj = new JSONObject();
        Gson gson = new Gson();
        // Re-parsing the Gson text into a JSONObject nests the pay info as an object rather than
        // as a quoted string.
        String employeePayInfo = gson.toJson(employeePayInfoModelLite);
        try {
            calculateNetPayJsonObj.put(PERIOD_START_DATE, pdStartDate);
            calculateNetPayJsonObj.put(PERIOD_END_DATE, pdEndDate);
            calculateNetPayJsonObj.put(CHECK_DATE, dtCurrent);
            calculateNetPayJsonObj.put(EMPLOYEE_PAY_INFO, new JSONObject(employeePayInfo));
            // This flag is sent as true on every request.
            calculateNetPayJsonObj.put("skipSalariedHoursAdjustment", true );
            jsonFinalObj.put(CALCULATE_NET_PAY, calculateNetPayJsonObj);
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }

        return jsonFinalObj.toString();
    }

    /**
     * For example, {"calculateNetPayResponse":{"return":1234.5}} gives 1234.5. A missing key or a
     * non-numeric value raises a JSONException, which is wrapped in a WebserviceException.
     */
    public static double toModel(String jsonResult)
            throws WebserviceException {
        double netPay = 0;
        JSONObject triggerResultJSON;
        try {
            JSONObject cmpContainerJsonObj = (JSONObject) new JSONTokener(jsonResult).nextValue();
            triggerResultJSON = (JSONObject) cmpContainerJsonObj.get(CALCULATE_NET_PAY_RESPONSE);
            JSONObject checkContainerelements = (JSONObject) new JSONTokener(
                    triggerResultJSON.toString()).nextValue();
            // getDouble also converts a numeric string such as "1234.5".
            netPay = checkContainerelements.getDouble(RETURN);

        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
        return netPay;
    }

}
