/*
 * Asks the service to create a sample company and installs the returned company as the app's only
 * company in the shared PayrollModel singleton. toJSonString builds
 * {"createSample":{"state":"CA"}}. toModel parses createSampleResponse.return into a CompanyModel
 * marked as a sample. It then replaces the company list and selected company and clears pay
 * schedules, contractors and the employee map. Unlike the select-company conversion, an empty
 * reply is an error here, and primaryContact.eMailAddress is required.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.intuit.ems.iopm.model.BusinessAddress;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Convertor for Sample Company service
 */
public class SampleCompanyConvertor {
    public static String toJSonString() throws WebserviceException {
        JSONObject selectCompany = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            selectCompany.put("state", "CA");
            json.put("createSample", selectCompany);
        } catch(JSONException je) {
            throw new WebserviceException(je);
        }
        return json.toString();
    }

    /**
     * Returns nothing; its effect is the PayrollModel state. Every parse step runs before the
     * first PayrollModel call, so a parse error throws and leaves that state unchanged.
     */
    public static void toModel(String dataStr) throws WebserviceException {

        // Avoid NPE in JSON processing
        if(StringUtils.isNotEmpty(dataStr)) {
            Gson gson = new Gson();
            List<CompanyModel> accountModels = null;
            try {
                JSONObject jsonObj = (JSONObject) new JSONTokener(dataStr).nextValue();
                JSONObject responseObj = (JSONObject) jsonObj.get("createSampleResponse");
                JSONObject companyJson = (JSONObject) new JSONTokener(responseObj.toString()).nextValue();
                JSONObject returnObj = (JSONObject) companyJson.get("return");
                // The list receives just the one parsed company.
                accountModels = new ArrayList<CompanyModel>();
                CompanyModel companyModel = gson.fromJson(returnObj.toString(), CompanyModel.class);

                JSONObject jsonObject =  (JSONObject) new JSONTokener(returnObj.toString()).nextValue();
                // There is no has() check here. A reply without primaryContact or eMailAddress
                // throws JSONException, which is rethrown as WebserviceException before any state
                // changes.
                companyModel.emailId = ((JSONObject)jsonObject.get("primaryContact")).get("eMailAddress").toString();
                companyModel.isSample = true;
                if(jsonObject.has("businessAddress")) {
                    companyModel.address = gson.fromJson(jsonObject.getJSONObject("businessAddress").toString(), BusinessAddress.class);
                }
                accountModels.add(0,companyModel);
            } catch(JSONException je) {
                throw new WebserviceException(je);
            }
            catch(JsonSyntaxException e) {
                if(e.getCause() != null) {
                    throw new WebserviceException(e.getCause());
                }
                else {
                    throw new WebserviceException(e);
                }
            }

            PayrollModel.instance().setCompanyModels(accountModels);
            // The list holds only the sample added above, so this branch always runs and the
            // sample becomes the selected company.
            if(accountModels.size() == 1) {
                PayrollModel.instance().setCompModel(accountModels.get(0));
            }
            // Schedules, employees and contractors of a company loaded before are not the sample's.
            PayrollModel.instance().setPaySchedules(null);
            PayrollModel.instance().setContractorModel(null);
            // The employee dictionary is replaced with a new empty map, while schedules and
            // contractors are set to null.
            PayrollModel.instance().setEmployeesDict(new HashMap<>());
            return;
        }

        // Reached only for a null or empty reply.
        throw new WebserviceException("Error loading sample company");
    }


}
