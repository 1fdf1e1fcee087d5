/*
 * Builds the getEmployeeModelsLiteByIds request from a list of employee ids and maps the reply's
 * return array to Employee objects. Gson renders the ids as JSON array text, which org.json parses
 * back into an array. For example, ids 5 and 7 give
 * {"getEmployeeModelsLiteByIds":{"employeeIds":[5,7]}}.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetEmployeeModelsLiteByIdsConvertor {
	
public static String toJsonString(List<Long> empIdList) throws WebserviceException {
	
	JSONObject jsonParams = new JSONObject();
	JSONObject jsonRequest;
	JSONArray empIdArr;
	Gson gson = new Gson();
	// This runs before the try. A null list becomes the text null, which the JSONArray constructor
	// then rejects with a wrapped JSONException.
	String gsonData = gson.toJson(empIdList);
	
	try {
		empIdArr = new JSONArray(gsonData);
		jsonParams.put("employeeIds", empIdArr);
		jsonRequest = new JSONObject();
		jsonRequest.put("getEmployeeModelsLiteByIds", jsonParams);
	
	} catch (JSONException e) {
	
		throw new WebserviceException(e);
	
	}
	
	return jsonRequest.toString();
}
	
public static List<Employee> toModel(String resBody) throws WebserviceException {
	
	
	try {

		JSONObject obj = (JSONObject) new JSONTokener(resBody)
				.nextValue();
		obj = (JSONObject) obj.get("getEmployeeModelsLiteByIdsResponse");

		JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
				.nextValue()).get("return");
		// The list is created only after both keys resolve, so a reply missing either key throws
		// instead of returning an empty list. An empty return array gives an empty list.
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
