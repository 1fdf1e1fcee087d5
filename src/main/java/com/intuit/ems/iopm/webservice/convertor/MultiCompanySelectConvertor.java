/*
 * Builds the request body for selecting a company and turns the service's reply into a
 * CompanyModel. toJSonString wraps the id as {"selectCompany":{"companyId":id}}. toModel unwraps
 * selectCompanyResponse.return and lets Gson fill the model from it. It then copies by hand the
 * contact, signup date, service name, address and flag values from that same return object. Both
 * methods rethrow JSON and Gson parse errors as WebserviceException, so callers handle one checked
 * type.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.intuit.ems.iopm.model.BusinessAddress;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Convertor for Select Company service
 */
public class MultiCompanySelectConvertor {
    /**
     * Example: "123" gives {"selectCompany":{"companyId":"123"}}.
     */
    public static String toJSonString(String companyId) throws WebserviceException {
        JSONObject company = new JSONObject();
        JSONObject json;
        try {
            company.put("companyId", companyId);
            json = new JSONObject();
            json.put("selectCompany", company);
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
        return json.toString();
    }

    /**
     * A null or empty dataStr returns null without throwing. A reply missing the
     * selectCompanyResponse or return key throws JSONException, which is rethrown as
     * WebserviceException.
     */
    public static CompanyModel toModel(String dataStr) throws WebserviceException {
        CompanyModel companyModel = null;
        // Avoid NPE in JSON processing
        if(StringUtils.isNotEmpty(dataStr)) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObj = (JSONObject) new JSONTokener(dataStr).nextValue();
                JSONObject responseObj = (JSONObject) jsonObj.get("selectCompanyResponse");
                // Serializes the response object and parses it again, which gives an equal
                // JSONObject; the return object is read from that copy.
                JSONObject companyJson = (JSONObject) new JSONTokener(responseObj.toString()).nextValue();
                JSONObject returnObj = (JSONObject) companyJson.get("return");
                // Gson fills the model from the whole return object first. The steps below then
                // overwrite or add the fields taken from specific keys.
                companyModel = gson.fromJson(returnObj.toString(), CompanyModel.class);

                // Parse contact email and first name
                if (returnObj.has("primaryContact")) {
                    JSONObject contactJson = (JSONObject) returnObj.get("primaryContact");
                    // Once primaryContact exists, eMailAddress is required: get throws
                    // JSONException if it is missing, and that fails the whole conversion.
                    // firstName stays optional.
                    companyModel.emailId = contactJson.get("eMailAddress").toString();
                    if (contactJson.has("firstName")) {
                        companyModel.firstName = contactJson.get("firstName").toString();
                    }
                }
                if (returnObj.has("signupDate")) {
                    String date = returnObj.get("signupDate").toString();
                    // The pattern with milliseconds is tried first and the one without is the
                    // fallback. A value with fractional seconds matches the first; one without
                    // them fails it and is parsed by the second. Z expects a numeric offset such
                    // as -0800.
                    SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
                    SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                    Date dateValue;
                    try {
                        dateValue = dateformat1.parse(date);
                    }        catch(ParseException pe) {
                        try {
                            dateValue = dateformat2.parse(date);
                        } catch (ParseException pe2) {
                            // If neither pattern parses, startDate is set to null rather than
                            // failing the conversion. A present but unreadable signupDate
                            // therefore overwrites startDate with null.
                            dateValue = null;
                        }
                    }
                    companyModel.startDate = dateValue;
                }
                if (returnObj.has("serviceNameAsSubject")) {
                    companyModel.serviceName = returnObj.getString("serviceNameAsSubject");
                }

                if(returnObj.has("businessAddress")) {
                    // The address comes from its own sub-object and is parsed into a
                    // BusinessAddress separately; getJSONObject throws JSONException if the key
                    // holds a non-object.
                    companyModel.address = gson.fromJson(returnObj.getJSONObject("businessAddress").toString(), BusinessAddress.class);
                }

                if(returnObj.has("hasEmployeesReadyForPayroll")) {
                    // This and the next flag are set only when their keys are present, so
                    // otherwise the model keeps whatever Gson or its field defaults gave.
                    companyModel.hasActiveEmployees = returnObj.getBoolean("hasEmployeesReadyForPayroll");
                }

                if(returnObj.has("haveTimeTracking")) {
                    companyModel.haveTimeTracking = returnObj.getBoolean("haveTimeTracking");
                }
            } catch(JSONException je) {
                throw new WebserviceException(je);
            }
            catch(JsonSyntaxException e) {
                // The cause of Gson's JsonSyntaxException is passed on when there is one, so
                // callers see the underlying parse error rather than the wrapper.
                if(e.getCause() != null) {
                    throw new WebserviceException(e.getCause());
                }
                else {
                    throw new WebserviceException(e);
                }
            }

        }

        return companyModel;
    }
}
