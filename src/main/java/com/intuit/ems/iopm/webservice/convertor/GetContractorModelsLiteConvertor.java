/*
 * Builds the parameterless getContractorModelsLite request, whose text is always
 * {"getContractorModelsLite":{}}. It maps the reply's return array to a ContractorModel array of
 * the same length and order.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Methods to convert the request and response objects to and from Java objects for the 
 * getContractorModelsLite method.
 */
@SuppressWarnings("nls")
public class GetContractorModelsLiteConvertor {
	
	public static String toJsonString() throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest;

		try {
		
			jsonRequest = new JSONObject();
			jsonRequest.put("getContractorModelsLite", jsonParams);
		
		} catch (JSONException e) {
		
			throw new WebserviceException(e);
		
		}
		
		return jsonRequest.toString();
	}
	
	public static ContractorModel[] toModel(String resBody) throws WebserviceException {
		
		ContractorModel contModelList[];
		
		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();
			// get throws JSONException when the response key is absent. A value that is not an
			// object fails the cast with a ClassCastException, which is not turned into
			// WebserviceException here.
			obj = (JSONObject) obj.get("getContractorModelsLiteResponse");

			// The response object is serialized and tokenized again, and the return entry of that
			// parsed copy must be a JSON array.
			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue()).get("return");

			// The array is sized from the reply, so an empty return array gives a zero-length
			// array, not null.
			contModelList = new ContractorModel[jArr.length()];
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				contModelList[i] = new ContractorModel(jObj);
			}

		} catch (JSONException e) {
			throw new WebserviceException(e);
		}

		return contModelList;
	}
		
}
