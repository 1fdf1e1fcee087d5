/*
 * Binds the actionbar_calendar layout. It inflates or accepts a root LinearLayout, finds the
 * calendar_button_done TextView inside it and returns both in one object. If the child is absent,
 * it fails at once with the missing id's resource name.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class ActionbarCalendarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView calendarButtonDone;

    public ActionbarCalendarBinding(@NonNull LinearLayout root, @NonNull TextView calendarButtonDone) {
        this.root = root;
        this.calendarButtonDone = calendarButtonDone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionbarCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionbarCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false still lets the parent supply layout parameters. The view is added
        // afterwards only when asked, and a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.actionbar_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionbarCalendarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.calendar_button_done;
            TextView calendarButtonDone = rootView.findViewById(id);
            if (calendarButtonDone == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ActionbarCalendarBinding((LinearLayout) rootView, calendarButtonDone);
        }
        // Reached only through the break; the message then ends in ":id/calendar_button_done".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
