/*
 * Builds the toolbar at the top of the hosting activity. Its title and back-button behaviour
 * depend on the activity's local class name and on the boolean isHistory extra in the activity's
 * launch intent. Class names are compared against string resources, so renaming an activity means
 * updating the matching resource.
 */
package com.intuit.ems.iopm.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.R;

public class ToolbarFragment extends Fragment {

    public boolean isHistory;
    /**
     * Same key as the literal read below from the intent extras.
     */
    public static final String IS_HISTORY = "isHistory";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating the layout for this fragment
        View v = inflater.inflate(R.layout.toolbar_fragment, container, false);
        final String localClassName = getActivity().getLocalClassName();

        // Defaults to false when the extras lack the key; the value picks between the preview
        // title and the history title below.
        isHistory = getActivity().getIntent().getExtras().getBoolean("isHistory", false);

        ImageButton btnBack = v.findViewById(R.id.back_button);
        InstrumentationCallbacks.setOnClickListenerCalled(btnBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the approval-success screen, back finishes this activity and starts the
                // home action with CLEAR_TOP. From any other screen it pops the fragment back
                // stack and finishes the activity.
                if (localClassName.equals(getContext().getString(R.string.ApproveSuccessMsgActivity))) {
                    Intent it = new Intent();
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setAction(getResources().getString(R.string.homeAction));
                    getActivity().finish();
                    startActivity(it);
                } else{
                    getFragmentManager().popBackStack();
                    getActivity().finish();
                }
            }
        });

        TextView textView = v.findViewById(R.id.toolbar_title);

        // Only these three cases change the title; any other activity keeps the text set in the
        // layout.
        if(localClassName.equals(getContext().getString(R.string.PreviewActivity)) && !isHistory) {
            textView.setText(R.string.payroll_preview);
        } else if(localClassName.equals(getContext().getString(R.string.ApproveSuccessMsgActivity)) && !isHistory) {
            textView.setText(R.string.payroll_approved);
            textView.setTypeface(null, Typeface.BOLD);
        } else if(localClassName.equalsIgnoreCase(getContext().getString(R.string.PreviewActivity)) && isHistory){
            textView.setText(R.string.histscreen_personList);
        }
        return v;
    }
}
