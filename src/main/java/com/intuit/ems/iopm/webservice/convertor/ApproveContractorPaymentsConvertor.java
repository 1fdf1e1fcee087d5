/*
 * Builds the JSON request that approves contractor payments, nesting the payment ids and the two
 * email flags under approveContractorPaymentsAndNotify.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveContractorPaymentsConvertor {

    public static String toJsonString(long[] contractorPmtIds, boolean notifyAdminChecked, boolean notifyContractorsByEmail) throws WebserviceException {
        JSONObject approveContractorJsonObj = new JSONObject();
        JSONObject jsonFinalObj = new JSONObject();
        Gson gson = new Gson();
        // Gson writes the long array as JSON text such as [12,34], which JSONArray re-parses into
        // a real array. A null array becomes "null", which JSONArray rejects with a JSONException.
        String paycheckIdsString = gson.toJson(contractorPmtIds);
        try {
            approveContractorJsonObj.put("paymentIds", new JSONArray(paycheckIdsString));
            approveContractorJsonObj.put("notifyAdminByEmail", notifyAdminChecked);
            approveContractorJsonObj.put("notifyContractorsByEmail", notifyContractorsByEmail);
            jsonFinalObj.put("approveContractorPaymentsAndNotify", approveContractorJsonObj);
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }

        return jsonFinalObj.toString();
    }
}
