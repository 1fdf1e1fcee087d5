/*
 * Builds the changeNotificationSettings request from a registration id, a Gson-serialized
 * NotificationModel and an unregister flag. It reads the boolean result back from
 * changeNotificationSettingsResponse.return.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.model.NotificationModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNotificationsConvertor {
	public static String toJsonString(String iopCompanyId, NotificationModel notificatonModel, Boolean isUnRegister)
			throws WebserviceException {
		JSONObject jsonFinalObj = new JSONObject();
		JSONObject changeNotificationObj = new JSONObject();
		Gson gson = new Gson();
		String notificationsString = gson.toJson(notificatonModel, NotificationModel.class);
		try {
			JSONObject notificationsObj = new JSONObject(notificationsString);
			// The registrationId key is filled from the iopCompanyId argument.
			changeNotificationObj.put("registrationId", iopCompanyId);
			changeNotificationObj.put("model", notificationsObj);
			changeNotificationObj.put("isUnregister", isUnRegister);
			jsonFinalObj.put("changeNotificationSettings", changeNotificationObj);
		} catch (JSONException e) {
			throw new WebserviceException(e);
		}
		return jsonFinalObj.toString();
	}

	/**
	 * Catches every Exception, so null input, malformed JSON and missing keys all reach the caller
	 * as a WebserviceException.
	 */
	public static Boolean toModel(String updateCompanyResponse) throws WebserviceException {
		boolean result = false;
		JSONObject respObj = null;
		try {
			JSONObject updateResultJSON = new JSONObject(updateCompanyResponse);
			respObj = updateResultJSON.getJSONObject("changeNotificationSettingsResponse");
			result = respObj.getBoolean("return");
		} catch (Exception e) {
			throw new WebserviceException(e);
		}

		return result;
	}
}
