/*
 * Shows the list-item layout as a fragment with no data binding of its own.
 */
package com.intuit.ems.iopm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.intuit.ems.iopm.R;

public class ListItemFragment extends Fragment
{
    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public ListItemFragment()
    {
    }

    /**
     * inflater the view of fragment items list
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.list_item, container, false);
        return rootView;
    }

}
