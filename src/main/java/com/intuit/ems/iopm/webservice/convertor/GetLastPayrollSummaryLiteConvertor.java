/*
 * Builds the getLastPayrollSummary request for one pay schedule and maps the reply's return array
 * to a Paycheck array. The prevPeriod flag is sent as a JSON boolean beside payScheduleId. For
 * example, schedule 4 with prevPeriod true gives
 * {"getLastPayrollSummary":{"payScheduleId":4,"prevPeriod":true}}.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetLastPayrollSummaryLiteConvertor {

	public static String toJsonString(long scheduleId, boolean prevPeriod)
			throws WebserviceException {


		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();

		try {

			jsonParams.put("payScheduleId", scheduleId);
			jsonParams.put("prevPeriod", prevPeriod);
			jsonRequest.put("getLastPayrollSummary", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}

	public static Paycheck[] toModel(String resBody) throws WebserviceException {

		try {
			
			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();
			obj = (JSONObject) obj.get("getLastPayrollSummaryResponse");

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue()).get("return");

			// The array is sized from the reply, so an empty return array yields a zero-length
			// array. An absent response key throws instead.
			Paycheck[] empModelList = new Paycheck[jArr.length()];
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				empModelList[i] = new Paycheck(jObj);
			}

			return empModelList;

		} catch (JSONException e) {
			throw new WebserviceException(e);
		}
	}
}
