/*
 * Builds the selectCompanyContainer request for one company id, with a fixed set of pay-period
 * options, and turns the reply's "return" object into a CompanyContainer. A null or empty reply
 * yields null rather than an error, so callers must handle a null container.
 */
package com.intuit.ems.iopm.webservice.convertor;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CompanyContainerSelectConvertor {

    public final static String SELECT_COMPANY_CONTAINER = "selectCompanyContainer";

    public static String toJSonString(String companyId) throws WebserviceException {
        JSONObject companySelectParametersJSONObject = new JSONObject();
        JSONObject selectContainerJSONObject;
        try {
            companySelectParametersJSONObject.put("companyId", companyId);

            // The fixed options are added to the same inner object as companyId, before that
            // object is wrapped under SELECT_COMPANY_CONTAINER.
            addParamsForCompanyContainerRequest(companySelectParametersJSONObject);

            selectContainerJSONObject = new JSONObject();

            selectContainerJSONObject.put(SELECT_COMPANY_CONTAINER, companySelectParametersJSONObject);
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
        return selectContainerJSONObject.toString();

    }

    /**
     * The reply must be shaped {"selectCompanyContainerResponse":{"return":{...}}}. Each get both
     * checks for the key and drills one level down.
     */
    public static CompanyContainer toModel(String jsonResult) throws WebserviceException {
        CompanyContainer container = null;
        JSONObject companycontainerJSONObject = null;
        if (StringUtils.isNotEmpty(jsonResult)) {

            try {
                companycontainerJSONObject = (JSONObject) new JSONTokener(jsonResult).nextValue();
                companycontainerJSONObject = (JSONObject) companycontainerJSONObject.get("selectCompanyContainerResponse");
                companycontainerJSONObject = (JSONObject) companycontainerJSONObject.get("return");
                container = new CompanyContainer(companycontainerJSONObject);
            } catch (JSONException e) {
                throw new WebserviceException(e);
            } catch (JsonSyntaxException jsonSyntaxException){
                if(jsonSyntaxException.getCause() != null){
                    throw new WebserviceException(jsonSyntaxException.getCause());
                }
                throw new WebserviceException(jsonSyntaxException);
            }
        }
        return container;
    }

    /**
     * Works on any request object. The option counts it adds are 5 prior periods for unapproved
     * checks, 5 prior and 3 future pay periods for editing, and three flags set to true.
     */
    public static void addParamsForCompanyContainerRequest(@NonNull JSONObject obj) throws JSONException {
        obj.put("allowSecondPaycheck", true);
        obj.put("allowPeriodChange", true);
        obj.put("numPriorPeriodsForUnapprovedCheck", 5);
        obj.put("includeUnapprovedChecks", true);
        obj.put("numPriorPayPeriodsForEditPayPeriod",5);
        obj.put("numFuturePayPeriodsForEditPayPeriod", 3);
    }
}
