/*
 * Builds the getCompanyContainers request and maps its reply to CompanyContainer objects in server
 * order. CompanyContainerSelectConvertor fills the parameter object, and this class then nests it
 * under GET_COMPANY_CONTAINERS. The reply is read from the same name with "Response" appended. An
 * empty reply body is reported as a credentials failure instead of being parsed.
 */
package com.intuit.ems.iopm.webservice.convertor;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetCompanyContainersConvertor {

	/**
	 * Serves as the request key and, with "Response" appended, as the reply key
	 * getCompanyContainersResponse.
	 */
	public static final String GET_COMPANY_CONTAINERS = "getCompanyContainers";

	public static String toJSonString() throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest;

		try {

			CompanyContainerSelectConvertor.addParamsForCompanyContainerRequest(jsonParams);

			jsonRequest = new JSONObject();
			jsonRequest.put(GET_COMPANY_CONTAINERS, jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}

	@SuppressWarnings("nls")
	public static List<CompanyContainer> toModel(String resBody) throws WebserviceException {

		// TextUtils.isEmpty is true for both null and "", so neither value reaches the tokenizer.
		if (TextUtils.isEmpty(resBody)) {

			throw new WebserviceException("Incorrect credentials.");

		}

		List<CompanyContainer> contList = new ArrayList<CompanyContainer>();

		try {

			JSONObject root = (JSONObject) new JSONTokener(resBody).nextValue();
			JSONObject jsonObj = (JSONObject) root.get(GET_COMPANY_CONTAINERS + "Response");
			// getJSONArray throws JSONException when return is absent or is not an array, and that
			// exception is wrapped below.
			JSONArray jArr = jsonObj.getJSONArray("return");

			for (int i = 0; i < jArr.length(); i++) {

				CompanyContainer companyContainer = new CompanyContainer(jArr.getJSONObject(i));

				// only the first container is treated as fully loaded
				if (i == 0) {

					companyContainer.isFullyLoaded = true;

				}

				contList.add(companyContainer);

			}

		} catch (JSONException e) {

			throw new WebserviceException(e);

		} catch (JsonSyntaxException e) {

			// A Gson JsonSyntaxException raised inside the try is unwrapped to its cause when it
			// has one, so callers see the underlying error. Without a cause, the exception itself
			// is wrapped.
			if (e.getCause() != null) {

				throw new WebserviceException(e.getCause());

			} else {

				throw new WebserviceException(e);

			}

		}

		return contList;
	}

}
