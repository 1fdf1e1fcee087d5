/*
 * Date picker activity that reads selected, earliest and latest dates as yyyy-MM-dd intent extras
 * and shows a month grid through CalendarAdapter. mean_date is the month on screen and
 * selectedDate is the chosen day. Taps, month arrows and the earliest and latest buttons change
 * these two fields, and refreshCalendar pushes them to the adapter. savedDate carries the chosen
 * day across recreation. Back or Done return the day with RESULT_OK, while the up arrow returns
 * RESULT_CANCELED.
 */
package com.intuit.ems.iopm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.adapter.CalendarAdapter;
import com.intuit.ems.iopm.adapter.DayAdapter;
import com.intuit.ems.iopm.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * This is the activity to display calendar. Use it to request a date.
 */
public class CalendarViewActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String LATEST_DATE = "latestDate";
    public static final String EARLIEST_DATE = "earliestDate";
    /**
     * Used as the intent extra key, the saved-state key and the result extra key.
     */
    public static final String SELECTED_DATE = "selectedDate";

    //specifies whether to show due date descriptor
    public static final String SHOW_DUE_DATE = "showDueDate";
    //specifies whether the calendar disables dates
    public static final String SHOULD_DISABLE_DATES = "shouldDisableDates";
    public static final String TITLE = "title";
    public CalendarAdapter adapter;
    public Calendar selectedDate;
    /**
     * The month being displayed; the arrows move it without changing selectedDate.
     */
    public Calendar mean_date;
    public Calendar mEarliestDate;
    public Calendar mLatestDate;
    /**
     * Null until a day is tapped or state is restored. When set, it takes priority over the
     * selected-date extra.
     */
    public Date savedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);

        View calendarHeader = getLayoutInflater().inflate(R.layout.actionbar_calendar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(calendarHeader, params);
        }

        InstrumentationCallbacks.setOnClickListenerCalled(calendarHeader.findViewById(R.id.calendar_button_done), this);

        final String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // All four calendars start at the current time, so a missing earliest or latest extra
        // leaves that bound at now.
        selectedDate = new GregorianCalendar();
        mean_date = new GregorianCalendar();
        mEarliestDate = new GregorianCalendar();
        mLatestDate = new GregorianCalendar();

        if (savedInstanceState != null) {
            savedDate = (Date) savedInstanceState.getSerializable(SELECTED_DATE);
        }

        final String selectedDateStr = getIntent().getStringExtra(SELECTED_DATE);
        final String earliestDateStr = getIntent().getStringExtra(EARLIEST_DATE);
        final String latestDateStr = getIntent().getStringExtra(LATEST_DATE);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            // A restored tap wins over the intent extra, so a rotation keeps the day the user
            // picked.
            selectedDate.setTime(savedDate == null ? format.parse(selectedDateStr) : savedDate);
            mean_date.setTime(savedDate == null ? format.parse(selectedDateStr) : savedDate);

            if (!TextUtils.isEmpty(earliestDateStr)) {
                mEarliestDate.setTime(format.parse(earliestDateStr));
            }
            if (!TextUtils.isEmpty(latestDateStr)) {
                mLatestDate.setTime(format.parse(latestDateStr));
            }
        } catch (final ParseException e) {
            e.printStackTrace();
            //Return to the caller, date can't be parsed
            finish();
        }

        final TextView earliestBtn = (TextView) findViewById(R.id.earliest);
        final TextView latestBtn = (TextView) findViewById(R.id.latest);

        //earliest date can be unspecified
        if (TextUtils.isEmpty(earliestDateStr)) {
            earliestBtn.setVisibility(View.GONE);
        } else {
            InstrumentationCallbacks.setOnClickListenerCalled(earliestBtn, this);
        }

        //latest date can be unspecified
        if (TextUtils.isEmpty(latestDateStr)) {
            latestBtn.setVisibility(View.GONE);
        } else {
            InstrumentationCallbacks.setOnClickListenerCalled(latestBtn, this);
        }

        // When Utility.compareDate reports latest not after earliest, for example both on the same
        // day, the latest button and the divider are hidden.
        if (Utility.compareDate(mLatestDate.getTime(),mEarliestDate.getTime()) <= 0) {
            latestBtn.setVisibility(View.GONE);
            findViewById(R.id.calendar_buttonbar_divider).setVisibility(View.GONE);
        }

        final boolean showDueDate = getIntent().getBooleanExtra(SHOW_DUE_DATE, false);
        final boolean shouldDisableDates = getIntent().getBooleanExtra(SHOULD_DISABLE_DATES, false);

        adapter = new CalendarAdapter(this);
        adapter.setShowDueDate(showDueDate);
        adapter.setShouldDisableDates(shouldDisableDates);
        adapter.setMean_date(mean_date);
        adapter.setEarliestDate(mEarliestDate);
        adapter.setSelectedDate(selectedDate);

        final GridView dateGrid = (GridView) findViewById(R.id.calendar_grid_dates);
        dateGrid.setAdapter(adapter);

        final GridView dayGrid = (GridView) findViewById(R.id.calendar_grid_weekdays);
        final DayAdapter dayAdapter = new DayAdapter(this);
        dayGrid.setAdapter(dayAdapter);

        final TextView titleText = ((TextView) findViewById(R.id.title));
        // Shows the month name and the four-digit year of the displayed month.
        titleText.setText(DateFormat.format("MMMM yyyy", mean_date));

        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.prevImg), this);
        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.nextImg), this);

        InstrumentationCallbacks.setOnItemClickListenerCalled(dateGrid, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                view.setSelected(true);
                // Each grid cell's tag is read as the Calendar for that cell, so the adapter must
                // set it.
                selectedDate = (Calendar) view.getTag();
                // Keeping savedDate in step lets onSaveInstanceState preserve the tap.
                savedDate = selectedDate.getTime();
                refreshCalendar();
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when nothing was tapped, and a recreated activity then falls back to the
        // intent extra.
        outState.putSerializable(SELECTED_DATE, savedDate);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow cancels, unlike back, which returns the selection.
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back counts as confirming: it returns the current selection with RESULT_OK.
        returnSelectedDate();
    }

    /**
     * Returns the selected date to the calling activity
     */
    public final void returnSelectedDate() {
        final Intent intent = new Intent();
        // The date is formatted by Utility.getDateFormatInYearMonthDay before it goes back to the
        // caller.
        intent.putExtra(SELECTED_DATE, Utility.getDateFormatInYearMonthDay(selectedDate.getTime()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.prevImg:
                // Calendar.add carries over into the year, so stepping back from January shows
                // December of the year before.
                mean_date.add(Calendar.MONTH, -1);
                refreshCalendar();
                break;

            case R.id.nextImg:
                mean_date.add(Calendar.MONTH, 1);
                refreshCalendar();
                break;

            case R.id.calendar_button_done:
                returnSelectedDate();
                break;

            case R.id.latest:
                // Moves both the selection and the displayed month, so the chosen bound is visible
                // right away.
                selectedDate.setTime(mLatestDate.getTime());
                mean_date.setTime(mLatestDate.getTime());

                refreshCalendar();
                break;

            case R.id.earliest:
                selectedDate.setTime(mEarliestDate.getTime());
                mean_date.setTime(mEarliestDate.getTime());

                refreshCalendar();
                break;

            default:
                break;
        }
    }

    /**
     * Refreshes calendar and the selected boxes
     */
    public void refreshCalendar() {
        final TextView title = (TextView) findViewById(R.id.title);

        // The adapter needs both calendars updated before notifyDataSetChanged redraws the grid.
        // The title is set again because the month may have changed.
        adapter.setMean_date(mean_date);
        adapter.setSelectedDate(selectedDate);
        adapter.notifyDataSetChanged();
        title.setText(DateFormat.format("MMMM yyyy", mean_date));
    }
}
