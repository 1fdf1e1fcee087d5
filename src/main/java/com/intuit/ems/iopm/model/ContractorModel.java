/*
 * Builds a contractor from one JSON entry, on top of the fields Person reads, and gives names that
 * depend on whether the contractor is a business or an individual. After reading the address,
 * contact, type and payments, it copies quantities from the paycheck that getPaycheck(false)
 * returns into the matching active wages.
 */
package com.intuit.ems.iopm.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         This is the container for the contractor details.
 *         <p>
 *         This module is included as part of the {@linkplain CompanyContainer}.
 */
public class ContractorModel extends Person {
    /**
     * Each constant's contractorType string equals its own name.
     */
    public static enum ContractorType {
        Business("Business"), Individual("Individual");
        public String contractorType;
        ContractorType(String contractorType) {
            this.contractorType = contractorType;
        }
    }
    public ContractorType type;


    private static final String ADDRESS_MODEL = "addressModel";
    private static final String CONTRACTOR_TYPE = "contractorType";
    private static final String BUSINESS_NAME = "businessName";
    private static final String PAYMENTS = "payments";
    private static final String CONTACT = "contact";
    private static final String PHONES = "phones";
    private static final String PHONE_NUMBER = "phoneNumber";
    public String businessName;
    public String memo;

    public boolean isEdited;

    public ContractorModel(JSONObject json) throws JSONException {
        super(json);
        // addressModel is required; its absence throws JSONException.
        JSONObject addressModel = json.getJSONObject(ADDRESS_MODEL);
        this.address = new AddressModel(addressModel);

        if (json.has(CONTACT)) {
            JSONObject contact = json.getJSONObject(CONTACT);
            // Inside contact, firstName and lastName are required.
            this.firstName = contact.getString("firstName");
            this.lastName = contact.getString("lastName");

            if (contact.has("emailAddress") && !TextUtils.isEmpty(contact.getString("emailAddress"))) {
                // The address is wrapped under the email key, the same key EmailModel reads.
                JSONObject mailObject = new JSONObject();
                mailObject.put("email", contact.getString("emailAddress"));
                this.setEmail(mailObject);
            }

            if (contact.has(PHONES) && contact.getJSONArray(PHONES) != null) {
                // Only the first phone is used; an empty phones array makes get(0) throw
                // JSONException.
                JSONObject phoneObject = (JSONObject) ((JSONArray) contact.get(PHONES)).get(0);
                this.setPhone(phoneObject);
            }
        }

        // contractorType must spell Business or Individual exactly; any other value makes valueOf
        // throw IllegalArgumentException.
        this.type = ContractorType.valueOf(json.getString(CONTRACTOR_TYPE));
        this.businessName = json.has(BUSINESS_NAME) ? json.getString(BUSINESS_NAME) : null;
        this.checks = json.has(PAYMENTS) ?
                extractPaychecks(json.getJSONArray(PAYMENTS)) : null;

        if (getPaycheck(false) != null) updateWages(getPaycheck(false));
    }

    /**
     * For each pay item whose wageItemId equals an active wage's, the wage takes the item's hours
     * for HOUR_DATUM and its wage amount otherwise. origQty records that value, and isEdited marks
     * the wage.
     */
    private void updateWages(Paycheck check) {
        for (PayrollItem item : check.payItems) {
            for (Paytype wage : activeWages) {
                if (item.wageItemId.equals(wage.wageItemId)) {
                    if (wage.datumType == DatumType.HOUR_DATUM) wage.quantity = item.hours ;
                    else wage.quantity = item.wageAmount;

                    wage.origQty = wage.quantity;
                    wage.isEdited = true;
                }
            }
        }
    }

    /* Returns the name based on contractor type */
    @Override
    public String getName() {
        // A business shows businessName, which is null when the key was absent. An individual
        // shows the last name, a comma and the first name, or an empty string when firstName is
        // null.
        if (this.type == ContractorType.Business) return this.businessName;

        return (firstName != null) ? (lastName + ", " + firstName) : "";
    }

    @Override
    public String getNameFirstLastOrder() {
        if (this.type == ContractorType.Business) return this.businessName;

        return (firstName != null) ? (firstName + " " + lastName) : "";
    }

    @Override
    public String getSortName() {
        if (this.type == ContractorType.Business) return this.businessName;

        return (lastName != null) ? lastName : "";
    }

}
