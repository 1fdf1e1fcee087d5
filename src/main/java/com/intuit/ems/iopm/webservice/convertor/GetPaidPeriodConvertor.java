/*
 * Builds the getPaidPeriodsBySchedule request for one pay schedule and begin date, and maps the
 * reply's return array to PayPeriod objects. An empty-string response yields null, while an empty
 * return array yields an empty list, so callers must tell the two apart.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetPaidPeriodConvertor {
	
	public static String toJsonString( JSONObject fromDate, long scheduleId) throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonParams.put("payScheduleId", scheduleId);
			jsonParams.put("beginDate", fromDate);
			jsonRequest.put("getPaidPeriodsBySchedule", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}

public static List<PayPeriod> toModel(String resBody) throws WebserviceException {
		
		List<PayPeriod> paidPeriodModelList = new ArrayList<PayPeriod>();
		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();

			// The else branch handles a response value equal to the empty string. An absent key
			// makes get throw a JSONException, which is wrapped below.
			if (obj.get("getPaidPeriodsByScheduleResponse") != null	&& !obj.get("getPaidPeriodsByScheduleResponse").equals("")) {
				obj = (JSONObject) obj.get("getPaidPeriodsByScheduleResponse");
			}else{
				return null;
			}

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue()).get("return");

			
			// Entries keep server order. A response object without a return array throws.
			for (int i = 0; i < jArr.length(); i++) {
			
				JSONObject jObj = jArr.getJSONObject(i);
				PayPeriod paidperiodModel = new PayPeriod(jObj);
				paidPeriodModelList.add(paidperiodModel);
			}

		} catch (JSONException e) {
			throw new WebserviceException(e);
		}
		return paidPeriodModelList;
	}
}
