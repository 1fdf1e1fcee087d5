/*
 * Builds the JSON request for the banking-holidays call and turns its reply into a list of Date
 * values. toJsonString nests the begin-date string under getBankingHolidays, giving for example
 * {"getBankingHolidays":{"beginDate":"X"}}. toModel reads getBankingHolidaysResponse.return as an
 * array of date strings. Both JSON errors and date-parsing errors reach callers as
 * WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.intuit.ems.iopm.webservice.WebserviceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("nls")
public class GetBankingHolidaysConverter {

	public static String toJsonString(String beginDate) throws WebserviceException {

		JSONObject jsonParams = new JSONObject();
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonParams.put("beginDate", beginDate);
			jsonRequest.put("getBankingHolidays", jsonParams);

		} catch (JSONException e) {

			throw new WebserviceException(e);

		}

		return jsonRequest.toString();
	}

	public static List<Date> toModel(String resBody) throws WebserviceException {
		List<Date> bankingHolidayList = new ArrayList<Date>();
		
		try {
			JSONObject obj = (JSONObject) new JSONTokener(resBody)
					.nextValue();

			// An absent response key makes get throw a JSONException, which is wrapped below. An
			// empty-string value skips parsing and returns an empty list, not null.
			if (obj.get("getBankingHolidaysResponse") != null	&& !obj.get("getBankingHolidaysResponse").equals("")) {
				
				obj = (JSONObject) obj.get("getBankingHolidaysResponse");
				
				JSONArray jArr = (JSONArray) ((JSONObject) new JSONTokener(obj.toString())
					.nextValue())
					.get("return");
				
				if(jArr != null && jArr.length() > 0){
					for (int i = 0; i < jArr.length(); i++) {
						
						String dateString = jArr.getString(i);
						// Each entry needs a numeric zone offset, as in 2014-01-01T00:00:00-0800.
						// A new formatter is made per entry, so no SimpleDateFormat instance is
						// shared. One entry that does not match ends the whole conversion through
						// ParseException.
						Date bankingHoliday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(dateString);
						bankingHolidayList.add(bankingHoliday);
					}	
				}
			}
		} catch (JSONException e) {
			throw new WebserviceException(e);
		} catch (ParseException e) {
			throw new WebserviceException(e);
		}
		return bankingHolidayList;
	}
	
}
