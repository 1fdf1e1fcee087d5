/*
 * Holds one pay schedule parsed from JSON: its period dates, next pay day, frequency and employee
 * counts. It also holds state attached later, such as the current pay period, paid history and
 * per-schedule periods. setDefaultPayPeriod moves the schedule's dates to a chosen period, and
 * getDefaultPayPeriod and getUniqueKey rebuild a PayPeriod from those dates, so the key changes
 * with the period. The submission deadline comes from the JSON when present; otherwise it is
 * fetched once from the web service and cached.
 */
package com.intuit.ems.iopm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySchedule {
    public long id;
	public Calendar periodStartDate;
    public Calendar periodEndDate;
    public Calendar nextPayDay;
    public String payFrequency;
	public String description;
	public int numberOfActiveEmployees;
	public int numberOfEmployeesPaidInCurrentPeriod;
	public boolean doUAChecksExistUponLogin;
	public DateTimeModel deadlineDate = null;
	
	public boolean isPeriodEditable;
	public List<Paycheck> historicalPcs = new ArrayList<>();
	
	
	public PayPeriod currentPayPeriod;
	//Flags for Paysched Model Object
	public boolean isAllEmployeesPaid;
	public List<Employee> empsToBePaid = new ArrayList<>();

	@Nullable
    public PayPeriodsByPaySchedule payPeriodsByPaySchedule;

    public PaySchedule(JSONObject obj) throws JSONException {
        description = obj.getString("description");
        id = obj.getLong("id");
		payFrequency = obj.getString("payFrequency");

        JSONObject temp = obj.getJSONObject("periodStartDate");
        // JSON months are 1-based and Calendar months are 0-based, so month 12 becomes index 11
        // (December); all three dates use this conversion.
        periodStartDate = new GregorianCalendar(temp.getInt("year"), temp.getInt("month") - 1, temp.getInt("day"));

        temp = obj.getJSONObject("periodEndDate");
        periodEndDate = new GregorianCalendar(temp.getInt("year"), temp.getInt("month") - 1, temp.getInt("day"));
        
        temp = obj.getJSONObject("nextPayDay");
        nextPayDay = new GregorianCalendar(temp.getInt("year"), temp.getInt("month") - 1, temp.getInt("day"));
        numberOfActiveEmployees = obj.getInt("numberOfActiveEmployees");
        numberOfEmployeesPaidInCurrentPeriod = obj.getInt("numberOfEmployeesPaidInCurrentPeriod");
		// Without this key deadlineDate stays null, so getDeadlineDate fetches it later.
		if (obj.has("submissionDeadlineDate"))
			{
				temp = obj.getJSONObject("submissionDeadlineDate");
				deadlineDate = new DateTimeModel(temp);
			}
		// 5 active and 5 paid gives true, 5 and 4 gives false, and 0 and 0 also gives true.
		this.isAllEmployeesPaid = (this.numberOfEmployeesPaidInCurrentPeriod == this.numberOfActiveEmployees);
		this.isPeriodEditable = true;
    }

    /**
     * Used to keep track of current pay period for selected pay schedule.
     */
    public void setDefaultPayPeriod(PayPeriod cp){
        periodStartDate = cp.periodStartDate;
        periodEndDate = cp.periodEndDate;
        // A period without a pay date falls back to the current moment.
        if (cp.payDate == null)
        {
           nextPayDay = Calendar.getInstance();
        }
        else
        {
            nextPayDay = cp.payDate;
        }

    }
    @Nullable
    public PayPeriod getCurrentPayPeriod(){
        return currentPayPeriod;
    }

    /**
     * Only a call made while deadlineDate is null reaches the web service; later calls return the
     * cached value whatever paySchedId they pass.
     */
    public DateTimeModel getDeadlineDate(long paySchedId) throws WebserviceException{
        if (deadlineDate == null)
        {
	    deadlineDate = MobileManagerProxy.instance().IFSPGetSubmissionDeadlineDate(paySchedId);
            return deadlineDate;
        }
        else
        {
            return deadlineDate;
        }
    }
	public String getFormattedDatePeriod() {
		
		String start=Utility.formatCal(periodStartDate);
		String end=Utility.formatCal(periodEndDate);
		return start + " - " + end;
	}

    public PayPeriod getDefaultPayPeriod(){
        return new PayPeriod(periodStartDate, periodEndDate, nextPayDay);
    }

	public String getUniqueKey(){
		// The key is the formatted period text followed by the id, so schedules with equal dates
		// still differ.
		return (new PayPeriod(periodStartDate, periodEndDate, nextPayDay)).toString()+""+id;
	}

	public List<Paycheck> getHistoricalPcs() {
		return historicalPcs;
	}

	public void setHistoricalPcs(List<Paycheck> historicalPcs) {
		this.historicalPcs = historicalPcs;
	}

	public void setPayPeriodsByPaySchedule(@NonNull PayPeriodsByPaySchedule payPeriodsByPaySchedule) {
		this.payPeriodsByPaySchedule = payPeriodsByPaySchedule;
	}

	/**
	 * Copies only id, the three dates and payFrequency, sharing the Calendar objects with origPs;
	 * every other field keeps its declared default.
	 */
	public PaySchedule(PaySchedule origPs) {
		this.id = origPs.id;
		this.periodStartDate = origPs.periodStartDate;
        this.periodEndDate = origPs.periodEndDate;
        this.nextPayDay = origPs.nextPayDay;
        this.payFrequency = origPs.payFrequency;
	}
}//EOC
