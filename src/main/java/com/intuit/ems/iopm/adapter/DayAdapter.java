/*
 * Supplies the seven weekday header cells of a calendar grid. The constructor fills days once with
 * US short weekday names from Sunday to Saturday. getView binds one name per cell and reuses a
 * recycled view through the data binding when one is offered.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.intuit.ems.iopm.databinding.CalendarWeekdayItemBinding;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * The weekday header of the calendar: seven short day names from Sunday, matching the Sunday-first
 * grid of CalendarAdapter.
 */
public class DayAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Always seven entries. getCount returns this length and positions index straight into it, so
     * position must be 0 to 6.
     */
    public final String[] days = new String[7];

    public DayAdapter(Context context) {
        this.context = context;
        // getShortWeekdays is indexed by the Calendar day constants, so SUNDAY + i maps i = 0..6
        // to Sunday through Saturday. Locale.US keeps the names the same whatever the device
        // language.
        String[] shortWeekdays = new DateFormatSymbols(Locale.US).getShortWeekdays();
        for (int i = 0; i < days.length; i++) {
            days[i] = shortWeekdays[Calendar.SUNDAY + i];
        }
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bind reuses the recycled row instead of inflating a new one, which assumes convertView
        // was built from this adapter's layout.
        CalendarWeekdayItemBinding binding = convertView == null
                ? CalendarWeekdayItemBinding.inflate(LayoutInflater.from(context), parent, false)
                : CalendarWeekdayItemBinding.bind(convertView);
        binding.day.setText(days[position]);
        return binding.getRoot();
    }
}
