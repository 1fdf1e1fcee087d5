/*
 * Wraps a caller-built date object as {"setFakeDate":{"fakeDate":date}} for the SetFakeDate
 * service. The inner shape of the date is whatever the caller supplies. JSON errors are rethrown
 * as WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convertor for SetFakeDate service.
 */
public class SetFakeDateConvertor {
    public static String toJsonString(JSONObject date) throws WebserviceException {
        JSONObject fakeDate = new JSONObject();
        JSONObject json = new JSONObject();
        try {

            fakeDate.put("fakeDate", date);
            json.put("setFakeDate", fakeDate);
        } catch(JSONException je) {
            throw new WebserviceException(je);
        }
        return json.toString();
    }

}
