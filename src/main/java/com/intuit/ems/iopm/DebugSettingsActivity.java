/*
 * Implements a debug screen where a developer can pick a backend server, enter a custom server
 * URL, switch flags on the shared PayrollModel singleton and QBPFeatureManager, set a fake date,
 * fake version strings and a milestone, and crash the app on purpose. The server choice is stored
 * in default SharedPreferences under "serverIndexKey" and "serverCustomUrlKey" and copied into the
 * static PaydayUtil.savedServerIndex, which the list adapter reads to highlight the chosen row.
 * onCreate wires the listeners, onResume reloads every widget from preferences and the model, and
 * onBackPressed writes the fake version text back to the model. Turning cache saving off also
 * clears the cache and logs out.
 */
package com.intuit.ems.iopm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.intuit.ems.iopm.constants.IPaydayConstants;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.milestones.MilestoneEnum;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.QBPCacheProvider;
import com.intuit.ems.iopm.model.StoringMethods;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.InformativeMessageBottomSheetFragment;
import com.intuit.ems.iopm.util.IQBPCache;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.QBPFeatureManager;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DebugSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Row labels come from R.array.server_array, and the position must match the index used by
     * IAM_SERVER_URL in updateServerHint.
     */
    public ArrayAdapter<String> serverAdapter;
    public SwitchMaterial blueGreenSwitch;
    public CheckBox colorCodeRealmCheckBox;
    public CheckBox analyticsCheckBox;
    public CheckBox cacheUiCheckBox;
    public SharedPreferences preferences;


    /**
     * The month is zero-based, as Calendar.MONTH and DatePicker report it. These fields are seeded
     * from today in onCreate, overwritten by mDateSetListener, and passed as the dialog's starting
     * date.
     */
    public int month;
    public int year;
    public int day;

    public ListView serverListView = null;
    public Button npeSimulateButton = null;

    /**
     * Static wrapper so the anonymous checkbox listener can reach the instance method through the
     * outer activity reference.
     */
    public static void runClearCacheAndLogout(DebugSettingsActivity activity) {
        activity.clearCacheAndLogout();
    }

    /**
     * Receives the date chosen in the dialog built by onCreateDialog(0). It stores the date in the
     * activity fields before redrawing, because updateFakeDateView reads those fields rather than
     * the callback arguments.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {

            year = selectedYear;
            month = monthOfYear;
            day = dayOfMonth;
            updateFakeDateView();
        }

        private void updateFakeDateView() {
            TextView tv = (TextView) findViewById(R.id.fake_fakedate);
            // For example, picking 15 June 2024 gives month 5 here, and GregorianCalendar reads it
            // as June. Until a date is picked, PayrollModel.mFakeDate is left untouched even
            // though the label already shows today.
            GregorianCalendar cal = new GregorianCalendar(year, month, day);
            tv.setText(Utility.formatCal(cal));
            PayrollModel.instance().mFakeDate = cal;
        }
    };
    public EditText customServerUrlEdit = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dbg_setting_view);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Spinner milestoneSelSpinner = (Spinner) this.findViewById(R.id.milestone_spinner);
        milestoneSelSpinner.setOnItemSelectedListener(this);

        serverListView = (ListView) findViewById(R.id.serverUrl);
        serverAdapter = new ArrayAdapter<String>(this,
                                                 R.layout.server_list_item,
                                                 R.id.server_item,
                                                 getResources().getStringArray(R.array.server_array))
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // super.getView inflates or reuses server_list_item, and the label is taken to be
                // its first child.
                ViewGroup itemView = (ViewGroup) super.getView(position, convertView, parent);
                TextView itemTextView = (TextView) itemView.getChildAt(0);
                // Both branches set colours because ListView reuses convertView: a row that was
                // once highlighted would keep its blue background if the else branch did not reset
                // it.
                if (position == PaydayUtil.savedServerIndex) {
                    itemView.setBackgroundResource(R.color.button_color);
                    itemTextView.setTextColor(getResources().getColor(R.color.white));
                }
                else {
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                    itemTextView.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                }

                return itemView;
            }

        };
        serverListView.setAdapter(serverAdapter);
        serverListView.setOnItemClickListener(this);

        ((CheckBox) findViewById(R.id.RateAppChkBox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PayrollModel.instance().mDebugRateTheApp = isChecked;
                    }
                });

        cacheUiCheckBox = findViewById(R.id.cacheUIChkBox);
        cacheUiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set first, so a later save does not rebuild the cache that
                // clearCacheAndLogout has just wiped.
                QBPFeatureManager.setEnableCacheSaving(isChecked);
                if (!isChecked){
                    runClearCacheAndLogout(com.intuit.ems.iopm.DebugSettingsActivity.this);
                }
            }

        });
        View cacheModeInfoIcon = findViewById(R.id.cacheModeInfoIcon);
        cacheModeInfoIcon.setOnClickListener(view -> showCacheModeInfo(view));

        blueGreenSwitch = findViewById(R.id.blueGreenMaterialSwitch);
        blueGreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The window background shows which infrastructure is in use, giving a visible cue
                // while the preview flag is on.
                if (isChecked){
                    getWindow().setBackgroundDrawable(getDrawable(R.color.QBP_PREVIEW_INFRA));
                }
                else {
                    getWindow().setBackgroundDrawable(getDrawable(R.color.white));
                }
                PayrollModel.instance().setUsePreviewInBlueGreenInfra(isChecked);
            }
        });

        colorCodeRealmCheckBox = findViewById(R.id.colorCodeRealmListChkBox);
        colorCodeRealmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PayrollModel.instance().setColorCodeRealmList(isChecked);
            }
        });

        analyticsCheckBox = (CheckBox) findViewById(R.id.AnalyticsChkBox);
        analyticsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PayrollModel.instance().setAnalyticsEnabled(isChecked);
                // re-create the analytics tracker (disabled or not)
                AnalyticsDelegator.clearInstance();
            }
        });

        View fakeDateGroup = findViewById(R.id.fakeDateLayout);
        TextView tv = (TextView) findViewById(R.id.fake_fakedate);
        // Today's date seeds both the label and the dialog's starting values; the model's fake
        // date changes only through mDateSetListener.
        final Calendar c = Calendar.getInstance();
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        day = c.get(Calendar.DAY_OF_MONTH);
        tv.setText(Utility.formatCal(c));

        fakeDateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's managed-dialog mechanism: id 0 is routed to onCreateDialog,
                // and the activity keeps the created dialog for later shows.
                showDialog(0);
            }
        });

        customServerUrlEdit = (EditText) findViewById(R.id.customServerUrl);

        // Deliberately throws a NullPointerException
        npeSimulateButton = (Button) findViewById(R.id.npe_simulate);
        npeSimulateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v
            ) {
                String s = null;
                s.length();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Only id 0 is handled; any other id returns null and no dialog is shown.
                return new DatePickerDialog(this, mDateSetListener, year, month, day);
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The redraw this requests happens after the handler returns, so the rows are rebound with
        // the new savedServerIndex set just below.
        serverAdapter.notifyDataSetChanged();
        PaydayUtil.savedServerIndex = position;
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("serverIndexKey", position);
        // An empty box leaves the previously stored custom URL in place, so clearing the field
        // does not erase it.
        if (!TextUtils.isEmpty(customServerUrlEdit.getText().toString())) {  // Don't store if nothing was entered in box.
            editor.putString("serverCustomUrlKey", customServerUrlEdit.getText().toString());
        }
        // commit writes synchronously, so updateServerHint, which reads the same default
        // preferences, sees the new index.
        editor.commit();
        // Resets the OAuth client so the next sign-in goes to the newly selected server rather
        // than the old one.
        LoginManager.getInstance().resetAuthorizationClient();
        updateServerHint();
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View arg1, int position, long arg3) {
        // Spinner position 1 maps to ANNIVERSARY and 2 to NEWEMPLOYEE; position 0 and any other
        // value clear the milestone to NONE.
        switch (position) {
            case 1:
                PayrollModel.instance().selectedMilestone = MilestoneEnum.ANNIVERSARY;
                break;
            case 2:
                PayrollModel.instance().selectedMilestone = MilestoneEnum.NEWEMPLOYEE;
                break;
            default:
                PayrollModel.instance().selectedMilestone = MilestoneEnum.NONE;
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onBackPressed() {
        EditText versionAvailEditText = (EditText)findViewById(R.id.versionAvailable);
        EditText versionSupportedEditText = (EditText)findViewById(R.id.versionSupported);

        // The typed text is copied into the model every time; an empty box stores an empty string,
        // which onResume then treats as unset.
        CharSequence charSequence1 = versionAvailEditText.getText();
        CharSequence charSequence2 = versionSupportedEditText.getText();

        if(charSequence1 != null)
        {
            PayrollModel.instance().fakeLatestVersionAvailable = charSequence1.toString();
        }

        if(charSequence2 != null)
        {
            PayrollModel.instance().fakeLastVersionSupported = charSequence2.toString();
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Defaults to index 0 when no server has ever been chosen.
        int serverIndex = preferences.getInt("serverIndexKey", 0);

        final String customServerUrl = preferences.getString("serverCustomUrlKey", "");
        customServerUrlEdit.setText(customServerUrl);

        // setChecked invokes the listeners from onCreate whenever the state actually changes, so
        // these calls write the same values back. A change of the cache box to unchecked would
        // also clear the cache and log out.
        blueGreenSwitch.setChecked(PayrollModel.instance().getUsePreviewInBlueGreenInfra());
        analyticsCheckBox.setChecked(PayrollModel.instance().getAnalyticsEnabled());
        colorCodeRealmCheckBox.setChecked(PayrollModel.instance().getColorCodeRealmList());
        cacheUiCheckBox.setChecked(QBPFeatureManager.getEnableCacheSaving());

        // Syncs the static index with the stored one before the adapter draws, so the highlighted
        // row matches the preference.
        PaydayUtil.savedServerIndex = serverIndex;
        serverListView.setSelection(serverIndex);

        TextView versionAvailTextView = (TextView) findViewById(R.id.versionAvailableText);
        // Both labels are filled with the installed app's version code, so the developer can see
        // it next to the fake values.
        versionAvailTextView.setText(String.format(getResources().getString(R.string.version_available_text),
                PaydayUtil.getApplicationVersionCode(ContextHolder.getContext())));

        TextView supportedVersionTextView = (TextView) findViewById(R.id.versionSupportedText);
        supportedVersionTextView.setText(String.format(getResources().getString(R.string.version_supported_text),
                PaydayUtil.getApplicationVersionCode(ContextHolder.getContext())));

        EditText versionAvailEditText = (EditText)findViewById(R.id.versionAvailable);
        EditText versionSupportedEditText = (EditText)findViewById(R.id.versionSupported);

        // The boxes are overwritten only when the model holds a non-empty value, so an empty model
        // value leaves whatever the layout shows.
        if(!TextUtils.isEmpty(PayrollModel.instance().fakeLatestVersionAvailable))
        {
            versionAvailEditText.setText(PayrollModel.instance().fakeLatestVersionAvailable);
        }
        if(!TextUtils.isEmpty(PayrollModel.instance().fakeLastVersionSupported))
        {
            versionSupportedEditText.setText(PayrollModel.instance().fakeLastVersionSupported);
        }
        updateServerHint();
    }

    private void showCacheModeInfo(View v){
        showInformativeMessage(getString(R.string.cache_mode_bottom_sheet_title), getString(R.string.cache_mode_bottom_sheet_message));
    }

    public final void clearCacheAndLogout(){
        // A null cache from the provider is skipped; logout is still attempted afterwards.
        IQBPCache qbpCache = QBPCacheProvider.getCache(StoringMethods.SHARED_PREFS);
        if (qbpCache != null){
            qbpCache.deleteAll();
        }
        try {
            MobileManagerProxy.instance().logout();
        } catch (WebserviceException e) {
            // A failed logout is ignored; the cache has already been cleared
        }
    }

    public final void updateServerHint() {
        // Reads the index again from preferences through the global context, not from the click
        // position. IAM_SERVER_URL needs an entry at every index that server_array can produce.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        customServerUrlEdit.setHint(IPaydayConstants.IAM_SERVER_URL[prefs.getInt("serverIndexKey", 0)]);
    }

    public final void showInformativeMessage(@NonNull String title, @NonNull String message) {
        // The tag lets the fragment manager identify the sheet; each call adds a new instance.
        InformativeMessageBottomSheetFragment bottomSheet = new InformativeMessageBottomSheetFragment(title, message);
        bottomSheet.show(getSupportFragmentManager(), "InformativeMessageBottomSheet");
    }
}
