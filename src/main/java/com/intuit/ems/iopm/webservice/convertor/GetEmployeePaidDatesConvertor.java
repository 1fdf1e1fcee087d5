/*
 * Builds the getPaidDatesByEmployee request for one employee from a begin date, and returns the id
 * of each entry in the reply's return array. An empty-string response gets no special case: it
 * fails the cast and ends in WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetEmployeePaidDatesConvertor {
	
	public static String toJsonString(long eId, JSONObject fromDate) throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonParams.put("employeeId", eId);
			jsonParams.put("beginDate", fromDate);
			jsonRequest.put("getPaidDatesByEmployee", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}

	public static long[] toModel(String resBody)	throws WebserviceException {
		
		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody).nextValue();
			obj = (JSONObject) obj.get("getPaidDatesByEmployeeResponse");

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue()).get("return");

			long[] empDateArray = new long[jArr.length()];

			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				empDateArray[i] = jObj.getLong("id");
			}

			return empDateArray;

		} catch (Exception e) {
			// Catching Exception wraps every failure in WebserviceException, including cast errors
			// and entries without an id.
			throw new WebserviceException(e);
		}
	}

}
