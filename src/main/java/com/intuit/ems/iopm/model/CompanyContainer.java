/*
 * Turns one JSON response into the company model plus its pay schedules, employees grouped by pay
 * schedule, and contractors. The constructor reads the company first, then builds a map of pay
 * periods keyed by pay schedule id and attaches each entry to its pay schedule. It parses the
 * employee groups only after that, because marking pay schedules that already hold a paycheck
 * needs paySchedules to be filled. The companyModel key is required and most others are optional.
 * parseCompany combines Gson mapping with manual overrides.
 */
package com.intuit.ems.iopm.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the company, its pay schedules, employees and contractors as parsed from the web service response.
 */
public class CompanyContainer {
    /**
     * Used for hasAcceptedBillingTerms when the response lacks that key.
     */
    private final static boolean DEFAULT_BILLING_TERMS_ACCEPTANCE = true;

    public boolean isFullyLoaded = false;
    public String authId;
    public CompanyModel companyModel;
    public PaySchedule[] paySchedules;
    public EmployeesOnPayschedule[] employeesOnPayschedules;
    public ContractorModel[] contractors;
    //The Parent
    public String parentRealmId;
    public String parentRealmName;
    public boolean isFirm;

    /**
     * Constructs the container from the given JSON response.
     *
     * @param attributes the JSON object to parse
     */
    public CompanyContainer(JSONObject attributes) throws WebserviceException, JSONException {
        if (attributes.has("authId"))
            authId = attributes.getString("authId");

        // companyModel is required: get throws JSONException when the key is absent.
        CompanyModel company = parseCompany((JSONObject) attributes.get("companyModel"));

        if (attributes.has("payrollMobileBlockers"))
            company.blocker = attributes.getString("payrollMobileBlockers");

        this.companyModel = company;

        if (attributes.has("isAutoTaxEnabledProvisioned"))
            this.companyModel.isAutoTaxEnabledProvisioned = attributes.getBoolean("isAutoTaxEnabledProvisioned");

        if (attributes.has("isAutoTaxEnabled"))
            this.companyModel.isAutoTaxEnabled = attributes.getBoolean("isAutoTaxEnabled");

        //Extract all the pay period dates into a hashmap keyed by the pay schedule id.
        HashMap<Long, PayPeriodsByPaySchedule> payPeriodsByPaySchedules = new HashMap<>();

        // A later entry with the same pay schedule id replaces an earlier one in the map.
        if (attributes.has("pastAndFuturePayPeriods")) {
            JSONObject pastAndFuturePayPeriods = attributes.getJSONObject("pastAndFuturePayPeriods");
            JSONArray paySchedulePayPeriods = pastAndFuturePayPeriods.getJSONArray("entry");

            for (int i = 0; i < paySchedulePayPeriods.length(); i++) {
                PayPeriodsByPaySchedule temps = new PayPeriodsByPaySchedule(paySchedulePayPeriods.getJSONObject(i));
                payPeriodsByPaySchedules.put(temps.getPayScheduleId(), temps);

            }
        }
        // Resets the flag that parseCompany may have set from hasEmployeesReadyForPayroll; from
        // here on it is true only when the response has at least one pay schedule.
        companyModel.hasActiveEmployees = false;

        if (attributes.has("paySchedules")) {
            JSONArray paySchedules = (JSONArray) attributes.get("paySchedules");

            // An empty paySchedules array leaves this.paySchedules null rather than an empty
            // array.
            if (paySchedules.length() > 0) {
                PaySchedule[] temp = new PaySchedule[paySchedules.length()];
                companyModel.hasActiveEmployees = true;

                for (int i = 0; i < paySchedules.length(); i++) {
                    JSONObject paySchedule = paySchedules.getJSONObject(i);
                    temp[i] = new PaySchedule(paySchedule);
                    PayPeriodsByPaySchedule ppbs = payPeriodsByPaySchedules.get(temp[i].id);

                    if (ppbs != null)
                        temp[i].setPayPeriodsByPaySchedule(ppbs);

                }

                this.paySchedules = temp;
            }
        }

        // Must run after paySchedules is filled; otherwise
        // updateUAChecksExistUponLoginForPaySchedule returns at once and no flag is set.
        if (attributes.has("employeesByPayschedule")) {
            JSONArray payschedulesOnEmployees = (JSONArray) attributes.get("employeesByPayschedule");
            // Unlike paySchedules, an empty array here still yields an empty, non-null array.
            EmployeesOnPayschedule[] temp1 = new EmployeesOnPayschedule[payschedulesOnEmployees.length()];

            for (int i = 0; i < payschedulesOnEmployees.length(); i++) {
                JSONObject payscheduleOnEmployee = payschedulesOnEmployees.getJSONObject(i);
                temp1[i] = new EmployeesOnPayschedule(payscheduleOnEmployee);
                updateUAChecksExistUponLoginForPaySchedule(temp1[i]);
            }

            this.employeesOnPayschedules = temp1;
        }

        if (attributes.has("contractors")) {
            JSONArray contractorsData = (JSONArray) attributes.get("contractors");
            ContractorModel[] temp2 = new ContractorModel[contractorsData.length()];

            for (int i = 0; i < contractorsData.length(); i++) {
                JSONObject contractorData = contractorsData.getJSONObject(i);
                ContractorModel temp = new ContractorModel(contractorData);
                temp2[i] = temp;
            }

            this.contractors = temp2;
        }

        if (attributes.has("parentRealmId"))
            this.parentRealmId = attributes.getString("parentRealmId");

        if (attributes.has("parentRealmName"))
            this.parentRealmName = attributes.getString("parentRealmName");

        // Defaults to false when isFirm is absent.
        isFirm = attributes.optBoolean("isFirm",false);
    }
    /**
     * Gson maps matching field names first. The JSON is then re-parsed into a separate JSONObject,
     * so that nested objects and keys whose names differ from the model fields can be read by hand
     * and override the Gson result.
     */
    private CompanyModel parseCompany(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        CompanyModel model = gson.fromJson(json.toString(), CompanyModel.class);
        JSONObject jsonObject = (JSONObject) new JSONTokener(json.toString()).nextValue();
        if (jsonObject.has("primaryContact")) {
            JSONObject companyEmailModel = (JSONObject) jsonObject.get("primaryContact");
            // A primaryContact without eMailAddress throws JSONException; firstName is optional.
            model.emailId = companyEmailModel.getString("eMailAddress");
            if (companyEmailModel.has("firstName"))
                model.firstName = companyEmailModel.getString("firstName");
        }

        if (jsonObject.has("signupDate")) {
            String startDateStr = jsonObject.get("signupDate").toString();
            // Tries the pattern with milliseconds first, then the one without; if both fail,
            // startDate becomes null instead of throwing. Z accepts an RFC 822 offset such as
            // -0800.
            SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            SimpleDateFormat sdfParse2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            try {
                model.startDate = sdfParse.parse(startDateStr);
            } catch (ParseException e) {
                try {
                    model.startDate = sdfParse2.parse(startDateStr);
                } catch (ParseException e1) {
                    model.startDate = null;
                }
            }
        }

        if (jsonObject.has("serviceNameAsSubject"))
            model.serviceName = jsonObject.getString("serviceNameAsSubject");

        if (jsonObject.has("businessAddress")) {
            // Only the state survives, since BusinessAddress declares no other field.
            model.address = gson.fromJson(jsonObject.getJSONObject("businessAddress").toString(), BusinessAddress.class);
        }

        // Discards any list Gson built from workLocations, so the list holds only the hand-built
        // entries; each entry must carry a state key.
        model.workLocations.clear();

        if (jsonObject.has("workLocations")) {

            JSONArray workLocationArray = (JSONArray) jsonObject.get("workLocations");
            for (int i = 0; i < workLocationArray.length(); i++) {
                JSONObject ewaarray = workLocationArray.getJSONObject(i);
                WorkLocation workLocation = new WorkLocation();
                workLocation.state = ewaarray.getString("state");
                model.workLocations.add(workLocation);
            }
        }

        if (jsonObject.has("mobileShowTaxesAndForms")) {
            model.mobileShowTaxesAndForms = jsonObject.getBoolean("mobileShowTaxesAndForms");
            // The flag is forced to true when the hide reason is Multistate, StateNotSupported or
            // empty, so only other reasons can keep it false.
            if (jsonObject.has("mobileHideTaxesAndFormsReason") && (jsonObject.getString("mobileHideTaxesAndFormsReason").equals("Multistate") ||
                    jsonObject.getString("mobileHideTaxesAndFormsReason").equals("StateNotSupported") ||
                    jsonObject.getString("mobileHideTaxesAndFormsReason").equals("") )) {
                model.mobileShowTaxesAndForms = true;
            }
        }

        if (jsonObject.has("hasEmployeesReadyForPayroll")) {
            model.hasActiveEmployees = jsonObject.getBoolean("hasEmployeesReadyForPayroll");
        }

        if (jsonObject.has("haveTimeTracking")) {
            model.haveTimeTracking = jsonObject.getBoolean("haveTimeTracking");
        }

        // A missing key counts as accepted, through DEFAULT_BILLING_TERMS_ACCEPTANCE.
        model.hasAcceptedBillingTerms = jsonObject.has("hasAcceptedBillingTerms") ?
                jsonObject.getBoolean("hasAcceptedBillingTerms") : DEFAULT_BILLING_TERMS_ACCEPTANCE;

        return model;
    }
    /**
     * Once any employee in the group has a paycheck from getPaycheck(false), sets
     * doUAChecksExistUponLogin on the pay schedule whose id matches the group. It stops at the
     * first match; if no pay schedule id matches, it keeps scanning the remaining employees
     * without effect.
     */
    private void updateUAChecksExistUponLoginForPaySchedule(@NonNull EmployeesOnPayschedule group) {
        if (this.paySchedules == null)
            return;
        boolean keepLooking = true;

        for (Employee emp : group.employees) {
            if(null!=emp.getPaycheck(false)) {
                for (PaySchedule paySchedule : this.paySchedules) {
                    if (paySchedule.id == group.payScheduleId) {
                        paySchedule.doUAChecksExistUponLogin = true;
                        keepLooking = false;
                        break;
                    }
                }
            }

            if (!keepLooking) break;
        }
    }

    /**
     * Builds a one-line, JSON-like summary for logging; realmId and parentRealmId are written
     * without quotes, and null fields appear as null.
     */
    public String forDebugLog() {
        return "{ \"businessName\":\"" + this.companyModel.businessName + "\", \"realmId\":" + this.companyModel.realmId +
                ", \"parentRealmId\":" + this.parentRealmId + ", \"parentRealmName\":\"" + this.parentRealmName + "\"}";
    }

}
