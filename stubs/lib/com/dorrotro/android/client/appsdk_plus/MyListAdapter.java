/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Rows of TokenDeregistrationFragment: registration descriptions, optionally under device section
 * headers. The row layout must have a TextView at its root (ArrayAdapter's rule). A click on a
 * registration row reports the registration's index to the listener; headers are not clickable.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

public class MyListAdapter extends ArrayAdapter<String> {

    private static final int HEADER = -1;

    public final OnCustomClickListener listener;
    /** Registration index per row, HEADER for section headers. */
    private final ArrayList<Integer> registrationIndexes = new ArrayList<>();

    public MyListAdapter(Context context, ArrayList<String> items, int rowLayout, OnCustomClickListener listener) {
        super(context, rowLayout, items);
        this.listener = listener;
        for (int i = 0; i < items.size(); i++) {
            registrationIndexes.add(i);
        }
    }

    public void addSectionHeaderItem(String title) {
        registrationIndexes.add(HEADER);
        add(title);
    }

    public void addItem(String description, int registrationIndex) {
        registrationIndexes.add(registrationIndex);
        add(description);
    }

    /** Rows added this way are registrations 0..n-1 of a flat list. */
    @Override
    public void addAll(Collection<? extends String> items) {
        int next = registrationIndexes.size();
        for (int i = 0; i < items.size(); i++) {
            registrationIndexes.add(next + i);
        }
        super.addAll(items);
    }

    @Override
    public void clear() {
        registrationIndexes.clear();
        super.clear();
    }

    @Override
    public boolean isEnabled(int position) {
        return registrationIndexes.get(position) != HEADER;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final int registrationIndex = registrationIndexes.get(position);
        if (row instanceof TextView) {
            ((TextView) row).setTypeface(null, registrationIndex == HEADER ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (registrationIndex == HEADER) {
            row.setOnClickListener(null);
            row.setClickable(false);
        } else {
            row.setOnClickListener(v -> listener.OnCustomClick(v, registrationIndex, parent));
        }
        return row;
    }
}
