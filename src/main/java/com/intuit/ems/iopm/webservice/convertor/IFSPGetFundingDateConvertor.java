package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.DateTimeModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Used to convert direct deposit funding date objects between Java and JSON
 */
public class IFSPGetFundingDateConvertor {

	/**
	 * Convert to json string for Webservice call
	 * @param checkDate
	 * @param approvalDate
	 * @throws WebserviceException 
	 */
	public static String toJsonString(JSONObject checkDate, JSONObject approvalDate) throws WebserviceException {
		JSONObject child  = new JSONObject();
		JSONObject parent = new JSONObject();
		try {
			child.put("checkDate", checkDate); 
			child.put("approvalDate", approvalDate);
			parent.put("getDirectDepositFundingDate", child);
		} catch (JSONException jex) {
			throw new WebserviceException(jex);
		}
		return parent.toString();
	}
	
	/**
	 * Convert to model object
	 * @param jsonString
	 * @throws WebserviceException
	 */
	public static DateTimeModel toModel(String jsonString) throws WebserviceException {
		try {
			JSONTokener j = new JSONTokener(jsonString);
			JSONObject json = (JSONObject) j.nextValue();
			// The response value must be an object. An empty-string response fails this cast and
			// is reported as an error rather than returning null.
			JSONObject jReturn = (JSONObject) json.get("getDirectDepositFundingDateResponse");
			jReturn = (JSONObject) new JSONTokener(jReturn.toString()).nextValue();
			jReturn = (JSONObject) jReturn.get("return");
			return new DateTimeModel(jReturn);
		} catch (Exception jex) {
			throw new WebserviceException(jex);
		}
	}
}
