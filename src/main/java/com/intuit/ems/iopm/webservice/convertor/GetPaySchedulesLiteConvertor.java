/*
 * Builds the getPaySchedulesLite request and maps the reply's return array to PaySchedule objects.
 * As a side effect, it updates the shared PayrollModel company flag for active employees. toModel
 * first checks for thread interruption, then sets the flag to true. It clears the flag and returns
 * null when the response is an empty string.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetPaySchedulesLiteConvertor {

	public static String toJsonString() throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();

		try {
			// The request always asks the service to include periods that still have unapproved
			// checks.
			jsonParams.put("includePeriodWithUnapprovedChecks", true);
			jsonRequest.put("getPaySchedulesLite", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();

	}

	public static PaySchedule[] toModel(String resBody) throws WebserviceException, InterruptedException {

		// isInterrupted leaves the interrupt flag set. Because the check runs before any work, an
		// interrupted call changes no shared state.
		if (Thread.currentThread().isInterrupted()) {

			throw new InterruptedException();

		}

		PaySchedule paySchedule[];

		// The flag is set before parsing, so a reply that fails to parse still leaves it true.
		PayrollModel.instance().getCompModel().hasActiveEmployees = true;

		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody).nextValue();

			if (obj.get("getPaySchedulesLiteResponse") != null && !obj.getString("getPaySchedulesLiteResponse").equals("")) {

				obj = (JSONObject) obj.get("getPaySchedulesLiteResponse");

			} else {

				// an empty response means the company has no active employees
				PayrollModel.instance().getCompModel().hasActiveEmployees = false;
				return null;

			}

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString()).nextValue()).get("return");

			paySchedule = new PaySchedule[jArr.length()];

			for (int i = 0; i < jArr.length(); i++) {

				JSONObject jObj = jArr.getJSONObject(i);
				paySchedule[i] = new PaySchedule(jObj);

			}

		} catch (Exception e) {
			// Catching Exception wraps every parse, cast and constructor failure in
			// WebserviceException. As a result, the declared InterruptedException can only come
			// from the check at the top.
			throw new WebserviceException(e);
		}
		return paySchedule;
	}

}
