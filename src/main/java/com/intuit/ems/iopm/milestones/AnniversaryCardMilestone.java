package com.intuit.ems.iopm.milestones;

import android.content.SharedPreferences;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.Utility;

import java.util.Calendar;

/**
 * This class handles the anniversary card milestone. This milestone is shown for every anniversary
 * year of the company.
 */
public class AnniversaryCardMilestone extends Milestone{
    /**
     * The year which the milestone meets. Since there is no way to
     * get this information otherwise, we cache it here at the time
     * when the milestone is checked. ie. checkEligibility is run.
     */
    public static int anniversaryYear = 1;

    /**
     * Return if the current milestone should be activated or not
     * @return if the user can see this milestone "card" or not
     */
    public static boolean checkEligibility()
    {
        // No milestone is shown on the security release version.
        if(PaydayUtil.getApplicationVersion(BaseIOPMActivity.currentContext).equals(SECURITY_RELEASE_NUMBER)) {
            return false;
        }


        // Debuggable builds skip the date checks: the card shows only when ANNIVERSARY is the
        // selected milestone, else execution falls through to return false.
        if(PaydayUtil.getAppDebuggable(BaseIOPMActivity.currentContext))
        {
            if(PayrollModel.instance().selectedMilestone == MilestoneEnum.ANNIVERSARY)
            {
                return true;
            }
        }
        else
        {
            boolean eligible = false;
            CompanyModel compModel = PayrollModel.instance().getCompModel();

            if(!showThisMileStone(MilestoneEnum.ANNIVERSARY))
                return false;

            if(compModel.startDate == null)
                return false;

            // Key "AC" plus company id holds the last anniversary year recorded as shown; 0 if
            // never shown.
            int previousYearNotified = mPreferences.getInt("AC" + compModel.id, 0);

            Calendar today = Calendar.getInstance();
            Calendar birthdate = Calendar.getInstance();
            birthdate.setTime(compModel.startDate);


            // The number of years comes from Utility.findNumYears; the card is eligible only when
            // it exceeds the stored year.
            int year = Utility.findNumYears(birthdate, today);
            if(year > previousYearNotified)
            {
                //has the previous already been shown?

                Calendar nextBirthdate = birthdate;
                // nextBirthdate is the same Calendar as birthdate, so this moves the start date
                // itself forward, for example by 5 years to the fifth anniversary.
                nextBirthdate.add(Calendar.YEAR, year);
                //is the new year within the last half a year?
                if(Utility.withinPast6Months(nextBirthdate))
                {
                    eligible = true;
                    // Cached for getMilestoneDescription and recordMilestoneShown, which have no
                    // other way to get the year.
                    AnniversaryCardMilestone.anniversaryYear = year;

                }
            }

            return eligible;
        }

        return false;
    }

    public int getAnniversaryYear()
    {
        return anniversaryYear;
    }

    @Override
    public String getMilestoneDescription()
    {
        int anniversaryYears = getAnniversaryYear();
        // The plural form is picked by the year count and filled with the same number.
        String years = mContext.getResources().getQuantityString(R.plurals.numberOfYears, anniversaryYears, anniversaryYears);
        return mContext.getString(R.string.anniversary_milestone_desc1) + " " + years + mContext.getString(R.string.anniversary_milestone_desc2);
    }

    @Override
    public String getMilestoneTitle()
    {
        return mContext.getString(R.string.anniversary_milestone_title);
    }

    @Override
    public void recordMilestoneShown()
    {
        SharedPreferences.Editor prefEditor = mPreferences.edit();
        // Storing the year blocks this anniversary until the year count passes it.
        prefEditor.putInt("AC" + PayrollModel.instance().getCompModel().id, anniversaryYear);
        prefEditor.commit();
    }
}
