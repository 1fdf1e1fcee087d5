/*
 * Parses one paycheck for either an employee or a contractor: the owning person, dates, amounts,
 * tax totals, wage and tax lines, leave balances and payroll deltas. Gson maps wage lines, tax
 * lines and deltas into PayrollItem, TaxItem and PayrollDelta objects by field name.
 * Direct-deposit use is derived from two deposit amounts and exposed only through getPayMethod.
 */
package com.intuit.ems.iopm.model;

import com.google.gson.Gson;
import com.intuit.ems.iopm.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paycheck {

	private static final String DIRECT_DEPOSIT = "Direct Deposit";
	private static final String CHECK = "Paper Check";
	public List<PayrollItem> payItems;
	public List<TaxItem> taxDetails;
	public double sickAvail;
	public double vacationAvail;
    public boolean isHistory;
    private static final String NONE = "NONE";

	private boolean isDirectDeposit;
	public long id;
	public long personId; //Can be EmployeeId or ContractorId based on the Person
    public Calendar checkDate;
	public float netAmount;
	public float grossAmount;
    public Calendar periodStartDate;
    public Calendar periodEndDate;
    public boolean isApproved;
    public boolean isSecondCheck;
    public double taxWithHold;
    public double taxEmployer;
    public double deductionsWH;
    public String memo;
    public String apiId;
    public ArrayList<String> warning;
	public String ddType;

	public PayrollDelta[] payrollDeltas;

	public Paycheck(JSONObject obj) throws JSONException {
        JSONObject temp;
        final SimpleDateFormat dateFormatRead = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss-SSSZ", Locale.US);

		dateFormatRead.setTimeZone(TimeZone.getDefault());
		Gson gson = new Gson();
			// An employee key wins over a contractor key; with neither, personId keeps its default
			// 0.
			if(obj.has("employee")){
				temp = obj.getJSONObject("employee");
				personId = temp.getLong("id");
				// For employee checks the memo text becomes the warning list, split on ";", so
				// "a;b" gives ["a", "b"] and memo stays null.
				if(obj.has("memo"))
				{
					warning = new ArrayList<>();
					String warningStr = obj.getString("memo");
					String[] warn = warningStr.split(";");
					warning.addAll(Arrays.asList(warn));
				}
			}
			else if (obj.has("contractor")){
				temp = obj.getJSONObject("contractor");
				personId = temp.getLong("id");
				if(obj.has("memo"))
					this.memo = obj.getString("memo");
				// Contractor checks keep memo as plain text and read warnings from a separate key,
				// split the same way.
				if(obj.has("warnings"))
				{
					warning= new ArrayList<>();
					String warningStr = obj.getString("warnings");
					String[] warn = warningStr.split(";");
					warning.addAll(Arrays.asList(warn));
				}
			}
    		// ddType is required; a missing key throws JSONException.
    		ddType = obj.getString("ddType");
			// Amounts arrive as strings; a non-numeric one throws NumberFormatException.
			double ddAmount1 = obj.has("ddAmount") ? Double.parseDouble(obj.getString("ddAmount")) : 0;
			double ddAmount2 = obj.has("ddAmount2") ? Double.parseDouble(obj.getString("ddAmount2")) : 0;
			// Amounts of 0 and 150 give true; zero or negative values in both give false, which is
			// shown as a paper check.
			isDirectDeposit = ddAmount1 > 0 || ddAmount2 > 0;
        id = obj.getLong("id");
		if(obj.has("apiId")){
			apiId = obj.getString("apiId");
		}
        checkDate = Utility.dateFromJson(obj.getString("checkDate"));
        periodStartDate = Utility.dateFromJson(obj.getString("periodStartDate"));
        periodEndDate = Utility.dateFromJson(obj.getString("periodEndDate"));
        netAmount = (float)obj.getDouble("netCheckAmount");
        grossAmount = (float)obj.getDouble("grossAmount");
        isApproved  = obj.getBoolean("isApproved");
		isHistory   = obj.has("isHistory") && obj.getBoolean("isHistory");
        // Tax totals are negated, so a JSON value of -120.5 is stored as 120.5; deductions keep
        // their sign.
        taxWithHold = obj.has("taxesWH") ? (obj.getDouble("taxesWH")*-1) : 0;
        taxEmployer = obj.has("taxesEmployer") ? (obj.getDouble("taxesEmployer")*-1) : 0;
        deductionsWH = obj.has("deductionsWH") ? obj.getDouble("deductionsWH") : 0;
        // payItems and taxDetails are never null; each is empty when its key is absent.
        payItems =new ArrayList<>();
        if(obj.has("wageDetails")){
        	JSONArray jItems = obj.getJSONArray("wageDetails");
        	for(int i=0; i < jItems.length(); i++){
        		JSONObject jPayItem = jItems.getJSONObject(i);
        		payItems.add(gson.fromJson(jPayItem.toString(), PayrollItem.class));
        	}
        }
        taxDetails = new ArrayList<>();
        if(obj.has("taxDetails")){
        	JSONArray jDetails = obj.getJSONArray("taxDetails");
        	for(int i=0; i < jDetails.length(); i++){
        		JSONObject jTaxObject = jDetails.getJSONObject(i);
        		taxDetails.add(gson.fromJson(jTaxObject.toString(), TaxItem.class));
        	}
        }
        sickAvail = obj.has("sickAvailable") ? obj.getDouble("sickAvailable") : 0;
        vacationAvail = obj.has("vacationAvailable") ? obj.getDouble("vacationAvailable") : 0;
        // Unlike the item lists, payrollDeltas is null when the key is absent and a zero-length
        // array when present but empty.
        if(obj.has("payrollDeltas")){
        	JSONArray deltaArray = (JSONArray) obj.get("payrollDeltas");
        	payrollDeltas = new PayrollDelta[deltaArray.length()];
        	
        	for(int j=0; j < deltaArray.length(); j++){
        		temp = deltaArray.getJSONObject(j);
        		payrollDeltas[j] = gson.fromJson(temp.toString(), PayrollDelta.class);
			}
		}
    	else
    	{
    		payrollDeltas = null;
    	}
    }


	public String getPayMethod() {
		return isDirectDeposit ? DIRECT_DEPOSIT: CHECK;
	}
}//EOC
