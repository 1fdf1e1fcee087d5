/*
 * Shows an employee's contact details in editable fields and passes each edit to a
 * PersonEditPresenter, which checks the values and saves them. onCreate shows a loading dialog and
 * installs a custom action bar with Cancel and Done buttons. loadPerson then takes the selected
 * employee from PayrollModel, builds a PersonEditModel and a presenter over it, fills the fields,
 * and only after that attaches the text watchers. Each watcher sends the new text to a presenter
 * setter and shows the returned EditPersonPresenterOutput as an error on the field's
 * TextInputLayout. The public dialog methods are entry points for other classes; for example,
 * PersonEditNetworkUtil's update task calls showProgressDialogWhenUpdating.
 */
package com.intuit.ems.iopm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.model.PersonEditModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.EditPersonPresenterOutput;
import com.intuit.ems.iopm.util.ErrorMessage;

/**
 * Also acts as the click listener for the action bar's Cancel and Done buttons, so onClick must
 * tell them apart by view id.
 */
public class PersonEditInfoActivity extends BaseIOPMActivity implements View.OnClickListener {

    /**
     * The employee being edited. It stays null when the intent has no PersonType extra equal to
     * the employee string, and then no model or presenter is built.
     */
    private Person person = null;
    /**
     * The raw PersonType intent extra. It is shown as-is in personTypeView and compared
     * case-insensitively against the employee string.
     */
    private String personType = null;
    private TextView detailNameView; // full name
    private TextView personTypeView;

    private TextInputEditText firstNameEdit;
    private TextInputEditText lastNameEdit;
    private TextInputEditText middleInitialEdit;

    private TextInputEditText workPhoneEdit;
    private TextInputEditText workPhoneExtensionEdit;
    private TextInputEditText homePhoneEdit;
    private TextInputEditText homePhoneExtensionEdit;
    private TextInputEditText mobilePhoneEdit;
    private TextInputEditText mobilePhoneExtensionEdit;

    private TextInputEditText workEmailEdit;
    private TextInputEditText homeEmailEdit;

    private TextInputEditText address1Edit;
    private TextInputEditText address2Edit;

    private TextInputEditText countyEdit;
    private TextInputEditText cityEdit;
    private TextInputEditText stateEdit;
    private TextInputEditText zipEdit;

    /**
     * Both are created only in loadPerson when person is non-null. The presenter wraps the model
     * together with this activity and stays null otherwise, which is why onClick and onBackPressed
     * check it.
     */
    private PersonEditModel model = null;
    private PersonEditPresenter presenter = null;

