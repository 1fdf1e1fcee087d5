/*
 * Builds the getLatestVersionInfo request and wraps the reply's single return object in a
 * ClientVersionModel.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.model.ClientVersionModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetLatestVersionInfoConvertor {

	public static String toJsonString() throws WebserviceException {

		JSONObject jsonRequest;

		try {

			jsonRequest = new JSONObject();
			// The call takes no parameters, so the value is an empty string instead of a parameter
			// object, giving {"getLatestVersionInfo":""}.
			jsonRequest.put("getLatestVersionInfo", "");

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();

	}

	public static ClientVersionModel toModel(String resBody) throws WebserviceException {

		ClientVersionModel clientVersionModel;

		try {

			JSONObject obj = (JSONObject) new JSONTokener(resBody).nextValue();

			JSONObject nobj = (JSONObject) obj.get("getLatestVersionInfoResponse");

			JSONObject rObj = (JSONObject) nobj.get("return");

			clientVersionModel = new ClientVersionModel(rObj);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}catch(ClassCastException ce){
			// A reply whose response value or return value is not a JSON object fails a cast. The
			// raw body is passed along with the cause, so the unexpected text reaches the caller.
			throw new WebserviceException(resBody,ce);
		}

		return clientVersionModel;

	}

}
