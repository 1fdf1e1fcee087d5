/*
 * A title-less dialog that shows how long the current payroll timer ran, as minutes and seconds,
 * and asks for a store rating. Yes tracks the choice, sets DID_RATE_APP to "TRUE" in the values
 * RateTheAppManager keeps for the current app version, dismisses and opens the store page through
 * the host. No tracks the cancel and dismisses. The host must be a BaseIOPMActivity.
 */
package com.intuit.ems.iopm.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.databinding.LayoutTimedRateBinding;
import com.intuit.ems.iopm.milestones.RateTheAppManager;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PayrollTimer;

import java.util.Locale;
import java.util.Map;

/**
 * After a quick payroll run, shows how long it took and asks the user to rate the app in the
 * store.
 */
public class RateTheAppDialogFragment extends DialogFragment {

    public static RateTheAppDialogFragment newInstance() {
        return new RateTheAppDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutTimedRateBinding binding = LayoutTimedRateBinding.inflate(inflater, container, false);
        final BaseIOPMActivity activity = (BaseIOPMActivity) getActivity();

        // With no timer, the counter keeps whatever text the layout gives it.
        PayrollTimer timer = PayrollModel.instance().payrollTimer;
        if (timer != null) {
            // Duration is in milliseconds. For example, 125000 gives 125000 / 60000 = 2 and 125 %
            // 60 = 5, shown as "2:05". Minutes are not capped, so 3700000 gives "61:40".
            binding.counterTextView.setText(String.format(Locale.US, "%d:%02d",
                    timer.getDuration() / 60000, (timer.getDuration() / 1000) % 60));
        }

        binding.yesButtonTextView.setOnClickListener(v -> {
            AnalyticsDelegator.getInstance().trackUserEvent(AnalyticsAppHelper.EVENT_USER_SELECTED_TIMED_RATE,
                    AnalyticsAppHelper.AREA_SUPPORT, "MainApp", AnalyticsAppHelper.VIEW_TIMED_RATE);
            String version = PaydayUtil.getApplicationVersion(activity);
            Map<String, String> dict = RateTheAppManager.getInstance().dictForVersion(version, activity);
            // With no stored values for this version, nothing is recorded, but the store page
            // still opens.
            if (dict != null) {
                dict.put(RateTheAppManager.DID_RATE_APP, "TRUE");
                RateTheAppManager.getInstance().setDict(version, dict, activity);
            }
            dismiss();
            activity.gotoMarket(activity.getString(R.string.appUrl));
        });
        binding.noButtonTextView.setOnClickListener(v -> {
            AnalyticsDelegator.getInstance().trackUserEvent(AnalyticsAppHelper.EVENT_USER_CANCELLED_TIMED_RATE,
                    AnalyticsAppHelper.AREA_SUPPORT, "MainApp", AnalyticsAppHelper.VIEW_TIMED_RATE);
            dismiss();
        });
        return binding.getRoot();
    }
}
