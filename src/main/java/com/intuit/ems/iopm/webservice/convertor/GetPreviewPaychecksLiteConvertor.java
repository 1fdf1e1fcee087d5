/*
 * Builds the request that drafts paychecks for a set of employees over one pay period, and turns
 * the reply into an array of Paycheck objects. The request carries the period and check dates as
 * nested objects, the employee pay info serialized by Gson, and two flags fixed to true. The
 * reply's "return" array is mapped element by element to Paycheck, keeping the server's order.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.model.EmployeePayInfoModelLite;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Used to convert jsonlite paycheck objects between Java and JSON
 */
public class GetPreviewPaychecksLiteConvertor {
	
	/**
	 * Create request drafts all employees
	 *
	 * @param employeePayInfoModelLite pay info of the employees to draft paychecks for
	 * @throws WebserviceException
	 */
	public static String toJsonString(JSONObject paycheckStartDateJson, JSONObject paycheckEndDateJson, JSONObject payDateJson, EmployeePayInfoModelLite[] employeePayInfoModelLite) throws WebserviceException {
		JSONObject child = new JSONObject();
		JSONObject parent = new JSONObject();
		Gson gson = new Gson();
		
		try {
			child.put("periodStartDate", paycheckStartDateJson);
			child.put("periodEndDate", paycheckEndDateJson);
			child.put("checkDate", payDateJson);

			// Child
			child.put("employeePayInfo", new JSONArray(gson.toJson(employeePayInfoModelLite)));
			child.put("skipSalariedHoursAdjustment", true);
			child.put("allowMultipleChecks", true);
						
			// Parent
			parent.put("createDraftPaychecks", child);
		} catch (JSONException jex) {
			throw new WebserviceException(jex);
		}
		
		return parent.toString();
	}
	
	/**
	 * A missing "createDraftPaychecksResponse" or "return" key raises a JSONException, rethrown as
	 * WebserviceException. An empty "return" array gives a zero-length array.
	 */
	public static Paycheck[] toModel(String jsonString) throws WebserviceException {
		try {
			JSONTokener tokener = new JSONTokener(jsonString);
			JSONObject json = new JSONObject(tokener);
			JSONObject jsonPaycheckResponse = json.getJSONObject("createDraftPaychecksResponse");
			tokener = new JSONTokener(jsonPaycheckResponse.toString());
			json = (JSONObject) tokener.nextValue();
			JSONArray jsonArray = json.getJSONArray("return");
			Paycheck[] returnPaychecks = new Paycheck[jsonArray.length()];
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject paycheckJson = jsonArray.getJSONObject(i);
				returnPaychecks[i] = new Paycheck(paycheckJson);
			}
			
			return returnPaychecks;
		} catch (JSONException jex) {
			throw new WebserviceException(jex);
		}
	}
	
}
