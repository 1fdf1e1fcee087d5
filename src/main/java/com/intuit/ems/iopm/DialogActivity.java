/*
 * Shows an error alert as soon as the activity is created. The alert has a "don't ask again"
 * checkbox and two buttons. Each button stores the inverse of the checkbox under "showGCMMessages"
 * and closes the activity; the second button first opens the system add-account screen. The
 * lifecycle and touch overrides report each event to the AppDynamics runtime before calling the
 * superclass, and a static initializer sets a BuildInfo flag when the class loads.
 */
package com.intuit.ems.iopm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.appdynamics.eumagent.runtime.BuildInfo;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;

public class DialogActivity extends Activity {
    /**
     * Created in onCreate; buildDialog and show need it to be non-null, so they only work after
     * that assignment.
     */
    public AlertDialog.Builder builder;
    /**
     * Stays true unless the checkbox is toggled. The checkbox is "don't ask again": checked means
     * false.
     */
    public boolean showGcmMessages = true;

    /**
     * Runs once at class load and sets the BuildInfo flag only if it is still false. Any Throwable
     * is swallowed, so a failure here cannot stop the class from loading.
     */
    static
    {
        {
            try {
                if (!BuildInfo.appdynamicsGeneratedBuildId_5bab0323_e953_47d6_8409_6b8665827b45)
                    BuildInfo.appdynamicsGeneratedBuildId_5bab0323_e953_47d6_8409_6b8665827b45 = true;
            } catch (Throwable e) {
            }
        }
    }
    public final void buildDialog() {
        // Inflating through a theme wrapper gives the checkbox the dialog style. The null parent
        // is used because the builder attaches the view itself.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this, R.style.Theme_Dialog_QBP));
        View checkBoxView = inflater.inflate(R.layout.dialog_checkbox, null);

        CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.dialog_dontaskagain);

        builder.setView(checkBoxView);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted because checking "don't ask again" means the messages should stop, as
                // the field's comment describes.
                setShowGcmMessages(!isChecked);
            }
        });

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Saving happens before finish on both buttons, so the choice is kept whichever
                // one is pressed; dismissing by other means saves nothing.
                savePreferences();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.settings_intent), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePreferences();
                // The settings screen is started before finish, so it opens on top as this
                // activity closes.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT), 0);
                finish();
            }
        });

    }

    public final void savePreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("showGCMMessages", showGcmMessages);
        // apply writes in the background, so finish can follow immediately without waiting for the
        // disk.
        edit.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each override reports to the AppDynamics runtime first and then calls super, keeping the
        // monitoring callbacks in step with the lifecycle.
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onCreateCalled(this,savedInstanceState);

        super.onCreate(savedInstanceState);
        // The portrait lock is requested only below Android O; from O onward the orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.oops));

        builder.setMessage(R.string.png_error);

        // Order matters: title and message are set, buildDialog adds the view and buttons, the
        // screen view is tracked, and only then is the dialog shown.
        buildDialog();
        AnalyticsDelegator.getInstance().trackScreenView("GCM-phone-error","Notifications", "MainApp");
        builder.show();


    }

    private void setShowGcmMessages(boolean showGcmMessages) {
        this.showGcmMessages = showGcmMessages;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.dispatchTouchEventCalled(this, event);
        return super.dispatchTouchEvent(event);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onConfigurationChangedCalled(this, newConfig);
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onDestroy()
    {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onDestroyCalled(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onPauseCalled(this);
        super.onPause();

    }

    @Override
    public void onRestart() {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onRestartCalled(this);
        super.onRestart();

    }

    @Override
    public void onResume() {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onResumeCalled(this);
        super.onResume();

    }

    @Override
    public void onStart()
    {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onStartCalled(this);
        super.onStart();
    }

    @Override
    public void onStop()
    {
        com.appdynamics.eumagent.runtime.InstrumentationCallbacks.onStopCalled(this);
        super.onStop();
    }
}
