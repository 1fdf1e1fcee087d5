/*
 * Converts the checked form items into a createElectronicFormFilings request and parses the
 * reply's "return" array into TaxOrFormItemDue entries marked FORM. Each request entry carries the
 * form id, the period start and end dates formatted by Utility.getDateFormatInYearMonthDay, and an
 * isTaxPayment marker. Each reply element is mapped by Gson to a FormFilingDue and wrapped in a
 * new TaxOrFormItemDue. JSON errors and Gson syntax errors are both rethrown as
 * WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.intuit.ems.iopm.model.FormFilingDue;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateElectronicFormFilingsConverter {

    public static String toJsonString(List<TaxOrFormItemDue> checkedForms) throws WebserviceException {
        JSONArray jsonArray = new JSONArray();
        JSONObject objectContainerObj = new JSONObject();

        JSONObject jsonFinalObj = new JSONObject();
        try {
            // An empty list sends an empty formFilingDueModels array.
            for (int i = 0; i < checkedForms.size(); i++) {
                JSONObject json = new JSONObject();
                // The form's id is sent under the key taxItemDueId.
                json.put("taxItemDueId", checkedForms.get(i).getFormId());
                json.put("periodStartDate", Utility.getDateFormatInYearMonthDay(checkedForms.get(i).getPeriodStartDate()));
                json.put("periodEndDate", Utility.getDateFormatInYearMonthDay(checkedForms.get(i).getPeriodEndDate()));
                // Sent as the string "false", not a boolean. The tax payment converter sends the
                // string "true".
                json.put("isTaxPayment", "false");
                jsonArray.put(json);
            }
            objectContainerObj.put("formFilingDueModels", jsonArray);
            jsonFinalObj.put("createElectronicFormFilings", objectContainerObj);
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
        return jsonFinalObj.toString();
    }

    public static List<TaxOrFormItemDue> toModel(String createElectronicFormResult) throws WebserviceException {

        List<TaxOrFormItemDue> checkFormArrayList = new ArrayList<TaxOrFormItemDue>();
        try {

            JSONObject cmpContainerJsonObj = (JSONObject) new JSONTokener(createElectronicFormResult).nextValue();
            // get throws a JSONException when the key is absent, so such a reply becomes a
            // WebserviceException. An empty-string value instead returns an empty list.
            if (cmpContainerJsonObj.get("createElectronicFormFilingsResponse") != null && !cmpContainerJsonObj.get("createElectronicFormFilingsResponse").equals("")) {
                JSONObject forms = cmpContainerJsonObj.getJSONObject("createElectronicFormFilingsResponse");
                JSONObject checkContainerElements = (JSONObject) new JSONTokener(forms.toString()).nextValue();

                // "return" must be an array; any other value raises a JSONException.
                JSONArray checkContainerTaxFormsJsonArray = checkContainerElements
                        .getJSONArray("return");

                // The pattern expects timestamps whose zone is a signed four-digit offset such as
                // -0700.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

                for (int i = 0; i < checkContainerTaxFormsJsonArray.length(); i++) {

                    JSONObject checkContainerTaxFormsModel = (JSONObject) checkContainerTaxFormsJsonArray
                            .getJSONObject(i);

                    TaxOrFormItemDue taxOrFormItemDue = new TaxOrFormItemDue();

                    // Every element becomes a fresh TaxOrFormItemDue. The FORM type separates it
                    // from the TAX entries built by the tax payment converter.
                    taxOrFormItemDue.setFormFilingDue(gson.fromJson(checkContainerTaxFormsModel.toString(), FormFilingDue.class));

                    taxOrFormItemDue.type = TaxOrFormItemDue.Type.FORM;

                    checkFormArrayList.add(taxOrFormItemDue);
                }
                return checkFormArrayList;
            } else {
                return new ArrayList<TaxOrFormItemDue>();
            }
        } catch (JSONException e) {
            throw new WebserviceException(e);
        } catch (JsonSyntaxException jsonSyntaxException) {
            // When the Gson error has a cause, only that cause is wrapped.
            if (jsonSyntaxException.getCause() != null) {
                throw new WebserviceException(jsonSyntaxException.getCause());
            }
            throw new WebserviceException(jsonSyntaxException);
        }
    }
}