    /**
     * Set by showProgressDialogWhenUpdating while a save runs and dismissed by
     * hideProgressDialogAfterUpdating. Each show replaces this reference.
     */
    private QBPProgressDialog updatingProgressDialog;
    /**
     * Shown from onCreate until the fields are filled and the watchers attached, or until
     * loadPerson finds no person.
     */
    private QBPProgressDialog loadingProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_edit_info);

        // Shown before loadPerson runs. loadPerson's no-person branch dismisses it, and
        // attachWatchers dismisses it on the success path.
        loadingProgressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loading_dialog_message), false);

        setupActionBar();
        loadPerson();
    }

    private void setupActionBar() {
        // Inflated with a null parent because the action bar, not a view in this layout, hosts it
        // through setCustomView.
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_person_edit_actions, null);

        //show the custom action bar view and hide the normal Home icon and title
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);
        // The home icon and up arrow are turned off so only the custom Cancel/Done view shows.
        // With no support action bar, the buttons below are still wired but never displayed.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setCustomView(customActionBarView, lp);
        }

        View btnCancel = customActionBarView.findViewById(R.id.person_edit_button_cancel);
        // Both buttons route to this activity's onClick.
        InstrumentationCallbacks.setOnClickListenerCalled(btnCancel, this);
        View btnDone = customActionBarView.findViewById(R.id.person_edit_button_done);
        InstrumentationCallbacks.setOnClickListenerCalled(btnDone, this);
    }

    /**
     * Returns null until loadPerson has built the presenter. populateFields and the watchers call
     * it without a null check, which works only because they run after the presenter exists.
     */
    private PersonEditPresenter getPresenter(){
        return presenter;
    }

    private void loadPerson() {

        // Views are bound before the person check, so the fields exist even when nothing gets
        // loaded.
        bindViews();

        // get person from intent (read person type)
        Intent intent = getIntent();
        // Without this extra, personType stays null and no person is loaded.
        if (intent.hasExtra("PersonType")) {
            personType = intent.getStringExtra("PersonType");
        }

        // we only have employee here
        if (personType != null && personType.equalsIgnoreCase(getString(R.string.personType_employee))) {
            // Any other PersonType value leaves person null.
            person = PayrollModel.instance().getSelectedEmployee();
        }

        // populateFields must run before attachWatchers: filling the fields with setText would
        // otherwise fire every watcher and push the shown values back through the presenter
        // setters.
        if (person != null) {

            // create new model of the person
            model = new PersonEditModel(person);

            // create presenter on top of the model
            presenter = new PersonEditPresenter(model, this);

            // populate
            populateFields();

            // start wiring up the edit boxes
            attachWatchers();
        } else if (loadingProgressDialog != null) {
            // With no person, the fields stay empty. The loading dialog is dismissed here because
            // attachWatchers, which normally does it, never runs.
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * Caches the header views and every edit field from person_edit_info. The TextInputLayout
     * wrappers are not kept here; they are looked up when watchers are attached or when they fire.
     */
    private void bindViews(){
        detailNameView = (TextView) this.findViewById(R.id.person_edit_detail_name);
        personTypeView = (TextView) this.findViewById(R.id.person_edit_type);

        firstNameEdit = (TextInputEditText) this.findViewById(R.id.first_name_edit_value);
        lastNameEdit = (TextInputEditText) this.findViewById(R.id.last_name_edit_value);
        middleInitialEdit = (TextInputEditText) this.findViewById(R.id.middle_initial_edit_value);

        workPhoneEdit = (TextInputEditText) this.findViewById(R.id.work_phone_edit_value);
        workPhoneExtensionEdit = (TextInputEditText) this.findViewById(R.id.work_phone_extension_edit_value);
        homePhoneEdit = (TextInputEditText) this.findViewById(R.id.home_phone_edit_value);
        homePhoneExtensionEdit = (TextInputEditText) this.findViewById(R.id.home_phone_extension_edit_value);
        mobilePhoneEdit = (TextInputEditText) this.findViewById(R.id.mobile_phone_edit_value);
        mobilePhoneExtensionEdit = (TextInputEditText) this.findViewById(R.id.mobile_phone_extension_edit_value);

        workEmailEdit = (TextInputEditText) this.findViewById(R.id.work_email_edit_value);
        homeEmailEdit = (TextInputEditText) this.findViewById(R.id.home_email_edit_value);

        address1Edit = (TextInputEditText) this.findViewById(R.id.address1_edit_value);
        address2Edit = (TextInputEditText) this.findViewById(R.id.address2_edit_value);

        countyEdit = (TextInputEditText) this.findViewById(R.id.county_edit_value);
        cityEdit = (TextInputEditText) this.findViewById(R.id.city_edit_value);
        stateEdit = (TextInputEditText) this.findViewById(R.id.state_edit_value);
        zipEdit = (TextInputEditText) this.findViewById(R.id.zip_edit_value);
    }

    /**
     * Fills the header and every edit field from the presenter's ...ToShow getters. personTypeView
     * is the exception: it shows the raw intent extra.
     */
    private void populateFields(){

        detailNameView.setText(getPresenter().getFullNameToShow()); // full name
        personTypeView.setText(personType);

        firstNameEdit.setText(getPresenter().getFirstNameToShow());
        middleInitialEdit.setText(getPresenter().getMiddleInitialToShow());
        lastNameEdit.setText(getPresenter().getLastNameToShow());

        // phone stuff
        showPhones();

        // emails
        showEmails();

        address1Edit.setText(getPresenter().getAddress1ToShow());
        address2Edit.setText(getPresenter().getAddress2ToShow());
        cityEdit.setText(getPresenter().getCityToShow());
        stateEdit.setText(getPresenter().getStateToShow());
        zipEdit.setText(getPresenter().getZipCodeToShow());

        setCountyText();
    }

    /**
     * Work, Home and Mobile are keys the presenter uses to choose a phone entry. The same strings
     * go to the setters in attachWatchers, so the two places must use identical labels.
     */
    private void showPhones(){
        workPhoneEdit.setText(getPresenter().getPhoneNumberToShow("Work"));
        workPhoneExtensionEdit.setText(getPresenter().getPhoneNumberExtensionToShow("Work"));
        homePhoneEdit.setText(getPresenter().getPhoneNumberToShow("Home"));
        homePhoneExtensionEdit.setText(getPresenter().getPhoneNumberExtensionToShow("Home"));
        mobilePhoneEdit.setText(getPresenter().getPhoneNumberToShow("Mobile"));
        mobilePhoneExtensionEdit.setText(getPresenter().getPhoneNumberExtensionToShow("Mobile"));
    }

    /**
     * Kept separate because createCountySelectorDialog also calls it to refresh the field after a
     * county is picked.
     */
    private void setCountyText(){
        countyEdit.setText(getPresenter().getCountyToShow());
    }

    /**
     * Uses the same Work and Home labels that attachWatchers passes to setEmail.
     */
    private void showEmails() {
        workEmailEdit.setText(getPresenter().getEmailToShow("Work"));
        homeEmailEdit.setText(getPresenter().getEmailToShow("Home"));
    }

    /**
     * Registers one watcher per edit field. The named watcher fields look up their TextInputLayout
     * on every change, while the phone, extension and email helpers capture theirs once here.
     */
    private void attachWatchers() {

        firstNameEdit.addTextChangedListener(firstNameWatcher);
        middleInitialEdit.addTextChangedListener(middleInitialWatcher);
        lastNameEdit.addTextChangedListener(lastNameWatcher);

        // phones
        attachPhoneWatcher("Work", (TextInputLayout) this.findViewById(R.id.work_phone_edit_value_layout), workPhoneEdit);
        attachPhoneWatcher("Home", (TextInputLayout) this.findViewById(R.id.home_phone_edit_value_layout),homePhoneEdit);
        attachPhoneWatcher("Mobile", (TextInputLayout) this.findViewById(R.id.mobile_phone_edit_value_layout), mobilePhoneEdit);

        // phones extension
        attachPhoneExtensionWatcher("Work", (TextInputLayout) this.findViewById(R.id.work_phone_extension_edit_value_layout), workPhoneExtensionEdit);
        attachPhoneExtensionWatcher("Home", (TextInputLayout) this.findViewById(R.id.home_phone_extension_edit_value_layout), homePhoneExtensionEdit);
        attachPhoneExtensionWatcher("Mobile", (TextInputLayout) this.findViewById(R.id.mobile_phone_extension_edit_value_layout), mobilePhoneExtensionEdit);

        // email
        attachEmailWatcher("Home", (TextInputLayout) this.findViewById(R.id.home_email_edit_value_layout), homeEmailEdit);
        attachEmailWatcher("Work", (TextInputLayout) this.findViewById(R.id.work_email_edit_value_layout), workEmailEdit);

        // address
        address1Edit.addTextChangedListener(address1Watcher);
        address2Edit.addTextChangedListener(address2Watcher);
        cityEdit.addTextChangedListener(cityWatcher);
        stateEdit.addTextChangedListener(stateWatcher);
        zipEdit.addTextChangedListener(zipWatcher);
        countyEdit.addTextChangedListener(countyWatcher);

        // Reaching this point means the load succeeded: the fields are filled and all watchers are
        // live.
        if (loadingProgressDialog != null){
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * Builds a watcher bound to one label and one layout; only onTextChanged does anything. It
     * sends the whole current text, not just the changed span, to setEmail, so each keystroke
     * rechecks the full address.
     */
    private void attachEmailWatcher(@NonNull final String label, @NonNull final TextInputLayout textInputLayout, EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                EditPersonPresenterOutput result = getPresenter().setEmail(charSequence.toString(), label);
                applyOutputToLayout(result, textInputLayout);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Same pattern as attachEmailWatcher, but routes the full text to setPhoneNumberExtension
     * under the given label.
     */
    private void attachPhoneExtensionWatcher(@NonNull final String label, @NonNull final TextInputLayout textInputLayout, EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                EditPersonPresenterOutput result = getPresenter().setPhoneNumberExtension(charSequence.toString(), label);
                applyOutputToLayout(result, textInputLayout);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Same pattern, routing to setPhoneNumber. For example, typing into the Mobile field calls
     * setPhoneNumber(text, "Mobile") and shows any error on the mobile layout.
     */
    private void attachPhoneWatcher(@NonNull final String label, @NonNull final TextInputLayout textInputLayout, EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                EditPersonPresenterOutput result = getPresenter().setPhoneNumber(charSequence.toString(), label);
                applyOutputToLayout(result, textInputLayout);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Created as a field initializer, so it already exists when attachWatchers registers it. Each
     * change sets the first name on the presenter and shows the result under
     * first_name_edit_value_layout.
     */
    private TextWatcher firstNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setFirstName(charSequence.toString());

            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.first_name_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Sends the full middle-initial text to setMiddleInitial on each change. Any length or format
     * rule lives in the presenter, not here.
     */
    private TextWatcher middleInitialWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setMiddleInitial(charSequence.toString());
            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.middle_initial_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

         }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Same as firstNameWatcher, for the last name and its layout.
     */
    private TextWatcher lastNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setLastName(charSequence.toString());

            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.last_name_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * The address, city, state and zip watchers below all follow this pattern: send the full text
     * to the matching presenter setter, then show its output on the field's own layout.
     */
    private TextWatcher address1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setAddress1(charSequence.toString());

            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.address1_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher address2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setAddress2(charSequence.toString());

            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.address2_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher cityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setCity(charSequence.toString());

            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.city_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher stateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setState(charSequence.toString());
            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.state_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher zipWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setZipCode(charSequence.toString());
            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.zip_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Also fires when setCountyText fills the field, including after a pick in
     * createCountySelectorDialog. setCounty then runs a second time with the text the presenter
     * returned.
     */
    private TextWatcher countyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            EditPersonPresenterOutput result = getPresenter().setCounty(charSequence.toString());
            TextInputLayout textInputLayout = (TextInputLayout) PersonEditInfoActivity.this.findViewById(R.id.county_edit_value_layout);
            applyOutputToLayout(result, textInputLayout);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Every watcher goes through this method, so it is the single place where presenter output
     * reaches a field.
     */
    private void applyOutputToLayout(EditPersonPresenterOutput result, TextInputLayout layout){
        showOutputError(result, layout);
    }

    /**
     * There are three outcomes. A null output leaves the layout unchanged. An error with a message
     * turns the error line on with that message's text. An error with no message, or no error at
     * all, clears the text and hides the error line. For example, an invalid email shows its error
     * text, and the next keystroke returning getError() false removes it.
     */
    private void showOutputError(EditPersonPresenterOutput presenterOutput, TextInputLayout layout) {
        if (presenterOutput != null) {
            if (presenterOutput.getError()) {
                if (presenterOutput.getErrorMessage() != null) {
                    layout.setErrorEnabled(true);
                    layout.setError(presenterOutput.getErrorMessage().getErrorText());
                } else {
                    layout.setError(null);
                    layout.setErrorEnabled(false);
                }
            } else {
                layout.setError(null);
                layout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Cancel records the event and finishes at once, with no check for unsaved edits. Done hands
     * saving to the presenter's updateEmployee; when no person was loaded, Done only records the
     * analytics event.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.person_edit_button_cancel: {
                AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonCancel);
                finish();
                break;
            }

            case R.id.person_edit_button_done: {
                AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonDone);
                if (getPresenter() != null) {
                    getPresenter().updateEmployee();
                }
                break;
            }
        }

    }

    /**
     * Asks whether to drop the edits. "Stay here" only closes the dialog, while "discard" closes
     * it and finishes the activity. Showing the dialog and each choice are recorded as separate
     * analytics events.
     */
    public void showDiscardMessage() {

        final MessageDialog dialog = new MessageDialog(this);
        AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonDiscardMessageOnBack);

        dialog.setNegativeButton(getString(R.string.person_edit_discard_popup_stay_here), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonStayHereClickedOnDiscardMessage);
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(getString(R.string.person_edit_discard_popup_discard), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonDiscardClickedOnDiscardMessage);
                dialog.dismiss();
                finish();
            }
        });

        dialog.setTitle(getString(R.string.person_edit_discard_popup_title));
        dialog.setMessage(getString(R.string.person_edit_discard_popup_message));
        dialog.show();

    }

    /**
     * Lists the adapter's counties under the Theme_Dialog_QBP style. Picking one sets it on the
     * presenter, refreshes the county field, and saves straight away through updateEmployee,
     * without waiting for Done.
     */
    public void createCountySelectorDialog(final ArrayAdapter<String> adapter) {

        ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Theme_Dialog_QBP);
        MessageDialog builder = new MessageDialog(ctw);
        builder.setTitle(getString(R.string.person_edit_county_selector_title));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position in adapter, so getItem returns the chosen county
                // string.
                getPresenter().setCounty(adapter.getItem(which));
                setCountyText();
                getPresenter().updateEmployee();
            }
        });

        builder.show();

    }

    /**
     * When isRelaunching is true, the dialog cannot be closed by touching outside it, and OK then
     * logs out through BaseIOPMActivity.currentContext. Otherwise OK only closes it. The title and
     * body both come from errorMessage.
     */
    public void showErrorMessage(ErrorMessage errorMessage, final boolean isRelaunching) {
        AlertDialog alertDialog = new MessageDialog(this).create();
        AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonInvalidMessageOnDone);

        if (isRelaunching) {
            alertDialog.setCanceledOnTouchOutside(false);
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int p2) {
                dialog.dismiss();
                if (isRelaunching) {
                    BaseIOPMActivity.currentContext.logout(false);
                }
            }
        });
        alertDialog.setTitle(errorMessage.getErrorTitle());
        alertDialog.setMessage(errorMessage.getErrorText());
        alertDialog.show();
    }

    public void hideProgressDialogAfterUpdating() {

        // Skipped while the activity is finishing, and does nothing if no update dialog was ever
        // shown.
        if(!isFinishing()){
            if (updatingProgressDialog != null){
                updatingProgressDialog.dismiss();
            }
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field, so hideProgressDialogAfterUpdating
     * dismisses only the latest one.
     */
    public void showProgressDialogWhenUpdating() {
        updatingProgressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.person_edit_updating_dialog_message), false);
    }

    /**
     * Without a presenter (no person loaded), the default back behaviour applies. Otherwise
     * handleBackPress decides, and this method never finishes the activity itself.
     */
    @Override
    public void onBackPressed() {
        AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonBack);
        if (getPresenter() == null) {
            super.onBackPressed();
            return;
        }
        getPresenter().handleBackPress();
    }
}
