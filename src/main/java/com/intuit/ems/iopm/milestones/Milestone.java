/*
 * Holds the single active milestone card and its shared static state: preferences, context and a
 * per-session shown flag. getInstance picks at most one milestone, checking the anniversary card
 * before the new-employee card, and caches it until destroy clears it. showThisMileStone is the
 * common gate that the subclasses' eligibility checks call.
 */
package com.intuit.ems.iopm.milestones;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.intuit.ems.iopm.LoginSelectionActivity;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.PaydayUtil;

public class Milestone
{
    public static Context mContext = null;
    public static SharedPreferences mPreferences;
    public static Milestone instance = null;
    public static boolean milestoneShown = false;
    /**
     * Security Release Number. No milestone is shown on this version.
     */
    public static final String SECURITY_RELEASE_NUMBER = "4.6.1";


    public static Milestone getInstance(Context context)
    {
        // Refreshed on every call and before the eligibility checks, which read mPreferences.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if(instance == null)
        {
            //only one milestone can be active at a time
            if(AnniversaryCardMilestone.checkEligibility())
            {
                instance = new AnniversaryCardMilestone();
            }
            else if(NewEmployeeMilestone.checkEligibility())
            {
                instance = new NewEmployeeMilestone();
            }
            // Set even when no milestone qualified; instance then stays null and the next call
            // checks eligibility again.
            mContext = context;

        }
        return instance;
    }

    public String getMilestoneTitle() {
        return null;
    }

    public String getMilestoneDescription() {
        return null;
    }

    public static boolean getMilestoneShown()
    {
        return milestoneShown;
    }

    public static void milestoneShown(boolean shown)
    {
        milestoneShown = shown;
    }

    public static boolean showThisMileStone(MilestoneEnum milestonetype)
    {
        // Any one of these conditions, or the session flag set through milestoneShown(true),
        // suppresses the milestone.
        if (PayrollModel.instance().getCompModel().isSample) {
            return false;
        }
        if (PaydayUtil.isInTesting()) {
            return false;
        }
        if (PayrollModel.instance().getCompModel().isAccountantClient) {
            return false;
        }
        if (IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).isIFSP()) {
            return false;
        }
        if (LoginSelectionActivity.mFirstTimeLogin) {
            return false;
        }
        if(getMilestoneShown())
        {
            return false;
        }
        return true;
    }

    public void destroy()
    {
        // mPreferences and the shown flag are left as they are, so a card already shown this
        // session stays suppressed after destroy.
        instance = null;
        mContext = null;
    }

    public void recordMilestoneShown() {

    }
}
