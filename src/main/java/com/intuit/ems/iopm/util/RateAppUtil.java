package com.intuit.ems.iopm.util;

import android.content.Context;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.milestones.RateTheAppManager;
import com.intuit.ems.iopm.model.PayrollModel;

import java.util.Map;

public class RateAppUtil {

    /**
     * Eligible only when the recorded duration is between 1,000 and 120,000 ms inclusive (1 s to 2
     * min). A timer that was never stopped reports 0 and fails.
     */
    public static boolean isRateAppEligible() {
        if (PayrollModel.instance().payrollTimer == null) {
            return false;
        }
        long ratingAppElibible = PayrollModel.instance().payrollTimer.getDuration();
        return ratingAppElibible >= 1000 && ratingAppElibible <= 120000;
    }

    /**
     * Marks the rate dialog as not to be shown again for the current version.
     */
    public static void dialogShownForThisVersion() {
        // Suppression is stored per app version, so a new version prompts again.
        Map<String, String> dictOfCurrentVersion = RateTheAppManager.getInstance().dictForVersion(PaydayUtil.getApplicationVersion(BaseIOPMActivity.currentContext), BaseIOPMActivity.currentContext);
        if(dictOfCurrentVersion != null) {
            //The dict may be null here
            dictOfCurrentVersion.put("RAM_doNotShowPrompt", "TRUE");
            RateTheAppManager.getInstance().setDict(PaydayUtil.getApplicationVersion(BaseIOPMActivity.currentContext), dictOfCurrentVersion, BaseIOPMActivity.currentContext);
        }
    }

    /**
     * Checks whether the rate dialog may be shown:
     * the app should not be in testing mode, the dialog should not be suppressed
     * for the current version, and the company should not be a sample.
     * @param context used for evaluating and updating user preferences
     */
    public static boolean showRateAppDialog(Context context) {

        // The debug override runs first and skips the testing, suppression and sample-company
        // checks. It reads BaseIOPMActivity.currentContext, not the context argument.
        if(PaydayUtil.getAppDebuggable(BaseIOPMActivity.currentContext)&& PayrollModel.instance().mDebugRateTheApp){
            return isRateAppEligible();
        }

        // This takes precedence over all of the below
        if (PaydayUtil.isInTesting() && !PayrollModel.instance().mTestRateTheApp) {
            return false;
        }

        if(RateTheAppManager.getInstance().doNotShowDialog(context)){
            return false;
        }

        //No rating prompt for sample companies
        if (PayrollModel.instance().getCompModel() != null && PayrollModel.instance().getCompModel().isSample) {
            return false;
        }

        return isRateAppEligible();
    }
}
