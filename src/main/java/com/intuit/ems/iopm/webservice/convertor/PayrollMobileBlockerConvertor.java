/*
 * Builds the fixed request body for the payroll mobile blockers call and reads one string back
 * from its reply. The reply carries its payload as a JSON string inside the outer object, so
 * toModel parses twice: first the outer object, then the inner text, whose return value it hands
 * back.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
* Convertor for Payroll Mobile Blockers service
 */
public class PayrollMobileBlockerConvertor {
    /**
     * Takes no input. Example output:
     * {"getPayrollMobileBlockers":{"allowSecondPaycheck":true,"allowPeriodChange":true,"numPriorPeriodsForUnapprovedCheck":5}},
     * though key order may vary.
     */
    public static String toJsonString() throws WebserviceException {
        JSONObject json = new JSONObject();
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("allowSecondPaycheck", true);
            jsonData.put("allowPeriodChange", true);
            jsonData.put("numPriorPeriodsForUnapprovedCheck", 5);
            json.put("getPayrollMobileBlockers", jsonData);
        } catch(JSONException je) {
            throw new WebserviceException(je);
        }
        return json.toString();
    }

    public static String toModel(String dataStr) throws WebserviceException {
        String custNumber = null;
        try {
            JSONObject jsonObj = (JSONObject) new JSONTokener(dataStr).nextValue();
            // getPayrollMobileBlockersResponse holds JSON as text, not as an object. An empty
            // string skips the second parse, and the method returns null.
            String str = jsonObj.getString("getPayrollMobileBlockersResponse");
            if(str.length() > 0) {
                JSONObject returnObj = (JSONObject) new JSONTokener(str).nextValue();
                custNumber = returnObj.getString("return");
            }
        } catch(JSONException je) {
            throw new WebserviceException(je);
        }
        return custNumber;
    }
}
