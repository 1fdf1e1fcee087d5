/*
 * Requests the precomputed tax payments and form filings due from a begin date, and turns the
 * reply into one ordered list of TaxOrFormItemDue entries. toModel decodes taxes and forms with
 * Gson and fills their shared fields through processCommonParameters. It drops items whose
 * jurisdiction is unsupported, then hands the two lists to processDependencies. That merge pairs a
 * tax with a form when a FORM_PAYMENT_TOGETHER dependency links them and both have a
 * createElectronicallyStatus of 0. Parsing also writes to the PayrollModel singleton (the
 * unsupported-jurisdiction list, the tax-payments-by-id map and the reconcileTaxes flag), which
 * callers read after toModel returns.
 */
package com.intuit.ems.iopm.webservice.convertor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.intuit.ems.iopm.model.BaseItemDue;
import com.intuit.ems.iopm.model.FormFilingDue;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxItemDependency;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.model.TaxPaymentDetails;
import com.intuit.ems.iopm.model.TaxPaymentDue;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetPreComputedTaxItemsDueConvertor {
    
    /**
     * Copies the fields that taxes and forms share from the raw JSON onto the item. Each status
     * and message field may arrive as an array or as a single bare value: a single value is
     * wrapped in a one-element array, and any other type leaves the field as it was. Example:
     * "createWarningStatuses": 3 becomes {3}, while [0,3] becomes {0,3}. Absent keys leave fields
     * untouched.
     */
    private static void processCommonParameters(JSONObject taxItemDueJson, Gson gson, BaseItemDue pBaseItemDue) throws JSONException {
        
        // Gson target type for the two integer status fields below.
        Class<?> c = int[].class;
        
        if (taxItemDueJson.has("dependencies")) {
            JSONArray dependenciesJson = taxItemDueJson.getJSONArray("dependencies");
            // A present "dependencies" key always replaces the list, even when the array is empty.
            // Each element is decoded by Gson into a TaxItemDependency.
            pBaseItemDue.dependencies = new ArrayList<TaxItemDependency>();
            
            for (int i = 0; i < dependenciesJson.length(); i++) {
                TaxItemDependency aTaxItemDependency = 
                    gson.fromJson(dependenciesJson.getJSONObject(i).toString(), TaxItemDependency.class);
                pBaseItemDue.dependencies.add(aTaxItemDependency);
            }
        }
        
        if (taxItemDueJson.has("jurisdiction")) {
            pBaseItemDue.jurisdiction = taxItemDueJson.getString("jurisdiction");
        }
        
        if (taxItemDueJson.has("createElectronicallyWarningStatuses")) {
            Object obj = taxItemDueJson.get("createElectronicallyWarningStatuses");
            if (obj instanceof JSONArray) {
                pBaseItemDue.createElectronicWarningStatuses = (int[]) gson.fromJson(obj.toString(), c);
            }else if (obj instanceof Integer) {
                pBaseItemDue.createElectronicWarningStatuses = new int[]{(Integer)obj};
            }
        }
        
        if (taxItemDueJson.has("createWarningStatuses")) {
            Object obj = taxItemDueJson.get("createWarningStatuses");
            if (obj instanceof JSONArray) {
                pBaseItemDue.createWarningStatusesInt = (int[]) gson.fromJson(obj.toString(), c);
            }else if (obj instanceof Integer) {
                pBaseItemDue.createWarningStatusesInt = new int[]{(Integer)obj};
            }
        }
        
        if (taxItemDueJson.has("createElectronicallyWarningStatusMessages")) {
            Object obj = taxItemDueJson.get("createElectronicallyWarningStatusMessages");
            if (obj instanceof JSONArray) {
                pBaseItemDue.createElectronicWarningStatusMessages = gson.fromJson(obj.toString(), String[].class);
            } else if (obj instanceof String) {
                pBaseItemDue.createElectronicWarningStatusMessages = new String[]{(String) obj};
            }
        }
        
        if (taxItemDueJson.has("createWarningStatusMessages")) {
            Object obj = taxItemDueJson.get("createWarningStatusMessages");
            if (obj instanceof JSONArray) {
                pBaseItemDue.createWarningStatusMesgs = gson.fromJson(obj.toString(), String[].class);
            } else if (obj instanceof String) {
                pBaseItemDue.createWarningStatusMesgs = new String[]{(String) obj};
            }
        }
    }
    
    /**
     * Merges the two lists into taxItemsDue, consuming taxesDue and formsDue as it goes. It only
     * looks at the head of each list, so output order follows input order: before each tax, every
     * form due strictly earlier is emitted, and leftover forms follow the last tax. Example: taxes
     * [T1 due day 15], forms [F1 due day 1 linked to T1, F2 due day 30], all statuses 0. F1 pairs
     * with T1 as TAX_AND_FORM and T1 leaves taxesDue; F2 is then appended as FORM, giving [T1+F1,
     * F2].
     */
    private static void processDependencies(List<TaxOrFormItemDue> taxItemsDue, List<TaxPaymentDue> taxesDue, List<FormFilingDue> formsDue) {
        
        // With no taxes, every form becomes a FORM item in input order. With both lists empty,
        // nothing is added.
        if (taxesDue.isEmpty() && !formsDue.isEmpty()) {
            for (int i = 0; i < formsDue.size(); i++) {
                TaxOrFormItemDue taxOrFormItemDue = new TaxOrFormItemDue();
                taxOrFormItemDue.setFormFilingDue( formsDue.get(i) );
                taxOrFormItemDue.type = TaxOrFormItemDue.Type.FORM;
                taxItemsDue.add(taxOrFormItemDue);
            }
         
        // Else if there are any taxes then loop them and pair them with their forms
        } else if (!taxesDue.isEmpty()) {
        
            // The loop always works on the current head of taxesDue and ends once that list is
            // empty.
            TaxPaymentDue taxPaymentDue = taxesDue.get(0);
            
            while (taxPaymentDue != null) {
                TaxOrFormItemDue taxOrFormItemDue = new TaxOrFormItemDue();
                taxOrFormItemDue.setTaxPaymentDue(taxPaymentDue);
                
                boolean bProcessed = false;
                
                FormFilingDue formFilingDue;
                
                Date currentTaxDueDate = taxOrFormItemDue.getTaxDueDate();
                
                if (formsDue.isEmpty())
                {
                    formFilingDue = null;
                }
                else
                {
                    formFilingDue = formsDue.get(0);
                }
                
                // Forms due strictly before the tax come first. A form with the same due date
                // stays in formsDue for the tax's own dependency search further down.
                while (formFilingDue != null && 
                           formFilingDue.taxDueDate.before( currentTaxDueDate ) ) {
                    
                    TaxOrFormItemDue aTaxOrFormItemDue = new TaxOrFormItemDue();
                    
                    if (formFilingDue.dependencies != null && !formFilingDue.dependencies.isEmpty()) {
                        Iterator<TaxItemDependency> iter = formFilingDue.dependencies.iterator();
                        
                        while (iter.hasNext()) {
                            TaxItemDependency aDependency = iter.next();
                            
                            // Only FORM_PAYMENT_TOGETHER dependencies pair items; other dependency
                            // types are ignored.
                            if (aDependency.dependencyType.equals("FORM_PAYMENT_TOGETHER")) {
                               
                                // Try and set the tax on the form
                                for (int i=0; i<taxesDue.size(); i++) {
                                    TaxPaymentDue lookupTax = taxesDue.get(i);
                                    if (lookupTax.taxPaymentDueId == aDependency.taxItemDueId) {
                                        // Pairing needs both items at createElectronicallyStatus
                                        // 0. When the ids match but a status is not 0, the search
                                        // still stops at the break and the form stays alone.
                                        if(lookupTax.createElectronicallyStatus == 0  && formFilingDue.createElectronicallyStatus == 0  && aTaxOrFormItemDue.getTaxPaymentDue() == null )
                                        {
                                            aTaxOrFormItemDue.setTaxPaymentDue(lookupTax);
                                            aTaxOrFormItemDue.type = TaxOrFormItemDue.Type.TAX_AND_FORM;
                                            // Removing the tax here keeps it from being emitted
                                            // again as its own item. If it was the head tax,
                                            // bProcessed below records that.
                                            taxesDue.remove(i);
                                        }
                                        break;
                                    }
                                }
                                
                                // If it's still unmatched the payment might have happened before the 
                                // bundled form, so look there for it 
                                if(aTaxOrFormItemDue.getTaxPaymentDue() == null) {
                                    // A match here is an item already placed in taxItemsDue. It is
                                    // taken out and its tax moves onto this form's item, so that
                                    // tax appears only once in the result.
                                    for (int i=0; i<taxItemsDue.size(); i++) {
                                        TaxOrFormItemDue lookupTaxOrForm = taxItemsDue.get(i);
                                        if(lookupTaxOrForm.getTaxPaymentDue() != null )
                                        {
                                            if( lookupTaxOrForm.getTaxPaymentDue().taxPaymentDueId == aDependency.taxItemDueId)
                                            {
                                                if(lookupTaxOrForm.getTaxPaymentDue().createElectronicallyStatus == 0  && formFilingDue.createElectronicallyStatus == 0 )
                                                {
                                                    aTaxOrFormItemDue.setTaxPaymentDue(lookupTaxOrForm.getTaxPaymentDue());
                                                    aTaxOrFormItemDue.type = TaxOrFormItemDue.Type.TAX_AND_FORM;
                                                    taxItemsDue.remove(i);
                                                }
                                                break;
                                            }
                                        }
                                    }                                 
                                }
                            } 
                        }
                    }

                    // This form could either be with same tax or before in items due
                    if(aTaxOrFormItemDue.getTaxPaymentDue() != null && 
                          aTaxOrFormItemDue.getTaxPaymentDue().taxPaymentDueId == taxPaymentDue.taxPaymentDueId )
                    {
                        // The head tax was absorbed into this form's item and already removed from
                        // taxesDue, so the tax branch below must not add it a second time.
                        bProcessed = true;
                    }
                        
                    // fill up default objects
                    aTaxOrFormItemDue.setFormFilingDue(formFilingDue );
                    
                    // A form that found no tax to pair with is emitted as a plain FORM.
                    if( aTaxOrFormItemDue.type == null )
                    {
                        aTaxOrFormItemDue.type = TaxOrFormItemDue.Type.FORM;
                    }
                    
                    // Add to the list and remove from individual form set
                    taxItemsDue.add(aTaxOrFormItemDue);
                    // The form being handled is always the head of formsDue, so removing index 0
                    // drops exactly that form.
                    formsDue.remove(0);
                    
                    // Reset and move to next form (due before the current tax)
                    currentTaxDueDate = taxOrFormItemDue.getTaxDueDate();
                    
                    if (formsDue.size() > 0) {
                        formFilingDue = formsDue.get(0);
                    } else {
                        formFilingDue = null;
                    }
                }
                
                // Parse as a plain tax or a tax with dependent forms with same due date
                if (!bProcessed)
                {
                    // plain tax with dependent forms
                    if (taxOrFormItemDue.getDependencies() != null && !taxOrFormItemDue.getDependencies().isEmpty()) {
                        Iterator<TaxItemDependency> iter = taxOrFormItemDue.getDependencies().iterator();
                        
                        while (iter.hasNext()) {
                            TaxItemDependency aDependency = iter.next();
                            
                            if (aDependency.dependencyType.equals("FORM_PAYMENT_TOGETHER")) {
                                
                                // Try and set the form on the tax or previous form
                                for (int i=0; i<formsDue.size(); i++) {
                                    FormFilingDue lookupForm = formsDue.get(i);
                                    if (lookupForm.formId == aDependency.taxItemDueId) {
                                        // A tax takes at most one form. Once getFormFilingDue is
                                        // set, later matching dependencies stop at the break
                                        // without replacing it.
                                        if(lookupForm.createElectronicallyStatus == 0  && taxOrFormItemDue.getTaxPaymentDue().createElectronicallyStatus == 0  && taxOrFormItemDue.getFormFilingDue() == null )
                                        {
                                            taxOrFormItemDue.setFormFilingDue(lookupForm);
                                            taxOrFormItemDue.type = TaxOrFormItemDue.Type.TAX_AND_FORM;
                                            formsDue.remove(i);
                                        }
                                        break;
                                    }
                                }
                                
                                // If it's still unmatched the payment might have happened before the 
                                // bundled form, so look there for it 
                                if(taxOrFormItemDue.getFormFilingDue() == null) {
                                    // The form may already have been emitted as an earlier item.
                                    // If it stands alone, that item is taken out of taxItemsDue and its form
                                    // moves onto this tax.
                                    for (int i=0; i<taxItemsDue.size(); i++) {
                                        TaxOrFormItemDue lookupTaxOrForm = taxItemsDue.get(i);
                                        if(lookupTaxOrForm.getFormFilingDue() != null )
                                        {
                                            // Dependency ids name the other side of the link: a
                                            // tax's dependency holds a form id, and a form's
                                            // dependency holds a tax payment id, as the
                                            // comparisons above show.
                                            if( lookupTaxOrForm.getFormId() == aDependency.taxItemDueId)
                                            {
                                                if(lookupTaxOrForm.getFormFilingDue().createElectronicallyStatus == 0  && taxOrFormItemDue.getTaxPaymentDue().createElectronicallyStatus == 0  && lookupTaxOrForm.getTaxPaymentDue() == null )
                                                {
                                                    taxOrFormItemDue.setFormFilingDue(lookupTaxOrForm.getFormFilingDue());
                                                    taxOrFormItemDue.type = TaxOrFormItemDue.Type.TAX_AND_FORM;
                                                    taxItemsDue.remove(i);
                                                }
                                                                                        
                                                break;
                                            }
                                        }
                                    }
                                }
                            } 
                        }
                    }
                    
                    // Still unset means no form was paired, so the tax is emitted alone as TAX.
                    if( taxOrFormItemDue.type == null )
                    {
                        taxOrFormItemDue.type = TaxOrFormItemDue.Type.TAX;
                    }
                    
                    taxItemsDue.add(taxOrFormItemDue);
                    // Removes the head tax. A tax already absorbed into a form item never reaches
                    // this line, because bProcessed skips it.
                    taxesDue.remove(0);
                }
                
                // Reset for next iteration
                if (!taxesDue.isEmpty()) {
                    taxPaymentDue = taxesDue.get(0);
                } else {
                    taxPaymentDue = null;
                }
            }
            
            // Forms still in the list are appended as FORM in their remaining order. These are
            // forms not due before any remaining tax and not taken by a tax's own dependencies.
            while(!formsDue.isEmpty()){
                TaxOrFormItemDue taxOrFormItemDue = new TaxOrFormItemDue();
                taxOrFormItemDue.setFormFilingDue(formsDue.get(0) );
                taxOrFormItemDue.type = TaxOrFormItemDue.Type.FORM;
                formsDue.remove(0);
                taxItemsDue.add(taxOrFormItemDue);
            }
        }
    }

    /**
     * Produces {"getPreComputedTaxItemsDue":{"beginDate":...}}, passing the date through as a
     * string.
     */
    public static String toJsonString(String beginDate)
            throws WebserviceException {
        JSONObject child = new JSONObject();
        JSONObject parent = new JSONObject();
        try {
            child.put("beginDate", beginDate);
            parent.put("getPreComputedTaxItemsDue", child);
        } catch (JSONException jex) {
            throw new WebserviceException(jex);
        }
        return parent.toString();
    }

    /**
     * Returns the merged, ordered item list. An empty-string response or empty-string "return"
     * gives an empty list without running the merge.
     */
    public static List<TaxOrFormItemDue> toModel(String jsonString)
            throws WebserviceException {

        ArrayList<TaxOrFormItemDue> returnTaxItemsDue = new ArrayList<TaxOrFormItemDue>();
        List<TaxPaymentDue> taxesDue = new ArrayList<TaxPaymentDue>();
        List<FormFilingDue> formsDue = new ArrayList<FormFilingDue>();

        // Resets the shared unsupported-jurisdiction list and tax-by-id map before parsing, so
        // they reflect only this response. A failure partway through leaves them holding just the
        // items read so far.
        PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue = new ArrayList<String>();
        PayrollModel.instance().taxPaymentsDueById.clear();
        Gson gson;

        try {
            JSONTokener tokener = new JSONTokener(jsonString);
            JSONObject json = (JSONObject) tokener.nextValue();

            // An empty-string value means nothing is due. A missing key makes get throw
            // JSONException, which surfaces as WebserviceException.
            if (json.get("getPreComputedTaxItemsDueResponse") == null || json.get("getPreComputedTaxItemsDueResponse").equals("")) {
                return new ArrayList<TaxOrFormItemDue>();
            }

            JSONObject jsonTaxItemsDue = json.getJSONObject("getPreComputedTaxItemsDueResponse");
            tokener = new JSONTokener(jsonTaxItemsDue.toString());
            json = (JSONObject) tokener.nextValue();

            if (json.get("return") == null || json.get("return").equals("")) {
                return new ArrayList<TaxOrFormItemDue>();
            }

            JSONObject jsonReturn = json.getJSONObject("return");

            if (jsonReturn.has("taxPaymentsDue")) {
                JSONArray jsonTaxPaymentsDue = jsonReturn.getJSONArray("taxPaymentsDue");

                // Dates must carry date, a 'T' separator, time and a numeric offset such as -0800.
                // A value in another form makes Gson throw JsonSyntaxException, handled below.
                gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

                for (int i = 0; i < jsonTaxPaymentsDue.length(); i++) {
                    JSONObject taxItemJson = jsonTaxPaymentsDue.getJSONObject(i);
                    TaxPaymentDue aTaxPaymentDue = gson.fromJson(taxItemJson.toString(), TaxPaymentDue.class);

                    // The detail list is rebuilt from the "taxPaymentDetailModels" key, replacing
                    // whatever Gson left in taxPaymentDetails.
                    if (taxItemJson.has("taxPaymentDetailModels")) {
                        JSONArray jsonTaxPaymentDetails = taxItemJson.getJSONArray("taxPaymentDetailModels");
                        aTaxPaymentDue.taxPaymentDetails = new ArrayList<TaxPaymentDetails>();

                        for (int j = 0; j < jsonTaxPaymentDetails.length(); j++) {
                            JSONObject taxDetailJson = jsonTaxPaymentDetails.getJSONObject(j);
                            TaxPaymentDetails aTaxPaymentDetail = gson.fromJson(taxDetailJson.toString(), TaxPaymentDetails.class);
                            aTaxPaymentDue.taxPaymentDetails.add(aTaxPaymentDetail);
                        }
                    }

                    // Runs after Gson decoding, so the values it sets replace any Gson filled in
                    // for the same fields. The jurisdiction must be set by this point for the
                    // check below.
                    processCommonParameters(taxItemJson, gson, aTaxPaymentDue);

                    // Only taxes in supported jurisdictions enter the merge and the id map. Others
                    // are dropped, and the contains check records each unsupported jurisdiction
                    // only once.
                    if (PaydayUtil.isJurisdictionSupported(aTaxPaymentDue.jurisdiction)) {
                        taxesDue.add(aTaxPaymentDue);
                        
                        // Add to the map of tax payments due keyed by id
                        PayrollModel.instance().taxPaymentsDueById.put(aTaxPaymentDue.taxPaymentDueId, aTaxPaymentDue);
                    } else {
                        if (!PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue.contains(aTaxPaymentDue.jurisdiction)) {
                            PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue.add(aTaxPaymentDue.jurisdiction);
                        }
                    }
                    
                    // Any warning status of 0 marks the taxes as needing reconciliation
                    if(aTaxPaymentDue.createWarningStatusesInt != null)
                    {
                        // Runs for every tax, including ones dropped for an unsupported
                        // jurisdiction. This method never sets the flag back to false.
                        for( int status:aTaxPaymentDue.createWarningStatusesInt )
                        {
                           if( status == 0 )
                           {
                               PayrollModel.instance().reconcileTaxes = true;
                               break;
                           }
                        }
                    }
                }
            }

            if (jsonReturn.has("formFilingsDue")) {
                JSONArray jsonFormFilingsDue = jsonReturn.getJSONArray("formFilingsDue");

                // A new Gson with the same date format is needed because gson is only assigned
                // inside the taxes branch.
                gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

                for (int i = 0; i < jsonFormFilingsDue.length(); i++) {
                    JSONObject formFilingJson = jsonFormFilingsDue.getJSONObject(i);
                    FormFilingDue aFormFilingDue = gson.fromJson(formFilingJson.toString(), FormFilingDue.class);
                    processCommonParameters(formFilingJson, gson, aFormFilingDue);

                    // Forms pass the same jurisdiction filter and share the same unsupported list,
                    // but are not added to any id map.
                    if (PaydayUtil.isJurisdictionSupported(aFormFilingDue.jurisdiction)) {
                        formsDue.add(aFormFilingDue);
                    } else {
                        if (!PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue.contains(aFormFilingDue.jurisdiction)) {
                            PayrollModel.instance().mUnsupportedJurisdictionWithTaxItemDue.add(aFormFilingDue.jurisdiction);
                        }
                    }
                }
            }
        } catch (JSONException jex) {
            throw new WebserviceException(jex);
        } catch (JsonSyntaxException ex) {
        	// Gson wraps the underlying parse error, so passing on the cause when present gives
        	// the caller that error directly.
        	if (ex.getCause() != null) {
        		throw new WebserviceException(ex.getCause());
        	} else {
        		throw new WebserviceException(ex);
        	}
        }

        // Runs outside the try, after both lists are filled, and empties them into
        // returnTaxItemsDue.
        processDependencies(returnTaxItemsDue, taxesDue, formsDue);

        return returnTaxItemsDue;
    }
}
