/*
 * Reads a service reply and, when it holds a top-level "Fault" object, copies faultcode and
 * faultstring into a Fault. When a detail.PayrollWebServiceException is also present, its code and
 * message are copied too. Empty text, or a JSON object without "Fault", gives null.
 */
package com.intuit.ems.iopm.webservice.convertor;

import android.text.TextUtils;

import com.intuit.ems.iopm.webservice.Fault;
import com.intuit.ems.iopm.webservice.PayrollWebServiceException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FaultConvertor {

    public static Fault checkIfFault(String data) throws JSONException  {
        Fault fault = null;
        // Null or empty text means there is no fault.
        if (TextUtils.isEmpty(data) ) {
            return fault;
        }

        // Text whose first value is not a JSON object, such as an HTML page, throws either while
        // tokenizing or on the cast. checkResponseErrors then classifies that failure.
        JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
        if (json.has("Fault")) {
            fault = new Fault();

            JSONObject faultData = (JSONObject) json.get("Fault");
            JSONObject faultJSONObject = (JSONObject) new JSONTokener(faultData.toString()).nextValue();

            // Both fields are required; if either is missing, getString throws a JSONException.
            fault.faultcode = faultJSONObject.getString("faultcode");
            fault.faultstring = faultJSONObject.getString("faultstring");
            if (faultJSONObject.has("detail")) {
                JSONObject detail = faultJSONObject.getJSONObject("detail");
                if (detail.has("PayrollWebServiceException")) {
                    JSONObject exception = detail.getJSONObject("PayrollWebServiceException");
                    PayrollWebServiceException wsEx = new PayrollWebServiceException();
                    wsEx.code = exception.getString("code");
                    wsEx.message = exception.getString("message");
                    fault.webException = wsEx;
                }
            }
        }
        return fault;
    }
}
