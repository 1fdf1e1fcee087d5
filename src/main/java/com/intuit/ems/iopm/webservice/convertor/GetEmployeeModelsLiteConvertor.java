/*
 * Builds the getEmployeeModelsLite request for one pay schedule and period, and maps the reply's
 * return array to Employee objects in server order. The period bounds arrive as prebuilt
 * JSONObject values and are nested unchanged beside payScheduleId.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetEmployeeModelsLiteConvertor {

	/**
	 * With scheduleId 3, the output has the shape
	 * {"getEmployeeModelsLite":{"payScheduleId":3,"periodStartDate":{...},"periodEndDate":{...}}}.
	 */
	public static String toJsonString(long scheduleId, JSONObject periodStartDate, JSONObject periodEndDate) throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest;

		try {

			jsonParams.put("payScheduleId", scheduleId);
			jsonParams.put("periodStartDate", periodStartDate);
			jsonParams.put("periodEndDate", periodEndDate);

			jsonRequest = new JSONObject();
			jsonRequest.put("getEmployeeModelsLite", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}

	public static List<Employee> toModel(String resBody) throws WebserviceException {

		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody).nextValue();
			// An absent response key throws a JSONException, which is wrapped below. A value that
			// is not an object fails the cast with a ClassCastException, which is not converted to
			// WebserviceException.
			obj = (JSONObject) obj.get("getEmployeeModelsLiteResponse");

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString()).nextValue()).get("return");
			List<Employee> empModelList = new ArrayList<Employee>();

			for (int i = 0; i < jArr.length(); i++) {

				Employee empModel = null;
				JSONObject jObj = jArr.getJSONObject(i);
				empModel = new Employee(jObj);
				empModelList.add(empModel);

			}

			return empModelList;

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

	}
}
