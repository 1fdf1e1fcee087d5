/*
 * Builds the logout call body, a single "logout" key with an empty string value, {"logout":""};
 * any JSONException becomes a WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to convert logout objects between Java and JSON
 */
public class LogoutMobileConvertor {
    public static String toJsonString()
            throws WebserviceException {
        JSONObject parent = new JSONObject();
        try {
            parent.put("logout", "");
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
        return parent.toString();
    }
}
