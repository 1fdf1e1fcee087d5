/*
 * Represents one pay period with a start date, an end date and an optional pay date, built either
 * from server JSON or from three calendars. Equality ignores time of day and checks all three
 * dates. Ordering looks at the start date alone, so two periods with the same start compare as 0
 * even when their end or pay dates differ.
 */
package com.intuit.ems.iopm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPeriod implements Comparable<PayPeriod> {
    public long payscheduleId;
    public Calendar periodStartDate;
    public Calendar periodEndDate;
    public Calendar payDate = null;

    public PayPeriod(JSONObject obj) throws WebserviceException {
        try {
            periodStartDate = Utility.dateFromJsonFormat(obj.getJSONObject("periodStartDate"));
            periodEndDate = Utility.dateFromJsonFormat(obj.getJSONObject("periodEndDate"));
            // payDate stays null when the key is absent. The pattern expects a numeric offset such
            // as +0000 after the seconds; text that does not parse is rethrown as
            // WebserviceException.
            if (obj.has("payDate")) {
	            String datetime = obj.getString("payDate");
	            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	            try {
	                payDate = Calendar.getInstance();
	                payDate.setTime(dateFormat.parse(datetime));
	            } catch (ParseException e) {
	                throw new WebserviceException(e);
	            }
            }
            // The schedule value comes from PayrollModel's current selection, not from the JSON.
            payscheduleId = PayrollModel.instance().getSelectedPayScheduleIndex();
        }catch (JSONException e){
            // The JSONException is printed and not rethrown, so fields set before the failing key
            // are kept and the rest stay null.
            e.printStackTrace();
        }
    }

    public PayPeriod(Calendar startDate, Calendar endDate, Calendar payDate){
        periodStartDate = startDate;
        periodEndDate = endDate;
        this.payDate = payDate;
    }


    @Override
    public boolean equals(@Nullable Object obj){
        if(obj instanceof PayPeriod){
            PayPeriod check= ((PayPeriod)obj);
            if(Utility.compareWithoutTime(check.periodStartDate, this.periodStartDate) == 0 && Utility.compareWithoutTime(check.periodEndDate, this.periodEndDate) == 0 && Utility.compareWithoutTime(check.payDate, this.payDate) == 0){
                return true;
            }
            return false;
        }
        return false;
    }

    public String getValue(){
        return periodStartDate + "" + periodEndDate + payscheduleId;
    }

    @Override
    @NonNull
    public String toString() {
        return Utility.formatCal(periodStartDate) + " - " + Utility.formatDateWithYear(periodEndDate.getTime());
    }

    @Override
    public int compareTo(PayPeriod payPeriod) {
        return Utility.compareWithoutTime(periodStartDate, payPeriod.periodStartDate);
    }
}
