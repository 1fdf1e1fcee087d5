package com.intuit.ems.iopm;

import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.intuit.ems.iopm.model.PersonEditModel;
import com.intuit.ems.iopm.util.EditPersonPresenterOutput;
import com.intuit.ems.iopm.util.ErrorMessage;
import com.intuit.ems.iopm.util.PersonInfoValidator;
import com.intuit.ems.iopm.webservice.QBPServiceResponse;
import com.intuit.ems.iopm.webservice.QBPServiceResponseCodes;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EditPersonResult;

/**
 * A presenter class for {@link PersonEditInfoActivity}.
 */
public class PersonEditPresenter {

    public PersonEditInfoActivity activity;
    public PersonInfoValidator validator;
    public PersonEditModel model;
    public PersonEditModel originalModel;
    public PersonEditNetworkUtil networkUtil;

    public PersonEditPresenter(PersonEditModel model, PersonEditInfoActivity activity) {
        this.model = model;
        // originalModel is built from the selected person once, when the presenter is created, and
        // this class never reassigns it. Every change check compares against it, while the set*
        // methods write only to model.
        this.originalModel = new PersonEditModel(this.model.getSelectedPerson());
        this.validator = PersonInfoValidator.getInstance();
        this.activity = activity;
    }

    /**
     * Both null means unchanged, and exactly one null means changed. Otherwise equals decides, so
     * null against "" counts as a change.
     */
    public final boolean hasEmailChanged(String emailType, PersonEditModel model) {

        if (model.getEmail(emailType) != null && originalModel.getEmail(emailType) != null) {
            return !(model.getEmail(emailType).equals(originalModel.getEmail(emailType)));

        } else if (model.getEmail(emailType) != null || originalModel.getEmail(emailType) != null) {
            return true;
        }
        return false;
    }

    /**
     * The extension is compared only when both numbers are non-null. If the number goes from null
     * to "555-0100", that alone counts as a change. If both numbers are null, any difference in
     * the extension is ignored and the result is false.
     */
    public final boolean hasPhoneChanged(String phoneType, PersonEditModel model) {

        if (model.getPhoneNumber(phoneType) != null && originalModel.getPhoneNumber(phoneType) != null) {

            return !(model.getPhoneNumber(phoneType).equals(originalModel.getPhoneNumber(phoneType)))
                    || (model.getPhoneNumberExtension(phoneType) != null && originalModel.getPhoneNumberExtension(phoneType) != null
                        ? !(model.getPhoneNumberExtension(phoneType).equals(originalModel.getPhoneNumberExtension(phoneType)))
                        : ((model.getPhoneNumberExtension(phoneType) != null || originalModel.getPhoneNumberExtension(phoneType) != null)
                            ? true
                            : false));
        } else if (model.getPhoneNumber(phoneType) != null || originalModel.getPhoneNumber(phoneType) != null) {
            return true;
        }
        return false;
    }

    /** Checks if any of the fields of the model were changed.
     * @param model the model with the updated fields that was used to modify the original model
     * @return true, if there is at least one updated field
     */
    public final boolean hasChanges(PersonEditModel model) {
        // firstName, lastName, address1, city, state and zip are compared with equals on the
        // edited model's value, so these must be non-null there. middleInitial, address2 and
        // county accept null on either side.
        boolean hasChanges = false;

        // Every field group is compared, even after a change has been found.
        if (!model.getFirstName().equals(originalModel.getFirstName())) {
            hasChanges = true;
        }
        if (model.getMiddleInitial() != null
                && originalModel.getMiddleInitial() != null ? !model.getMiddleInitial().equals(originalModel.getMiddleInitial())
                : (model.getMiddleInitial() != null || originalModel.getMiddleInitial() != null) ? true : false) {
            hasChanges = true;
        }
        if (!model.getLastName().equals(originalModel.getLastName())) {
            hasChanges = true;
        }
        // Only these type names are checked: three phone types and two email types. A type the
        // model holds that is not listed here never counts as a change.
        if (hasPhoneChanged("Work", model) || hasPhoneChanged("Home", model) || hasPhoneChanged("Mobile", model)) {
            hasChanges = true;
        }
        if (hasEmailChanged("Work", model) || hasEmailChanged("Home", model)) {
            hasChanges = true;
        }
        if (!model.getAddress1().equals(originalModel.getAddress1())) {
            hasChanges = true;
        }
        if (model.getAddress2() != null && originalModel.getAddress2() != null ? !model.getAddress2().equals(originalModel.getAddress2())
                : (model.getAddress2() != null || originalModel.getAddress2() != null) ? true : false) {
            hasChanges = true;
        }
        if (!model.getCity().equals(originalModel.getCity())) {
            hasChanges = true;
        }
        if (!model.getState().equals(originalModel.getState())) {
            hasChanges = true;
        }
        if (!model.getZipCode().equals(originalModel.getZipCode())) {
            hasChanges = true;
        }
        // This uses the same null rule as middleInitial and address2, written the other way round.
        // Both null means unchanged, and exactly one null means changed.
        if (model.getCounty() != null && originalModel.getCounty() != null
                        ? !model.getCounty().equals(originalModel.getCounty())
                        : (model.getCounty() == null && originalModel.getCounty() == null) ? false : true) {
            hasChanges = true;
        }

        return hasChanges;
    }

