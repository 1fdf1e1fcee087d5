package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.DateTimeModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Used to convert submission deadline date objects between Java and JSON
 */
public class IFSPGetSubmissionDeadlineDateConvertor {
	/**
	 * Convert to json string for Webservice call
	 * @param payScheduleId
	 * @throws WebserviceException 
	 */
	public static String toJsonString(long payScheduleId) throws WebserviceException {
		JSONObject child  = new JSONObject();
		JSONObject parent = new JSONObject();
		try {
			child.put("payScheduleId", payScheduleId);
			parent.put("getSubmissionDeadlineDate", child);
		} catch (JSONException jex) {
			throw new WebserviceException(jex);
		}
		return parent.toString();
	}
	
	/**
	 * Convert to model object
	 * @param jsonString
	 * @return the deadline, or null when the response is empty
	 * @throws WebserviceException
	 */
	public static DateTimeModel toModel(String jsonString) throws WebserviceException {
		try {
			JSONTokener j = new JSONTokener(jsonString);
			JSONObject json = (JSONObject) j.nextValue();
			// An empty-string response means there is no deadline and returns null. A missing key
			// throws, and any other non-object value fails the cast.
			if (!json.get("getSubmissionDeadlineDateResponse").equals("")){
				JSONObject jReturn = (JSONObject) json.get("getSubmissionDeadlineDateResponse");
				jReturn = (JSONObject) new JSONTokener(jReturn.toString()).nextValue();			
				jReturn = (JSONObject) jReturn.get("return");			
				return new DateTimeModel(jReturn);			
			} else {
				return null;
				}
		} catch (Exception jex) {
			// Catches every Exception, including failed casts, and wraps it as
			// WebserviceException.
			throw new WebserviceException(jex);
		}
	}
}
