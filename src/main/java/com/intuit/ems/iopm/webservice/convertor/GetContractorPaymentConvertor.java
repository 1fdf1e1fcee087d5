/*
 * Builds the getContractorChecksByIds request from a list of payment ids and maps the reply's
 * return array to Paycheck objects. Gson turns the id list into JSON array text, and org.json
 * parses that text back so it can sit inside the request object. For example, ids 12 and 34 give
 * {"getContractorChecksByIds":{"paymentIds":[12,34]}}.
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
public class GetContractorPaymentConvertor {

	public static String toJsonString(List<Long> paycheckIds) throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		Gson gson = new Gson();
		// A null list serializes to the text null, which the JSONArray constructor rejects with a
		// JSONException that is then wrapped.
		String gsonData = gson.toJson(paycheckIds);

		try {
			JSONArray contractorPayArr = new JSONArray(gsonData);
			jsonParams.put("paymentIds", contractorPayArr);
			jsonRequest.put("getContractorChecksByIds", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}
	
	public static List<Paycheck> toModel(String resBody) throws WebserviceException {
		
		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();
			obj = (JSONObject) obj.get("getContractorChecksByIdsResponse");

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