    /**
     * Creates an error message
     * @return - error message object.
     */
    public final ErrorMessage createErrorMessage(String errorTitle, String errorOutput) {
        ErrorMessage errorMessageObject = null;

        // Returns null unless both strings are given. Callers that read getErrorMessage must allow
        // for that.
        if (errorOutput != null && errorTitle != null) {
            errorMessageObject = new ErrorMessage(errorTitle, errorOutput);
        }

        return errorMessageObject;
    }

    /** Set an error output for an {@link EditPersonPresenterOutput} object.
     * @param modelField A field of the model to set as invalid.
     * @param errorMessageTitle A title for the error message to show to end user.
     * @param errorMessage A message for the error message to show to the end user.
     * @param output An object of {@link EditPersonPresenterOutput} class, for returning the output.
     * @return {@link EditPersonPresenterOutput} object.
     */
    public final EditPersonPresenterOutput setErrorOutput(@NonNull String modelField, String errorMessageTitle, String errorMessage, EditPersonPresenterOutput output) {

        // A null field is passed for errors that concern the whole form. It leaves every field
        // flag as it is and only fills in the output.
        output.setError(true);
        if (modelField != null) {
            model.setFieldInvalidOnModel(modelField);
        }
        output.setErrorMessage(createErrorMessage(errorMessageTitle, errorMessage));

        return output;
    }

    /** Set a success output for an {@link EditPersonPresenterOutput} object.
     * @param modelField A field of the model to set as valid.
     * @param output An object of {@link EditPersonPresenterOutput} class, for returning the output
     * @return {@link EditPersonPresenterOutput} object
     */
    public final EditPersonPresenterOutput setSuccessOutput(String modelField, EditPersonPresenterOutput output) {

        // The error message is cleared and the success text is set, so one output object can be
        // reused after an earlier failure.
        output.setError(false);
        output.setOutputMsg(activity.getString(R.string.person_edit_success_output_message));
        if (modelField != null) {
            model.setFieldValidOnModel(modelField);
        }
        output.setErrorMessage(null);

        return output;
    }

    /** Generates the full name of the user.
     * @return A {@link String} concatenation of first name, middle name, and last name.
     */
    public String getFullNameToShow() {

        // "Jane", "Q", "Doe" gives "Jane Q. Doe". An empty or null middle initial gives "Jane
        // Doe", with a single space.
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(getFirstNameToShow());
        nameBuilder.append(" ");
        if (!(TextUtils.isEmpty(getMiddleInitialToShow()))) {
            nameBuilder.append(getMiddleInitialToShow());
            nameBuilder.append(". ");
        }
        nameBuilder.append(getLastNameToShow());

        return nameBuilder.toString();
    }

    public String getFirstNameToShow() {
        return model.getFirstName();
    }

    public String getLastNameToShow() {
        return model.getLastName();
    }

    public String getMiddleInitialToShow() {
        return model.getMiddleInitial();
    }

    public String getAddress1ToShow() {
        return model.getAddress1();
    }

