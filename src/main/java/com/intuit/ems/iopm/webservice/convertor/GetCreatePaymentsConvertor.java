/*
 * Builds the createDraftContractorPayments request from a check date and an array of
 * ContractorPayInfoModel, and turns the reply into Paycheck objects. Gson serializes the pay-info
 * array to JSON text, and org.json parses that text into the contractorPayInfo array placed beside
 * checkDate. The reply's return array maps one to one, in order, onto a Paycheck array.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.model.ContractorPayInfoModel;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetCreatePaymentsConvertor {

	public static String toJsonString(JSONObject payDate, ContractorPayInfoModel[] paycheqList )
			throws WebserviceException {
		
		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		JSONArray contractorPayArr;
		Gson gson = new Gson();
		
		try {
		
		// Gson output is parsed inside the try, so a parse failure is wrapped. A null array
		// serializes to null, and this line rejects it with a JSONException.
		contractorPayArr = new JSONArray(gson.toJson(paycheqList));
		
		jsonParams.put("checkDate", payDate);
		jsonParams.put("contractorPayInfo", contractorPayArr);
		jsonRequest.put("createDraftContractorPayments", jsonParams);		
		
}catch (JSONException e) {
		
		throw new WebserviceException(e);
		
	}
	
		return jsonRequest.toString();
}
	
public static Paycheck[] toModel(String resBody) throws WebserviceException {
		
		Paycheck pCheck[];
		
		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();
			obj = (JSONObject) obj.get("createDraftContractorPaymentsResponse");

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue()).get("return");

			// An empty return array gives a zero-length array. An absent response key throws
			// instead of returning null.
			pCheck = new Paycheck[jArr.length()];
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				pCheck[i] = new Paycheck(jObj);
			}

		} catch (JSONException e) {
			throw new WebserviceException(e);
		}

		return pCheck;
	}
	

}
