/*
 * Converts the checked tax items into a createElectronicTaxPayments request and parses the reply's
 * "return" array into TaxOrFormItemDue entries marked TAX. Each request entry carries the tax
 * payment due id, a single payment date formatted by Utility.getDateFormatInYearMonthDay, and an
 * isTaxPayment marker. Each reply element is mapped by Gson to a TaxPaymentDue and wrapped in a
 * new TaxOrFormItemDue. JSON and Gson syntax errors are both rethrown as WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.model.TaxPaymentDue;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateElectronicTaxPaymentsConverter {

    public static String toJsonString(List<TaxOrFormItemDue> checkedTaxes) throws WebserviceException {
        JSONArray jsonArray = new JSONArray();
        JSONObject objectContainerObj = new JSONObject();

        JSONObject jsonFinalObj = new JSONObject();
        try {
            // An empty list sends an empty taxPaymentDueModels array.
            for (int i = 0; i < checkedTaxes.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("taxItemDueId", checkedTaxes.get(i).getTaxPaymentDueId());
                json.put("paymentDate", Utility.getDateFormatInYearMonthDay(checkedTaxes.get(i).getPaymentDate()));
                // Sent as the string "true", which marks these entries as tax payments; the form
                // converter sends the string "false".
                json.put("isTaxPayment", "true");
                jsonArray.put(json);
            }
            objectContainerObj.put("taxPaymentDueModels", jsonArray);
            jsonFinalObj.put("createElectronicTaxPayments", objectContainerObj);
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
        return jsonFinalObj.toString();
    }

    public static List<TaxOrFormItemDue> toModel(String createElectronicTaxResult) throws WebserviceException {

        List<TaxOrFormItemDue> checkTaxArrayList = new ArrayList<TaxOrFormItemDue>();
        try {
            JSONObject cmpContainerJsonObj = (JSONObject) new JSONTokener(createElectronicTaxResult).nextValue();
            // A reply without this key makes get throw, which ends in a WebserviceException. An
            // empty-string value returns an empty list.
            if (cmpContainerJsonObj.get("createElectronicTaxPaymentsResponse") != null && !cmpContainerJsonObj.get("createElectronicTaxPaymentsResponse").equals("")) {
                JSONObject taxes = cmpContainerJsonObj.getJSONObject("createElectronicTaxPaymentsResponse");
                JSONObject checkContainerElements = (JSONObject) new JSONTokener(taxes.toString())
                        .nextValue();

                // "return" must be an array, or a JSONException is raised.
                JSONArray checkContainerTaxFormsJsonArray = checkContainerElements
                        .getJSONArray("return");

                // Reply timestamps must carry a signed four-digit zone offset such as +0000 to
                // parse.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

                for (int i = 0; i < checkContainerTaxFormsJsonArray.length(); i++) {

                    JSONObject checkContainerTaxFormsModel = (JSONObject) checkContainerTaxFormsJsonArray
                            .getJSONObject(i);

                    TaxOrFormItemDue taxOrFormItemDue = new TaxOrFormItemDue();

                    // The TAX type lets code that handles mixed lists tell these entries apart
                    // from FORM entries.
                    taxOrFormItemDue.setTaxPaymentDue(gson.fromJson(checkContainerTaxFormsModel.toString(), TaxPaymentDue.class));
                    taxOrFormItemDue.type = TaxOrFormItemDue.Type.TAX;

                    checkTaxArrayList.add(taxOrFormItemDue);
                }
                return checkTaxArrayList;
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
