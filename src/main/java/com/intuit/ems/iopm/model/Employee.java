/*
 * Builds an employee from a JSON object. Required name, status, pay-rate, payroll-setup and
 * address keys are read with getters that throw JSONException when missing, and optional balances,
 * dates, contacts and paychecks are filled only when present. Paychecks must be assigned before
 * updateWages runs, because that step copies quantities from the check that getPaycheck(false)
 * returns into matching entries of activeWages. addOrEditPaycheck later replaces that same check
 * in the checks list.
 */
package com.intuit.ems.iopm.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Employee extends Person {

	final private static String HOME_ADDRESS = "homeAddress";
	final private static String SICK_BALANCE = "sickBalance";
	final private static String VACATION_BALANCE = "vacationBalance";
	final private static String SALARY_RATE = "salaryRate";
	final private static String SALARY_FREQUENCY = "salaryFrequency";
	final private static String PHONES2 = "phones";
	final private static String PHONE_NUMBER = "phoneNumber";
	private static final String IS_SETUP_FOR_PAYROLL = "isSetupForPayroll";
    private static final String PAY_RATE_TYPE = "payRateType";
    private static final String PAYCHECKS = "paychecks";
    private static final String TIME_TRACKING_ENABLED = "timeSheetsTrackingEnabled";
	
	public double                 sickBalance;
	public double                 vacationBalance;
	public double                 salaryRate;
	public String                 salaryFrequency;
	public String                 payRateType;
	public EmploymentStatus      empStatus;
	public Calendar				 hireDate;
    public boolean             isTimeSheetsTrackingEnabled;
    public boolean             isSetUpForPayroll;
	
	public Employee(JSONObject obj) throws JSONException {
		super(obj);
		
		firstName = obj.getString("firstName");
		lastName  = obj.getString("lastName");
		// valueOf matches the constant name, so the JSON must hold "PaidLeave", not "Paid Leave of
		// Absence"; an unknown name throws IllegalArgumentException.
		empStatus = EmploymentStatus.valueOf(obj.getString("employmentStatus"));
		payRateType = obj.getString("payRateType");
        isSetUpForPayroll = obj.getBoolean(IS_SETUP_FOR_PAYROLL);

        //parse address
        JSONObject jObj = (JSONObject) new JSONTokener(obj.toString()).nextValue();
        // The home address object is required; without it construction fails with JSONException.
        JSONObject addressObj = jObj.getJSONObject(HOME_ADDRESS); 
        address = new AddressModel(addressObj);
        
        // Absent balances and rate default to 0 and an absent frequency to the empty string.
        sickBalance     = obj.has(SICK_BALANCE) ? obj.getDouble(SICK_BALANCE) : 0;
        vacationBalance = obj.has(VACATION_BALANCE) ? obj.getDouble(VACATION_BALANCE) : 0;
        salaryRate      = obj.has(SALARY_RATE) ? obj.getDouble(SALARY_RATE) : 0;
        salaryFrequency = obj.has(SALARY_FREQUENCY) ? obj.getString(SALARY_FREQUENCY) : "";
        // checks stays null when the key is absent; addOrEditPaycheck creates the list on demand.
        checks          = obj.has(PAYCHECKS) ? extractPaychecks(obj.getJSONArray(PAYCHECKS)) : null;
        
        // Update paytype model in activeWages
        if(getPaycheck(false) != null){
        	updateWages(getPaycheck(false));	// updating active wages with the latest payItems
        }
        
        // isReadyForPay is cleared only when getPaycheck(true) finds a check and
        // getPaycheck(false) finds none; otherwise it keeps its inherited value.
        if(getPaycheck(true) != null && getPaycheck(false) == null) {
	        isReadyForPay = false;
        }
        
        if (obj.has("hireDate"))
        {
        	JSONObject hireDateJson = obj.getJSONObject("hireDate");
        	// The JSON month is 1-based and Calendar months are 0-based, so month 3 becomes index
        	// 2 (March); hireDate stays null when the key is absent.
        	Calendar calTmp = new GregorianCalendar(hireDateJson.getInt("year"), hireDateJson.getInt("month") - 1, hireDateJson.getInt("day"));
        	hireDate = calTmp;
        }
        
        if(obj.has(TIME_TRACKING_ENABLED)) {
            isTimeSheetsTrackingEnabled = obj.getBoolean(TIME_TRACKING_ENABLED);
        }
        // The isNull checks skip an explicit JSON null, leaving the inherited field unchanged.
        if ((obj.has("middleInitial")) && (!obj.isNull("middleInitial"))) {
        	middleInitial = obj.getString("middleInitial");
        }
        if ((obj.has("apiId")) && (!obj.isNull("apiId"))) {
        	apiId = obj.getString("apiId");
        }
        if ((obj.has("version")) && (!obj.isNull("version"))) {
        	version = obj.getString("version");
        }
        // A present array replaces any earlier list; entries whose email is null are dropped, so
        // the list can be shorter than the array. Phones follow the same rule.
        if ((obj.has("emails"))&& (obj.getJSONArray("emails") != null)) {
        	employeeEmails = new ArrayList<>();
        	JSONArray emailJsonArr = obj.getJSONArray("emails");
        	for (int e = 0; e < emailJsonArr.length(); e++) {
        		EmailModel newEmail = new EmailModel(emailJsonArr.getJSONObject(e));
        		if (newEmail.getEmail() != null)
        		{
        			employeeEmails.add(newEmail);
        		}
        	}
        }
        if ((obj.has(PHONES2))&& (obj.getJSONArray(PHONES2) != null)) {
        	employeePhones = new ArrayList<>();
        	JSONArray phoneJsonArr = obj.getJSONArray(PHONES2);
        	for (int p = 0; p < phoneJsonArr.length(); p++) {
        		PhoneNumberModel newPhone = new PhoneNumberModel(phoneJsonArr.getJSONObject(p));
        		if (newPhone.getPhoneNumber() != null)
        		{
        			employeePhones.add(newPhone);
        		}
        	}
        }
	}
	
	/**
	 * The check returned by getPaycheck(false), if any, is removed and newCheck is appended at the
	 * end; other checks keep their order.
	 */
	public void addOrEditPaycheck(Paycheck newCheck){
       if(checks==null){
            checks =new ArrayList<>();
       }
       Paycheck temp = getPaycheck(false);
       if (temp != null)
       {
            checks.remove(temp);
       }
       checks.add(newCheck);
	}

	public String getAddress() {
		return address.toString();
	}

	@Override
	public String getName(){
		// For firstName "Ann" and lastName "Lee" this gives "Lee, Ann", while getNameFirst gives
		// "Ann Lee".
		return this.lastName  +", " + this.firstName;
	}

    public String getNameFirst(){
        return this.firstName  + " " + this.lastName;
    }
	
	@Override
	public String getSortName(){
		return this.lastName;
	}
	
	/**
	 * Each active wage whose id equals a pay item's employeeWageItemId takes that item's hours
	 * when it counts hours and its wageAmount otherwise. origQty is reset to that value so it
	 * becomes the new baseline, and isEdited is set. Wages with no matching item are left
	 * unchanged.
	 */
	private void updateWages(Paycheck activePaycheck) {
        for(PayrollItem currentPayItem : activePaycheck.payItems){
            for(Paytype activeWage : activeWages){
                if(currentPayItem.employeeWageItemId == activeWage.id){
                    if(activeWage.datumType == DatumType.HOUR_DATUM){
                        activeWage.quantity = currentPayItem.hours;
                    }else{
                        activeWage.quantity = currentPayItem.wageAmount;
                    }
                    activeWage.origQty = activeWage.quantity;
                    activeWage.isEdited = true;
                }
            }
        }
    }	
	
	public enum EmploymentStatus{
		Active("Active"), PaidLeave("Paid Leave of Absence"), UnpaidLeave("Unpaid Leave of Absence"), NotOnPayroll("Not On Payroll"), Terminated("Terminated"), Deceased("Deceased");
		public String empStatus;
		
		EmploymentStatus(String str){
			empStatus=str;
		}
	}
}//EOC