    public String getAddress2ToShow() {
        return model.getAddress2();
    }

    public String getCityToShow() {
        return model.getCity();
    }

    public String getStateToShow() {
        return model.getState();
    }

    public String getZipCodeToShow() {
        return model.getZipCode();
    }

    /** Get the phone number for a phone type to show to the user.
     * @param phoneType A phone type.
     * @return The phone number {@link String}.
     */
    public String getPhoneNumberToShow(String phoneType) {
        return model.getPhoneNumber(phoneType);
    }

    /** Get phone number extension for a phone type to show to the user.
     * @param phoneType A phone type.
     * @return The phone number extension {@link String}.
     */
    public String getPhoneNumberExtensionToShow(String phoneType) {
        return model.getPhoneNumberExtension(phoneType);
    }

    public String getCountyToShow() {
        return model.getCounty();
    }

    /** Get the email for an email type to show to the user.
     * @param emailType An email type.
     * @return The email {@link String}.
     */
    public String getEmailToShow(String emailType) {
        return model.getEmail(emailType);
    }

    /** Parses an error response from the server and shows the matching error to the user.
     * @param errorResponse A {@link String} error response from the server.
     */
    public final void handleErrorResponse(String errorResponse) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // The error JSON from payroll is parsed to determine what is wrong, based on its 'code'.
        try {
            JSONObject errorJSON = new JSONObject(errorResponse);

            JSONArray errorList = errorJSON.getJSONArray("errors");

            if (errorList != null) {
                // Only the first error is handled.
                JSONObject errorItem = errorList.getJSONObject(0);

                switch (errorItem.getString("code")) {

                    // This is the only branch that passes true to showErrorMessage. Every other
                    // error path passes false.
                    case "PAY-000002":
                        // The data on the server is stale.
                        setErrorOutput(null, activity.getString(R.string.person_edit_response_stale_error_title),
                                                             activity.getString(R.string.person_edit_response_stale_error_message), output);
                        activity.showErrorMessage(output.getErrorMessage(), true);
                        break;

                    case "PAY-000003":
                        // The server supplied a list of counties to choose from.
                        if (!errorItem.isNull("moreInfo")) {
                            // moreInfo is read as a comma-separated list. Each entry is trimmed,
                            // lower-cased, then capitalised word by word, so " SAN MATEO" becomes
                            // "San Mateo".
                            String[] counties = errorItem.getString("moreInfo").split(",");
                            ArrayAdapter<String> countyArrayAdapter = null;
                            if (counties.length > 0) {
                                countyArrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
                                for (String countyName: counties) {
                                    countyArrayAdapter.add(WordUtils.capitalize(countyName.trim().toLowerCase()));
                                }
                            }
                            activity.createCountySelectorDialog(countyArrayAdapter);
                        } else {
                            // Unexpected error from the server.
                            String errorMessage = "Payroll API returned code " +
                                    errorItem.getString("code") +
                                    ", but it did not provide a list of counties.";
                            setErrorOutput(null, activity.getString(R.string.person_edit_generic_error_title),
                                    activity.getString(R.string.person_edit_generic_error_message), output);
                            activity.showErrorMessage(output.getErrorMessage(), false);
                        }
                        break;

                    default:
                        // Any other error: show the detail from the server to the user.
                        setErrorOutput(null, activity.getString(R.string.person_edit_generic_error_title),
                                errorItem.getString("detail"), output);
                        activity.showErrorMessage(output.getErrorMessage(), false);
                        break;
                }

            }
        } catch (JSONException e) {
            setErrorOutput(null, activity.getString(R.string.person_edit_generic_error_title),
                    activity.getString(R.string.person_edit_generic_error_message), output);
            activity.showErrorMessage(output.getErrorMessage(), false);
        }
    }

    /**
     * Shows the discard dialog if the model has changes, otherwise closes the screen.
     */
    public void handleBackPress() {
        // This uses the same comparison as submit, so any edit that differs from the starting
        // values asks before discarding.
        if (hasChanges(model)) {
            activity.showDiscardMessage();
        } else {
            activity.finish();
        }
    }

    /** Handling the server response to be displayed to the user.
     * @param editPersonResult The {@link EditPersonResult} with the service response and the response body.
     */
    public final void handleResponse(EditPersonResult editPersonResult) {

        // If either part is missing, the generic error is shown, even when the response code would
        // have meant success.
        if (editPersonResult.serviceResponse != null &&
                editPersonResult.responseBody != null) {

            QBPServiceResponse qbpServiceResponse = editPersonResult.serviceResponse;
            if (qbpServiceResponse.getCode() == QBPServiceResponseCodes.SUCCESS.getCode()) {

                // Update the model
                model.patchUpdatedEmployee(editPersonResult.responseBody);
                activity.finish();

            } else {

                // Parse the error JSON message...
                handleErrorResponse(editPersonResult.responseBody);
            }
        } else {
            // Generic error message, just in case.
            EditPersonPresenterOutput output = new EditPersonPresenterOutput();
            setErrorOutput(null, activity.getString(R.string.person_edit_generic_error_title),
                    activity.getString(R.string.person_edit_generic_error_message), output);
            activity.showErrorMessage(output.getErrorMessage(), false);
        }
    }

    /** A select for top level control flow for the submit. When submit button is tapped, there are several possible outcomes:
     *          1. Bad validation - need to notify the user.
     *          2. No changes were made - just exit.
     *          3. Verification succeeded - submitting request to the server.
     * @param model A model, with updated data from the fields input of the activity.
     * @return Integer - 1 if validation failed, 2 if there are no changes, 3 - if verification succeeded.
     */
    public final int getSubmitStatus(PersonEditModel model) {
        // Validation runs before the change check, so a form that is both invalid and unchanged
        // returns 1, not 2. Validation reads the argument, while the change check reads the
        // presenter's own model.
        int status = 0;
        EditPersonPresenterOutput output = validateModel(model);
        // A validation error counts only when it carries a message. createErrorMessage returns
        // null when the title or the text is null.
        if (output.getError() && output.getErrorMessage() != null) {
            status = 1;
        } else if (!hasChanges(this.model)) {
            status = 2;
        } else {
            status = 3;
        }
        return status;
    }

    /** Validating the updated model's invalid fields.
     * @param model An object of updated {@link PersonEditModel}.
     * @return {@link EditPersonPresenterOutput}.
     */
    public final EditPersonPresenterOutput validateModel(PersonEditModel model) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // This does not run the validator again. It relies on the valid and invalid flags that the
        // set* methods record on the model, so a field fails here only if its setter rejected the
        // last value given.
        if (model.isAnyFieldInvalid()) {
            setErrorOutput(null,activity.getString(R.string.person_edit_client_verification_error_popup_title),
                    activity.getString(R.string.person_edit_client_verification_error_popup_message), output);
        } else {
            setSuccessOutput(null, output);
        }

        return output;
    }

    /** Handles the response received from the server.
     * @param editPersonResult The {@link EditPersonResult} with {@link QBPServiceResponse} and {@link String}.
     */
    public void responseFromTheServer(EditPersonResult editPersonResult) {
        // The progress dialog is hidden before the null check. A null result therefore closes the
        // dialog and shows nothing else.
        activity.hideProgressDialogAfterUpdating();
        if (editPersonResult != null) {
            handleResponse(editPersonResult);
        }
    }

    /** Setting the middle initial to the model.
     * @param middleInitial The middle initial string to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setMiddleInitial(String middleInitial) {

        // Each setter follows the same rule. A rejected value is never written, so the model keeps
        // its previous value and only the field's flag turns invalid. An accepted value is written
        // and the flag turns valid again.
        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        if (validator.isValidMiddleInitial(middleInitial)) {
            model.setMiddleInitialOnModel(middleInitial);
            setSuccessOutput("middleInitial", output);
        } else {
            setErrorOutput("middleInitial", activity.getString(R.string.person_edit_error_setting_field),
                    activity.getString(R.string.person_edit_middle_initial_invalid_error), output);
        }
        return output;
    }

    /** Setting the first name to the model.
     * @param firstName The first name string to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setFirstName(String firstName) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // The validator's returned value is stored, not the raw input, so any change the validator
        // makes to the name is what gets saved.
        String validName = validator.getValidatedNameOrNull(firstName);

        if (validName != null) {
            model.setFirstNameOnModel(validName);
            setSuccessOutput("firstName", output);
        } else {
            // An empty or null input gets the "empty" message. Any other rejected input gets the
            // "invalid" message.
            String errorMessage = TextUtils.isEmpty(firstName) ? activity.getString(R.string.person_edit_first_name_empty_error) :
                    activity.getString(R.string.person_edit_first_name_invalid_error);

            setErrorOutput("firstName", activity.getString(R.string.person_edit_error_setting_field), errorMessage, output);
        }
        return output;
    }

    /** Setting the last name to the model.
     * @param lastName The last name string to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setLastName(String lastName) {

        String validName = validator.getValidatedNameOrNull(lastName);
        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        if (validName != null) {
            model.setLastNameOnModel(validName);
            setSuccessOutput("lastName", output);
        } else {
            String errorMessage = TextUtils.isEmpty(lastName) ? activity.getString(R.string.person_edit_last_name_empty_error) :
                    activity.getString(R.string.person_edit_last_name_invalid_error);

            setErrorOutput("lastName", activity.getString(R.string.person_edit_error_setting_field),
                    errorMessage, output);
        }
        return output;
    }

    /** Setting the street address 1 field to the model.
     * @param address1 The street address 1 string to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setAddress1(String address1) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // Only emptiness is checked here. Any non-empty text is accepted, and null or "" is
        // rejected.
        if (!TextUtils.isEmpty(address1)) {
            model.setAddress1OnModel(address1);
            setSuccessOutput("address1", output);
        } else {
            String errorMessage = TextUtils.isEmpty(address1) ? activity.getString(R.string.person_edit_street_address_empty_error)
                    : activity.getString(R.string.person_edit_street_address_invalid_error);

            setErrorOutput("address1", activity.getString(R.string.person_edit_error_setting_field), errorMessage, output);
        }
        return output;
    }

    /** Setting the street address 2 field to the model.
     * @param address2 The street address 2 string to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setAddress2(String address2) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // The second address line is not validated.
        model.setAddress2OnModel(address2);
        // Always marks the field valid, including for null or "", which clears any earlier invalid
        // flag on address2.
        setSuccessOutput("address2", output);

        return output;
    }

    /** Setting the city field to the model.
     * @param city The city string to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setCity(String city) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // Only emptiness is checked, so every rejection shows the empty-city message.
        if (!TextUtils.isEmpty(city)) {
            model.setCityOnModel(city);
            setSuccessOutput("city", output);
        } else {
            String errorMessage = activity.getString(R.string.person_edit_city_empty_error);

            setErrorOutput("city", activity.getString(R.string.person_edit_error_setting_field), errorMessage, output);
        }
        return output;
    }

    /** Setting the two-letter abbreviation of a state to the model.
     * @param state The two-letter abbreviation of a state to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setState(String state) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // The validator alone decides which abbreviations are accepted, and the value is stored
        // exactly as given.
        if (validator.isValidStateAbbreviation(state)) {
            model.setStateOnModel(state);
            setSuccessOutput("state", output);
        } else {
            String errorMessage = TextUtils.isEmpty(state) ? activity.getString(R.string.person_edit_state_empty_error)
                    : activity.getString(R.string.person_edit_state_invalid_error);

            setErrorOutput("state", activity.getString(R.string.person_edit_error_setting_field),
                    errorMessage, output);
        }

        return output;
    }

    /** Setting the zip code to the model.
     * @param zipCode The zip code to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setZipCode(String zipCode) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        if (validator.isValidZipCode(zipCode)) {
            model.setZipCodeOnModel(zipCode);
            // The flag key for this field is "zip", unlike the other fields, whose keys match
            // their names.
            setSuccessOutput("zip", output);
        } else {
            String errorMessage = TextUtils.isEmpty(zipCode) ? activity.getString(R.string.person_edit_zip_code_empty_error)
                    : activity.getString(R.string.person_edit_zip_code_invalid_error);

            setErrorOutput("zip", activity.getString(R.string.person_edit_error_setting_field),
                    errorMessage, output);
        }

        return output;
    }

    /** Setting the county to the model.
     * @param county The county to set
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setCounty(String county) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // The county is not validated.
        model.setCountyOnModel(county);
        // Any county, including null, is stored and flagged valid.
        setSuccessOutput("county", output);

        return output;
    }

    /** Setting the phone number for a phone type to the model.
     * @param phoneNumber The phone number to set.
     * @param _phoneType Phone type.
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setPhoneNumber(String phoneNumber, String _phoneType) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // Flag keys come from the model for each phone type, so a bad number for one type does not
        // mark the others invalid.
        if (validator.isValidPhone(phoneNumber)) {
            model.setPhoneNumberOnModel(phoneNumber, _phoneType);
            setSuccessOutput(model.getPhoneKey(_phoneType), output);
        } else {
            String errorMessage =  activity.getString(R.string.person_edit_phone_number_invalid_error);

            setErrorOutput(model.getPhoneKey(_phoneType), activity.getString(R.string.person_edit_error_setting_field), errorMessage, output);
        }

        return output;
    }

    /** Setting the phone extension for a phone type to the model.
     * @param phoneExtension The phone number extension to set.
     * @param _phoneType Phone type.
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setPhoneNumberExtension(String phoneExtension, String _phoneType) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // The extension is checked on its own, separately from the phone number of the same type.
        if (validator.isValidPhoneNumberExtension(phoneExtension)) {

            model.setPhoneNumberExtensionOnModel(phoneExtension, _phoneType);
            setSuccessOutput(model.getPhoneExtensionKey(_phoneType), output);

        } else {
            String errorMessage = activity.getString(R.string.person_edit_phone_number_extension_invalid_error);

            setErrorOutput(model.getPhoneExtensionKey(_phoneType), activity.getString(R.string.person_edit_error_setting_field), errorMessage, output);
        }

        return output;
    }

    /** Setting the email for a email type to the model.
     * @param email The email to set.
     * @param _emailType Email type.
     * @return {@link EditPersonPresenterOutput} with success or failure information
     */
    public EditPersonPresenterOutput setEmail(String email, String _emailType) {

        EditPersonPresenterOutput output = new EditPersonPresenterOutput();

        // The flag key comes from the model for each email type, so each address is flagged on its
        // own.
        if (validator.isValidEmail(email)) {
            model.setEmailOnModel(email, _emailType);
            setSuccessOutput(model.getEmailKey(_emailType), output);
        } else {
            String errorMessage = activity.getString(R.string.person_edit_email_invalid_error);
            setErrorOutput(model.getEmailKey(_emailType), activity.getString(R.string.person_edit_error_setting_field), errorMessage, output);
        }

        return output;
    }

    /**
     * Updating the employee info on the payroll server.
     */
    public void updateEmployee() {

        // getSubmitStatus only ever returns 1, 2 or 3, so the switch has no default.
        int status = getSubmitStatus(model);
        switch (status) {
            case 1:
                // Verification failed, the user needs to see this.
                EditPersonPresenterOutput output = validateModel(model);
                activity.showErrorMessage(output.getErrorMessage(), false);
                break;

            case 2:
                // No changes were made by the user, just quit.
                activity.finish();
                break;

            case 3:
                EditPersonPresenterOutput editPersonPresenterOutput = new EditPersonPresenterOutput();
                JSONObject requestJSON = null;
                try {
                    // A JSONException leaves requestJSON null, and then no request is sent.
                    requestJSON = model.toJSON();
                } catch (JSONException e) {
                    editPersonPresenterOutput.setError(true);
                    editPersonPresenterOutput.setOutputMsg(activity.getString(R.string.person_edit_error_setting_field));
                    editPersonPresenterOutput.setErrorMessage(new ErrorMessage(activity.getString(R.string.person_edit_cannot_create_request_body_title),
                            activity.getString(R.string.person_edit_cannot_create_request_body_message)));
                }
                // Now need to send the request.
                networkUtil = new PersonEditNetworkUtil();
                if (requestJSON != null) {
                    networkUtil.updatePerson(requestJSON, activity, this);
                }
        }
    }

}
