/*
 * Binds pay schedules to list rows for PaySchedulesListActivity. The row layout and its contents
 * depend on the flavor built from the company model: submission-status flavors show either a
 * submitted mark or a submit-by deadline, and IFSP also shows the schedule's date period. Unless
 * refresh is skipped, binding a row also fetches that schedule by id through the model and shows
 * web service errors as a dialog.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.PaySchedulesListActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BasicTextItemAdapter extends ArrayAdapter<PaySchedule> {

    public PaySchedule[] activities = null;
    public PaySchedulesListActivity activity = null;
    public boolean skipPayScheduleRefresh = false;
    public boolean hidePeriodAndStatus = false;	// used to hide the period and status items for IFSP organizations

    /**
     * Overwritten on every getView with the schedule bound most recently, which is also stored as
     * that row's tag.
     */
    public PaySchedule selectedSchedule = null;
    public BasicTextItemAdapter(PaySchedulesListActivity activity, int resourceId, PaySchedule[] payschedules) {
        super(activity, resourceId, payschedules);
        this.activities = payschedules;
        this.activity = activity;
    }

    public BasicTextItemAdapter(PaySchedulesListActivity activity, int resourceId, PaySchedule[] payschedules,  boolean skipPayScheduleRefresh, boolean hidePeriodAndStatus) {
        this(activity, resourceId, payschedules);
        this.skipPayScheduleRefresh = skipPayScheduleRefresh;
        this.hidePeriodAndStatus = hidePeriodAndStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen only when a new view is inflated; recycled views keep whatever
            // layout they already have.
            if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getSubmissionStatusDisplay()) {
                view = inflater.inflate(R.layout.ifsp_multi_schedule_adapter, null);
            } else {
                view = inflater.inflate(R.layout.basic_text_item, null);
            }

        }

        view.setTag(selectedSchedule = activities[position]);
        if(selectedSchedule != null) {
            TextView text = (TextView)view.findViewById(R.id.schedule);
            text.setText(selectedSchedule.description);

            TextView status = (TextView) view.findViewById(R.id.schedStatus);
            if (!hidePeriodAndStatus) {
                boolean shouldShowPeriod = IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).isIFSP();
                if(shouldShowPeriod) {
                    TextView period = (TextView) view.findViewById(R.id.schedPeriod);
                    period.setText(selectedSchedule.getFormattedDatePeriod());
                }

                if (IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).getSubmissionStatusDisplay()) {
                    // Drawables are cleared first so a recycled row doesn't keep the success icon
                    // from an earlier bind.
                    status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (selectedSchedule.isAllEmployeesPaid) {
                        status.setText(BaseIOPMActivity.currentContext.getResources().getString(R.string.ifsp_submittedStatus));
                        status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_success, 0, 0, 0);
                    } else {
                        Date deadline = new Date(selectedSchedule.deadlineDate.date.getTimeInMillis());

                        String deadLineStr = "";
                        // Builds a 12-hour time in which HOUR 0 shows as 12 and minutes appear,
                        // zero-padded, only when nonzero. E.g. 17:05 gives 5:05 PM and 12:00 gives
                        // 12 PM.
                        deadLineStr = deadLineStr +  (selectedSchedule.deadlineDate.date.get(Calendar.HOUR) == 0 ? 12 : selectedSchedule.deadlineDate.date.get(Calendar.HOUR));
                        deadLineStr = deadLineStr + (selectedSchedule.deadlineDate.date.get(Calendar.MINUTE) != 0 ? ":" + String.format(Locale.US, "%02d", selectedSchedule.deadlineDate.date.get(Calendar.MINUTE)) : "");
                        deadLineStr = deadLineStr + " " + (selectedSchedule.deadlineDate.date.get(Calendar.AM_PM) == 0 ?"AM":"PM");

                        // Month and day both come from the deadline's own time zone, so they agree
                        // with each other, e.g. Mar 7.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.US);
                        sdf.setTimeZone(selectedSchedule.deadlineDate.date.getTimeZone());
                        String dueDate = sdf.format(deadline);
                        dueDate += " " + selectedSchedule.deadlineDate.date.get(Calendar.DAY_OF_MONTH);

                        status.setText(String.format(BaseIOPMActivity.currentContext.getResources().getString(R.string.ifsp_submitByStatus), deadLineStr, dueDate));
                    }
                }
            } else {
                // With period and status hidden, IFSP rows hide both views; other flavors leave
                // them as the layout has them.
                if(IOPMFlavorBuilder.instance(PayrollModel.instance().getCompModel()).isIFSP()) {
                    status.setVisibility(View.GONE);
                    view.findViewById(R.id.schedPeriod).setVisibility(View.GONE);
                }
            }
            // Skipping the refresh returns before the model lookup below.
            if(skipPayScheduleRefresh) {
                return view;
            }

            try {
                // Fetches this schedule by id on each bind. A web service failure shows an error
                // dialog on the current activity, and an interrupt just returns the row.
                PayrollModel.instance().getPayScheduleById(selectedSchedule.id);
            } catch (WebserviceException e) {
                BaseIOPMActivity.currentContext.showErrorDialog(e);
            }
            catch (InterruptedException e) {
                return view;
            }
        }
        return view;
    }
}
