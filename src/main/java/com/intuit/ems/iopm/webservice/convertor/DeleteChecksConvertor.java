/*
 * Builds the deleteChecks request from a list of check ids and the areChecks flag.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChecksConvertor {

	public static String toJSonString(long[] paycheckIds, boolean areChecks) throws WebserviceException {
		JSONObject deleteChecksObject = new JSONObject();
		JSONObject deleteChecksJsonObject;
		Gson gson = new Gson();
		// Gson writes the ids as array text such as [5,9], which JSONArray re-parses so that
		// checkIds is sent as a real array.
		String paycheckIdsString = gson.toJson(paycheckIds);
		try {
			deleteChecksObject.put("checkIds", new JSONArray(paycheckIdsString));
			deleteChecksObject.put("areChecks", areChecks);
			deleteChecksJsonObject = new JSONObject();
			deleteChecksJsonObject.put("deleteChecks", deleteChecksObject);
		} catch (JSONException e) {
			throw new WebserviceException(e);
		}
		return deleteChecksJsonObject.toString();

	}

}
