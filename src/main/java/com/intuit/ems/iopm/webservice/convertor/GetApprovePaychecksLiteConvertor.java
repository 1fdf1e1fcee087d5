/*
 * Builds the approvePaychecksAndNotify request from paycheck ids and two email flags, and reads
 * the reply's "return" array back as strings.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetApprovePaychecksLiteConvertor {

	public static String toJsonString(long[] paycheckIds, boolean notifyAdminByEmail,
			boolean notifyEmployeesByEmail) throws WebserviceException {
		JSONObject paycheckIdsjsonObj = new JSONObject();
		JSONObject appronijsonObj = new JSONObject();
		Gson gson = new Gson();
		// Gson writes the ids as array text, which is re-parsed into the paycheckIds JSON array.
		String paycheckIdsString = gson.toJson(paycheckIds);
		try {
			paycheckIdsjsonObj.put("paycheckIds", new JSONArray(paycheckIdsString));
			paycheckIdsjsonObj.put("notifyAdminByEmail", notifyAdminByEmail);
			paycheckIdsjsonObj.put("notifyEmployeesByEmail", notifyEmployeesByEmail);
			appronijsonObj.put("approvePaychecksAndNotify", paycheckIdsjsonObj);
		} catch (JSONException e) {
			throw new WebserviceException(e);
		}

		return appronijsonObj.toString();
	}

	/**
	 * For example, {"approvePaychecksAndNotifyResponse":{"return":["a","b"]}} gives {"a","b"}.
	 */
	public static String[] toModel(String jsonResult) throws WebserviceException {
		String[] triggerresultarray = null;
		String triggerresult;
		try {
			JSONObject cmpContainerJsonObj = (JSONObject) new JSONTokener(jsonResult).nextValue();
			// getString yields the response value as text, which is then parsed a second time
			// below.
			triggerresult = cmpContainerJsonObj.getString("approvePaychecksAndNotifyResponse");
			// An empty response value skips parsing, so the method returns null rather than an
			// empty array.
			if (triggerresult.length() > 0) {
				JSONObject triggerResultJSON = (JSONObject) new JSONTokener(triggerresult).nextValue();
				// "return" must be a JSON array for this cast.
				JSONArray triggerResultArray = (JSONArray) triggerResultJSON.get("return");
				triggerresultarray = new String[triggerResultArray.length()];
				for (int i = 0; i < triggerResultArray.length(); i++) {
					triggerresultarray[i] = triggerResultArray.getString(i);
				}
			}

		} catch (JSONException e) {
			throw new WebserviceException(e);
		}
		return triggerresultarray;
	}

}
