/*
 * Builds the getPaychecksByIds request from a list of paycheck ids and maps the reply's return
 * array to Paycheck objects. Gson renders the id list as JSON array text, which org.json parses
 * back, so ids 8 and 9 give {"getPaychecksByIds":{"paycheckIds":[8,9]}}. The reply is read from
 * getPaychecksByIdsResponse.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetEmployeePaychecksByIdConvertor {

	@SuppressWarnings("boxing")
	public static String toJsonString(List<Long> paycheckIds) throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONArray empPayArr;
		Gson gson = new Gson();
		// This runs before the try. A null list becomes the text null, which the JSONArray
		// constructor rejects with a wrapped JSONException.
		String gsonData = gson.toJson(paycheckIds);

		try {
			empPayArr = new JSONArray(gsonData);
			jsonParams.put("paycheckIds", empPayArr);
			jsonRequest.put("getPaychecksByIds", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}
		return jsonRequest.toString();
	}
	
	public static List<Paycheck> toModel(String resBody) throws WebserviceException {
		
		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();
			obj = (JSONObject) obj.get("getPaychecksByIdsResponse");

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue()).get("return");

			// Entries keep server order. An empty return array gives an empty list, while an
			// absent response key or return key throws.
			List<Paycheck> pcheckModelList = new ArrayList<Paycheck>();
			
			for (int i = 0; i < jArr.length(); i++) {
				Paycheck pCheck = null;
				JSONObject jObj = jArr.getJSONObject(i);
				pCheck = new Paycheck(jObj);
				pcheckModelList.add(pCheck);
			}
			return pcheckModelList;

		} catch (JSONException e) {
			throw new WebserviceException(e);
		} 
	}
	
}
