/*
 * Builds the getPaidDatesForContractor request for one contractor from a begin date and reads back
 * the id of each returned entry. The begin date comes in as a prebuilt JSONObject and is nested
 * unchanged under beginDate, beside contractorId.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetContractorPaymentSummaryConvertor {

	public static String toJsonString(	long cId, JSONObject fromDate)
			throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonParams.put("contractorId", cId);
			jsonParams.put("beginDate", fromDate);
			jsonRequest.put("getPaidDatesForContractor", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}

	@SuppressWarnings("boxing")
	public static long[] toModel(String resBody) throws WebserviceException {
		
		try {
			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();

			// An empty string in place of the response object means there is nothing to report. In
			// that case the method returns null, not an empty array, so callers must handle null.
			if (obj.getString("getPaidDatesForContractorResponse").length() == 0) {
				return null;
			}
			
			obj = (JSONObject) obj.get("getPaidDatesForContractorResponse");

			JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue()).get("return");

			long[] contractorIdArray = new long[jArr.length()];

			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				// An entry without an id key throws JSONException, which ends the whole conversion
				// instead of skipping that entry.
				contractorIdArray[i] = jObj.getLong("id");
			}

			return contractorIdArray;

		} catch (JSONException e) {
			throw new WebserviceException(e);
		}
	}
}
