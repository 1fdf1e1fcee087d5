/*
 * Fills a six-week month grid of day cells, marking the selected day, an optional due day and
 * disabled days. setMean_date must be called before the grid is drawn, because it moves the given
 * calendar to day 1 and derives the first-day offset and month length that getView uses to map a
 * cell position to a day. When shouldDisableDates is on, a date is disabled if it falls before
 * earliestDate, on a weekend or on a banking holiday from the model.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

    public void setDueDate(Calendar dueDate) {
        this.dueDate = dueDate;
    }

    public Calendar getDueDate() {
        return dueDate;
    }
    public Calendar dueDate;

    /**
     * Needs earliestDate set whenever shouldDisableDates is true. The holiday scan expects the
     * model's list in ascending order and stops at the first holiday after the date.
     */
    public final boolean isDateDisabled(Calendar cal) {
        //return false if we should not be disabling dates
        if(!shouldDisableDates) {
            return false;
        }

        //disable any date before the earliest date
        if (Utility.compareWithoutTime(cal.getTime(), earliestDate.getTime()) == -1) {
            return true;
        }

        //disable all saturday and sunday
        if (Calendar.SATURDAY == cal.get(Calendar.DAY_OF_WEEK) ||
                Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            return true;
        }

        //disable the bank holidays
        try {
            //iterate through the holidays list, starting at earlier dates and increasing in sequence
            for (Date date : PayrollModel.instance().getBankingHolidays()) {
                //if there is a match, from a holiday then return true
                if (Utility.compareWithoutTime(date, cal.getTime()) == 0) {
                    return true;
                }
                //no match with this holiday and the dates have gone past
                else if (date.after(cal.getTime())) {
                    //break because no need to go any further down the list
                    break;
                }
            }

        } catch (WebserviceException e) {
            // If the holiday lookup fails, the error is shown and the date stays enabled, since
            // the earlier checks did not match.
            BaseIOPMActivity.currentContext.showErrorDialog(e);
        }

        //none of the above match, so dont disable
        return false;
    }
    public void setItems(ArrayList<String> mItems) {
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    public Calendar mean_date;

    public Calendar getMean_date() {
        return mean_date;
    }

    /**
     * The stored field and the caller's calendar are the same object, so both end up on day 1 of
     * the month. firstDayOffset is that day's DAY_OF_WEEK, where Sunday is 1.
     */
    public void setMean_date(Calendar mean_date) {
        this.mean_date = mean_date;
        SimpleDateFormat viewSdf = new SimpleDateFormat("MMM dd", Locale.US);
        Date d = mean_date.getTime();
        viewSdf.format(d);
        mean_date.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOffset = mean_date.get(Calendar.DAY_OF_WEEK);
        daysInMonth = mean_date.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void refreshCal(Calendar refreshed_cur_month) {
    }

    public Context context;
    public Calendar selectedDate;
    public int firstDayOffset;

    public void setEarliestDate(Calendar earliestDate) {
        this.earliestDate = earliestDate;
    }

    public Calendar earliestDate;
    public boolean shouldDisableDates;

    public void setShouldDisableDates(boolean should) {
        shouldDisableDates = should;
    }
    public int daysInMonth;

    public CalendarAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        // Six rows of seven cells, enough for a 31-day month starting on Saturday (positions 6 to
        // 36).
        return 42;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public boolean showDueDate;

    // create a new view for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Working on a clone keeps per-cell date changes off mean_date.
        Calendar cal = (Calendar) this.mean_date.clone();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // inflate a new item view
        v = vi.inflate(R.layout.calendar_item, null); 
        View container = v.findViewById(R.id.date_container);
        TextView dateTextView = (TextView) v.findViewById(R.id.date);
        TextView dueTextView = (TextView) v.findViewById(R.id.due_tag);

         // checking if it's in range. adjustment required since GridView starts from 0
        if (position >= firstDayOffset - 1 && position < (daysInMonth + firstDayOffset - 1)) {
            cal.set(Calendar.DATE, position - firstDayOffset + 2);
            // The tag carries the cell's date for click handling.
            v.setTag(cal);
            // dueDate is read only when showDueDate is set, which also fills it through
            // setShowDueDate.
            if(showDueDate && Utility.compareWithoutTime(cal.getTime(), dueDate.getTime()) == 0) {
                dueTextView.setVisibility(View.VISIBLE);
            } else {
                dueTextView.setVisibility(View.INVISIBLE);
            }
            if(isDateDisabled(cal)) {
                dateTextView.setEnabled(false);
                // Disabled and blank cells are made clickable so the cell takes the tap itself,
                // which keeps the grid's item-click listener from firing for them.
                v.setClickable(true);
                container.setEnabled(false);
                dateTextView.setText("" + (position - firstDayOffset + 2));
            } else {
                if (selectedDate != null && Utility.compareWithoutTime(cal.getTime(), selectedDate.getTime()) == 0) {
                    dateTextView.setSelected(true);
                    container.setSelected(true);
                    // The selected day gets the accent circle and the selected text color, and so
                    // does its due tag when it is also the due date.
                    container.setBackground(context.getResources().getDrawable(R.drawable.accent_circle));
                    dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_text_selected));
                    if(showDueDate && Utility.compareWithoutTime(cal.getTime(), dueDate.getTime()) == 0) {
                        dueTextView.setTextColor(context.getResources().getColor(R.color.calendar_text_selected));
                    }
                } else {
                    dateTextView.setEnabled(true);
                }
                dateTextView.setText("" + (position - firstDayOffset + 2));
            }
            
        } else { // else we have stuff to hide from the start
            dateTextView.setText("");
            container.setEnabled(false);
            v.setClickable(true);
        }
        return v;
    }

    /**
     * When turned on, dueDate becomes the agency delinquent date of the model's selected tax or
     * form item, converted to PST, so that selection must already be set.
     */
    public void setShowDueDate(boolean showDueDate) {
        this.showDueDate = showDueDate;
        if(showDueDate) {
            dueDate = Calendar.getInstance();
            dueDate.setTime(Utility.getCurrentDateInPST(PayrollModel.instance().mSelectedTaxOrFormPayment.getAgencyDelinquentDate()));
        }
    }



}
