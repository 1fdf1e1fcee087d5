/*
 * Keeps an editable copy of one Person's contact details and moves them between that Person, an
 * edit form and the JSON sent to and received from a server. The constructor copies names, Work,
 * Home and Mobile phone numbers with extensions, Home and Work emails, and address parts into
 * mPersonEditInfo, under keys such as "workPhone" or "homeEmail". The set...OnModel methods then
 * change only those copies and their invalid flags. toJSON builds a request body from the copies,
 * and patchUpdatedEmployee writes a response back into selectedPerson, updating, adding or
 * removing its phone and email entries. The getters and setters look keys up directly, so they
 * rely on the constructor having filled the map.
 */
package com.intuit.ems.iopm.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonEditModel {

    /**
     * Keys of the request and response JSON. toJSON writes them and patchUpdatedEmployee reads the
     * same ones, so renaming one changes both directions.
     */
    private static final String PERSON_EDIT_REQUEST_BODY_ADDRESS = "streetAddress";
    private static final String PERSON_EDIT_REQUEST_BODY_ENTITY_VERSION = "entityVersion";
    private static final String PERSON_EDIT_REQUEST_BODY_HOME_ADDRESS = "homeAddress";
    public static final String PERSON_EDIT_REQUEST_BODY_ID = "id";
    private static final String PERSON_EDIT_REQUEST_BODY_MIDDLE_INITIAL = "middleName";
    private static final String PERSON_EDIT_REQUEST_BODY_STATE = "region";
    private static final String PERSON_EDIT_REQUEST_BODY_WORK_EMAIL = "businessEmail";
    private static final String PERSON_EDIT_REQUEST_BODY_WORK_PHONE_NUMBER = "businessPhone";
    private static final String PERSON_EDIT_REQUEST_BODY_ZIP_CODE = "postalCode";

    /**
     * Suffixes that getEmailKey, getPhoneExtensionKey and getPhoneKey append to a lowercased type,
     * giving map and JSON keys such as "homeEmail", "workExtension" or "mobilePhone".
     */
    private static final String EMAIL = "Email";
    private static final String EXTENSION = "Extension";
    private static final String PHONE = "Phone";

    public static final String PERSON_EDIT_RESPONSE_ERROR_KEY = "errors";
    public static final String PERSON_EDIT_RESPONSE_ERROR_CODE_KEY = "code";
    public static final String PERSON_EDIT_RESPONSE_MOREINFO_KEY = "moreInfo";
    public static final String PERSON_EDIT_RESPONSE_ERROR_DETAIL_KEY = "detail";



    /**
     * Editable copy of each field, keyed by field name. Values change here while the form is
     * edited; selectedPerson is changed only by patchUpdatedEmployee and the patch and delete
     * methods it calls.
     */
    private HashMap<String, PersonEditModelObject> mPersonEditInfo = null;
    /**
     * The person being edited. The find methods read its phone and email lists, and the patch and
     * delete methods rewrite them.
     */
    private Person selectedPerson = null;

    /**
     * Fills the map once, so every key the getters and setters use exists afterwards. Phone
     * entries are made for Work, Home and Mobile, and email entries for Home and Work only, so
     * other types have no entry.
     */
    public PersonEditModel(@NonNull Person selectedPerson) {
        if (selectedPerson != null) {
            this.selectedPerson = selectedPerson;
            mPersonEditInfo = new HashMap<>();

            mPersonEditInfo.put("firstName",
                    new PersonEditModelObject(selectedPerson.firstName));
            mPersonEditInfo.put("middleInitial",
                    new PersonEditModelObject(selectedPerson.middleInitial));
            mPersonEditInfo.put("lastName",
                    new PersonEditModelObject(selectedPerson.lastName));
            // Each call adds both the number key and the extension key for that type, with null
            // values when the person has no such phone.
            initializePhoneNumber(PhoneNumberModel.PHONE_TYPE_WORK);
            initializePhoneNumber(PhoneNumberModel.PHONE_TYPE_HOME);
            initializePhoneNumber(PhoneNumberModel.PHONE_TYPE_MOBILE);
            initializeEmail("Home");
            initializeEmail("Work");

            // The address is dereferenced without a check, so the Person must carry an address
            // object.
            AddressModel address = selectedPerson.address;
            mPersonEditInfo.put("address1",
                    new PersonEditModelObject(address.address1));
            mPersonEditInfo.put("address2",
                    new PersonEditModelObject(address.address2));
            mPersonEditInfo.put("city",
                    new PersonEditModelObject(address.city));
            mPersonEditInfo.put("state",
                    new PersonEditModelObject(address.state));
            mPersonEditInfo.put("county",
                    new PersonEditModelObject(address.county));
            mPersonEditInfo.put("zip",
                    new PersonEditModelObject(address.zip));
        }
    }

    //Removes the email of the given type; an emptied list is set to null.
    @SuppressWarnings("ConstantConditions")
    private void deleteEmail(@NonNull String emailType) {
        EmailModel existingEmail = findEmail(emailType);
        if (existingEmail != null) {
            this.selectedPerson.employeeEmails.remove(this.selectedPerson.employeeEmails.
                    indexOf(existingEmail));
        }

        // patchEmails creates a new list the next time it adds an email, so a null list here is
        // expected downstream.
        if (this.selectedPerson.employeeEmails != null && this.selectedPerson.employeeEmails.size() == 0) {
            this.selectedPerson.employeeEmails = null;
        }
    }

    /**
     * Removes the phone of the given type from selectedPerson, then sets the list to null if it is
     * empty; patchPhoneNumbers creates a new list when it next adds one. A type with no entry
     * leaves the list's contents unchanged.
     */
    @SuppressWarnings("ConstantConditions")
    private void deletePhone(@NonNull String phoneType) {
        PhoneNumberModel existingPhone = findPhoneNumber(phoneType);
        if (existingPhone != null) {
            this.selectedPerson.employeePhones.remove(this.selectedPerson.employeePhones.
                    indexOf(existingPhone));
        }

        if (this.selectedPerson.employeePhones != null && this.selectedPerson.employeePhones.size()
                == 0) {
            this.selectedPerson.employeePhones = null;
        }
    }

    /**
     * Case-insensitive scan of the person's emails. The loop does not stop on a match, so with two
     * entries of one type the last one is returned; null comes back when the list is null or holds
     * no such type.
     */
    private EmailModel findEmail(String emailType) {
        EmailModel emailModelToFind = null;

        if (selectedPerson.employeeEmails != null) {
            for (EmailModel emailModel : selectedPerson.employeeEmails) {
                if (emailModel.getEmailType().equalsIgnoreCase(emailType)) {
                    emailModelToFind = emailModel;
                }
            }
        }

        return emailModelToFind;
    }

    /**
     * Same scan over phones: case-insensitive on type, last match wins, and null when the list is
     * null or has no entry of that type.
     */
    private PhoneNumberModel findPhoneNumber(String phoneType) {
        PhoneNumberModel phoneModelToFind = null;

        if (selectedPerson.employeePhones != null) {
            for (PhoneNumberModel phoneModel : selectedPerson.employeePhones) {
                if (phoneModel.getPhoneType().equalsIgnoreCase(phoneType)) {
                    phoneModelToFind = phoneModel;
                }
            }
        }
        return phoneModelToFind;
    }

    //If the email exists, enter as a PersonEditModelObject into the
    //HashMap, otherwise, just enter with a null value.
    private void initializeEmail(@NonNull String emailType) {

        if (emailType == null) {
            return;
        }

        EmailModel emailModelToFind = findEmail(emailType);
        // For "Home" the key is "homeEmail", the same key toJSON sends and patchUpdatedEmployee
        // reads for the home email.
        String emailCode = getEmailKey(emailType);

        if (emailModelToFind != null) {//EmailType entry exists
            mPersonEditInfo.put(emailCode, new PersonEditModelObject(
                    emailModelToFind.getEmail()));
        } else {//EmailType entry doesn't exist, leave as null
            mPersonEditInfo.put(emailCode, new PersonEditModelObject(null));
        }
    }

    //If the phoneType entry exists, enter as a PersonEditModelObject into the
    //HashMap, otherwise, just enter with a null value.
    private void initializePhoneNumber(@NonNull String phoneType) {

        if ( phoneType == null) {
            return;
        }
        PhoneNumberModel phoneModelToFind = findPhoneNumber(phoneType);
        String phoneCode = getPhoneKey(phoneType);
        String phoneExt = getPhoneExtensionKey(phoneType);

        if (phoneModelToFind != null) {//PhoneType entry exists
            // Dashes are removed when copying, so "555-123-4567" is stored as "5551234567".
            mPersonEditInfo.put(phoneCode, new PersonEditModelObject(
                    phoneModelToFind.getPhoneNumber().replace("-", "")));

            if (phoneModelToFind.getExtension() != null) {
                mPersonEditInfo.put(phoneExt,
                        new PersonEditModelObject(phoneModelToFind.getExtension()));
            } else {
                mPersonEditInfo.put(phoneExt,
                        new PersonEditModelObject(null));
            }
        } else {//PhoneType entry doesn't exist, leave as null
            mPersonEditInfo.put(phoneCode,
                    new PersonEditModelObject(null));

            mPersonEditInfo.put(phoneExt,
                    new PersonEditModelObject(null));
        }
    }

    //If the email exists, change the email value passed in.
    //If not, create a new EmailModel, and add it to the
    //selectedPerson's email list, creating the list
    //if it is null.
    private void patchEmails(@NonNull String emailType,
                             @NonNull String email) {
        EmailModel emailModelToFind = findEmail(emailType);

        if (emailModelToFind == null) {//EmailType entry doesn't exist
            // The new EmailModel is built from a JSON object holding only emailType and email; the
            // list is created first if an earlier delete set it to null.
            JSONObject employeeEmail = new JSONObject();
            try {
                employeeEmail.put("emailType", emailType);
                employeeEmail.put("email", email);
                EmailModel newEmail = new EmailModel(employeeEmail);
                if (this.selectedPerson.employeeEmails == null) {
                    this.selectedPerson.employeeEmails = new ArrayList<>();
                }
                this.selectedPerson.employeeEmails.add(newEmail);
            } catch (JSONException e) {
                String message = "Cannot create email " + emailType;
            }
        }
        else {//EmailType entry exists
            emailModelToFind.setEmail(email);
        }

    }

    //If the phone exists, change the phone value passed in.
    //If not, create a new PhoneNumberModel, and add it to the
    //selectedPerson's phone list, creating the list
    //if it is null.
    private void patchPhoneNumbers(@NonNull String phoneType,
                                   @NonNull String phoneNumAndExt) {
        PhoneNumberModel phoneModelToFind = findPhoneNumber(phoneType);
        // Splits the combined form that toJSON produces: "5551234567x89" gives number "5551234567"
        // and extension "89", and a string without "x" yields a single part.
        String [] splitNumAndExt = phoneNumAndExt.split("x");

        if (phoneModelToFind == null) {//PhoneType entry doesn't exist
            JSONObject employeePhone = new JSONObject();
            try {
                employeePhone.put(PhoneNumberModel.PHONE_TYPE, phoneType);
                // Only exactly two parts count as number plus extension. Putting null removes the
                // extension key, so the PhoneNumberModel constructor sets its extension to null.
                if (splitNumAndExt.length == 2) {
                    employeePhone.put(PhoneNumberModel.EXTENSION, splitNumAndExt[1]);
                } else {
                    employeePhone.put(PhoneNumberModel.EXTENSION, null);
                }
                employeePhone.put(PhoneNumberModel.PHONE_NUMBER, splitNumAndExt[0]);
                PhoneNumberModel newPhone = new PhoneNumberModel(employeePhone);
                if (this.selectedPerson.employeePhones == null) {
                    this.selectedPerson.employeePhones = new ArrayList<>();
                }
                this.selectedPerson.employeePhones.add(newPhone);


            } catch (JSONException e) {
                String message = "Cannot create phone number " + phoneType;
            }
        } else {//PhoneType entry exists
            // An existing extension is replaced only when the new value carries one; a value
            // without "x" keeps the old extension.
            if (splitNumAndExt.length == 2) {
                phoneModelToFind.setExtension(splitNumAndExt[1]);
            }
            phoneModelToFind.setPhoneNumber(splitNumAndExt[0]);
        }
    }

    /**
     * The plain getters read the edited copy, not selectedPerson, so they reflect form changes not
     * yet applied to the person.
     */
    public String getAddress1() {
        return mPersonEditInfo.get("address1").value;
    }

    public String getAddress2() {
        return mPersonEditInfo.get("address2").value;
    }

    public String getCity() {
        return mPersonEditInfo.get("city").value;
    }

    public String getCounty() {
        return mPersonEditInfo.get("county").value;
    }

    /**
     * Returns null for a null type, "" for a type with no map entry (anything other than Home or
     * Work), and null when an entry's value is null.
     */
    public String getEmail(String emailType) {
        if (emailType == null) {
            return null;
        } else {
            return mPersonEditInfo.get(getEmailKey(emailType)) != null ? mPersonEditInfo.get(getEmailKey(emailType)).value : "";
        }
    }

    /**
     * For example, "Work" gives "workEmail"; the case of the type does not affect the key.
     */
    public String getEmailKey(@NonNull String emailType) {
        return (emailType != null) ? emailType.toLowerCase() + EMAIL : null;
    }

    public String getFirstName() {
        return mPersonEditInfo.get("firstName").value;
    }

    public String getLastName() {
        return mPersonEditInfo.get("lastName").value;
    }

    public String getMiddleInitial() {
        return mPersonEditInfo.get("middleInitial").value;
    }

    /**
     * For example, "Mobile" gives "mobileExtension".
     */
    public String getPhoneExtensionKey(@NonNull String phoneType) {
        return (phoneType != null) ? (phoneType.toLowerCase() + EXTENSION) : null;
    }

    /**
     * For example, "Home" gives "homePhone", which is also the JSON key toJSON sends for the home
     * number.
     */
    public String getPhoneKey(@NonNull String phoneType) {
        return (phoneType != null) ? (phoneType.toLowerCase() + PHONE) : null;
    }

    /**
     * Returns null for a null or unknown type or an unset number; otherwise it returns the stored
     * number with dashes removed, so "555-0100" becomes "5550100".
     */
    public String getPhoneNumber(String phoneType) {
        if (phoneType == null || mPersonEditInfo.get(getPhoneKey(phoneType)) == null) {
            return null;
        } else {
            String value = mPersonEditInfo.get(getPhoneKey(phoneType)).value;
            if (value != null)
                return value.replace("-", "");
            else
                return value;
        }
    }

    /**
     * Unlike getPhoneNumber, an unknown type yields "" rather than null, while a stored null
     * extension is returned as null.
     */
    public String getPhoneNumberExtension(String phoneType) {
        if (phoneType == null) {
            return null;
        } else {
            String extension = "";
            if (mPersonEditInfo.get(getPhoneExtensionKey(phoneType)) != null) {
                extension = mPersonEditInfo.get(getPhoneExtensionKey(phoneType)).value;
                if(extension != null) {
                    extension = extension.replace("-", "");
                }
            }
            return extension;
        }
    }

    public Person getSelectedPerson() {
        return selectedPerson;
    }

    public String getState() {
        return mPersonEditInfo.get("state").value;
    }

    public String getZipCode() {
        return mPersonEditInfo.get("zip").value;
    }

    /**
     * True as soon as one field has been flagged by setFieldInvalidOnModel; the flags stay set
     * until setFieldValidOnModel clears them.
     */
    public boolean isAnyFieldInvalid() {
        boolean result = false;
        for (String key : mPersonEditInfo.keySet()) {
            if (mPersonEditInfo.get(key).invalid) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Applies a server response to selectedPerson, not to the edit map. The response must be a
     * JSON object string. Names are read unconditionally; phones and emails present in the
     * response are patched and absent ones deleted; the address is copied only when homeAddress is
     * present.
     */
    public void patchUpdatedEmployee(@NonNull String response) {
        try {
            JSONObject updatedEmployee = new JSONObject(response);

            // entityVersion is kept as a string; toJSON parses it back to an int for the next
            // request.
            if (updatedEmployee.has(PERSON_EDIT_REQUEST_BODY_ENTITY_VERSION) && updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_ENTITY_VERSION) != null) {
                this.selectedPerson.version = updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_ENTITY_VERSION);
            }

            // firstName and lastName must be present. getString throws JSONException on a missing
            // key, which jumps to the catch and skips every later step.
            this.selectedPerson.firstName = updatedEmployee.getString("firstName");
            if (updatedEmployee.has(PERSON_EDIT_REQUEST_BODY_MIDDLE_INITIAL) && updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_MIDDLE_INITIAL) != null) {
                this.selectedPerson.middleInitial = updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_MIDDLE_INITIAL);
            }

            this.selectedPerson.lastName = updatedEmployee.getString("lastName");

// Handle phone number
            if (updatedEmployee.has(PERSON_EDIT_REQUEST_BODY_WORK_PHONE_NUMBER) && updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_WORK_PHONE_NUMBER) != null) {
                patchPhoneNumbers(PhoneNumberModel.PHONE_TYPE_WORK, updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_WORK_PHONE_NUMBER));
            } else {
                deletePhone(PhoneNumberModel.PHONE_TYPE_WORK);
            }
            if (updatedEmployee.has(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME)) && updatedEmployee.getString(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME)) != null) {
                patchPhoneNumbers(PhoneNumberModel.PHONE_TYPE_HOME, updatedEmployee.getString(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME)));
            } else {
                deletePhone(PhoneNumberModel.PHONE_TYPE_HOME);
            }
            if (updatedEmployee.has(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE)) && updatedEmployee.getString(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE)) != null) {
                patchPhoneNumbers(PhoneNumberModel.PHONE_TYPE_MOBILE, updatedEmployee.getString(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE)));
            } else {
                deletePhone(PhoneNumberModel.PHONE_TYPE_MOBILE);
            }

//  Handle email
            if (updatedEmployee.has(getEmailKey("Home")) && updatedEmployee.getString(getEmailKey("Home")) != null) {
                patchEmails("Home", updatedEmployee.getString(getEmailKey("Home")));
            } else {
                deleteEmail("Home");
            }
            if (updatedEmployee.has(PERSON_EDIT_REQUEST_BODY_WORK_EMAIL) && updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_WORK_EMAIL) != null) {
                patchEmails("Work", updatedEmployee.getString(PERSON_EDIT_REQUEST_BODY_WORK_EMAIL));
            } else {
                deleteEmail("Work");
            }

//Address in home address object
            if (updatedEmployee.has(PERSON_EDIT_REQUEST_BODY_HOME_ADDRESS) && updatedEmployee.get(PERSON_EDIT_REQUEST_BODY_HOME_ADDRESS) != null) {
                // Each of streetAddress, city, postalCode, region and county must be in
                // homeAddress. A missing one makes getString throw, which ends the update there
                // and keeps the parts already copied.
                JSONObject updatedEmployeeHomeAddress = updatedEmployee.getJSONObject(PERSON_EDIT_REQUEST_BODY_HOME_ADDRESS);

                if (updatedEmployeeHomeAddress.getString(PERSON_EDIT_REQUEST_BODY_ADDRESS) != null) {
                    this.selectedPerson.address.address1 = updatedEmployeeHomeAddress.getString(PERSON_EDIT_REQUEST_BODY_ADDRESS);
                    // The single streetAddress value goes whole into address1 and address2 is
                    // emptied. This mirrors toJSON, which joins both parts into that one key.
                    this.selectedPerson.address.address2 = "";
                }

                if (updatedEmployeeHomeAddress.getString("city") != null) {
                    this.selectedPerson.address.city = updatedEmployeeHomeAddress.getString("city");
                }

                if (updatedEmployeeHomeAddress.getString(PERSON_EDIT_REQUEST_BODY_ZIP_CODE) != null) {
                    this.selectedPerson.address.zip = updatedEmployeeHomeAddress.getString(PERSON_EDIT_REQUEST_BODY_ZIP_CODE);
                }

                if (updatedEmployeeHomeAddress.getString(PERSON_EDIT_REQUEST_BODY_STATE) != null) {
                    this.selectedPerson.address.state = updatedEmployeeHomeAddress.getString(PERSON_EDIT_REQUEST_BODY_STATE);
                }

                if (updatedEmployeeHomeAddress.getString("county") != null) {
                    this.selectedPerson.address.county = updatedEmployeeHomeAddress.getString("county");
                }
            }

        } catch (JSONException ignored) {
        }
    }

    /**
     * The setters change only the edit map; selectedPerson changes when patchUpdatedEmployee
     * applies a response.
     */
    public void setAddress1OnModel(String address) {
        mPersonEditInfo.get("address1").value = address;
    }

    public void setAddress2OnModel(String address) {
        // An empty value for an address2 the person never had is stored as null, matching the
        // original. A null argument throws on equals.
        if (address.equals("") && this.selectedPerson.address.address2 == null) {
            mPersonEditInfo.get("address2").value = null;
        } else {
            mPersonEditInfo.get("address2").value = address;
        }
    }

    public void setCityOnModel(String city) {
        mPersonEditInfo.get("city").value = city;
    }

    public void setCountyOnModel(String county) {
        // Same rule as address2: an empty county for a person whose county was null stays null.
        if (county.equals("") && this.selectedPerson.address.county == null) {
            mPersonEditInfo.get("county").value = null;
        } else {
            mPersonEditInfo.get("county").value = county;
        }
    }

    public void setEmailOnModel(String email, String emailType) {
        // An empty value for a type with no existing email becomes null, which toJSON leaves out,
        // because JSONObject.put with null omits the key. An empty value for an existing email
        // stays "" and is sent, clearing it.
        if (email.equals("") && findEmail(emailType) == null) {
            mPersonEditInfo.get(getEmailKey(emailType)).value = null;
        } else {
            mPersonEditInfo.get(getEmailKey(emailType)).value = email;
        }
    }

    /**
     * pifField must be an existing map key such as "firstName" or "workPhone"; any other name has
     * no entry, and the lookup throws NullPointerException.
     */
    public void setFieldInvalidOnModel(String pifField) {
        mPersonEditInfo.get(pifField).invalid = true;
    }

    public void setFieldValidOnModel(String pifField) {
        mPersonEditInfo.get(pifField).invalid = false;
    }

    public void setFirstNameOnModel(String first) {
        mPersonEditInfo.get("firstName").value = first;
    }

    public void setLastNameOnModel(String last) {
        mPersonEditInfo.get("lastName").value = last;
    }

    public void setMiddleInitialOnModel(String middleInitial) {
        mPersonEditInfo.get("middleInitial").value = middleInitial;
    }

    public void setPhoneNumberExtensionOnModel(String phoneNumberExt,
                                               String phoneType) {
        // An empty extension is stored as null when there is no phone of that type or the phone
        // had no extension, and as "" only when an existing extension is being cleared.
        if (phoneNumberExt.equals("")) {
            PhoneNumberModel phoneModel = findPhoneNumber(phoneType);
            if (phoneModel == null) {
                mPersonEditInfo.get(getPhoneExtensionKey(phoneType)).value = null;

            } else if (phoneModel != null && phoneModel.getExtension() == null) {
                mPersonEditInfo.get(getPhoneExtensionKey(phoneType)).value = null;

            } else {
                mPersonEditInfo.get(getPhoneExtensionKey(phoneType)).value = "";
            }

        } else {
            mPersonEditInfo.get(getPhoneExtensionKey(phoneType)).value = phoneNumberExt;
        }
    }

    public void setPhoneNumberOnModel(String phoneNumber, String phoneType) {
        // An empty number for a type the person never had is stored as null, so toJSON omits it;
        // for an existing phone "" is kept and sent.
        if (phoneNumber.equals("") && findPhoneNumber(phoneType) == null) {
            mPersonEditInfo.get(getPhoneKey(phoneType)).value = null;
        } else {
            mPersonEditInfo.get(getPhoneKey(phoneType)).value = phoneNumber;
        }
    }

    public void setStateOnModel(String state) {
        mPersonEditInfo.get("state").value = state;
    }

    public void setZipCodeOnModel(String zip) {
        mPersonEditInfo.get("zip").value = zip;
    }


    /**
     * Builds the request body from the edit map plus selectedPerson's apiId and version. Address
     * parts are always sent under homeAddress, with "" for empty values, while names, phones and
     * emails whose value is null are left out by JSONObject.put.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject employeeObjectForJSON = new JSONObject();
        JSONObject employeeHomeAddress = new JSONObject();

        String address = "";
        if (mPersonEditInfo.get("address1") != null && !TextUtils.isEmpty(mPersonEditInfo.get("address1").value)) {
            address = mPersonEditInfo.get("address1").value;
            // address2 is appended only after a non-empty address1, separated by a space, so "12
            // Main St" and "Apt 4" become "12 Main St Apt 4".
            if (mPersonEditInfo.get("address2") != null && !TextUtils.isEmpty(mPersonEditInfo.get("address2").value)) {
                address += " " + mPersonEditInfo.get("address2").value;
            }
        }
        employeeHomeAddress.put(PERSON_EDIT_REQUEST_BODY_ADDRESS, address);
        // A missing or empty state, city, zip or county is sent as "" rather than omitted.
        employeeHomeAddress.put(PERSON_EDIT_REQUEST_BODY_STATE, (mPersonEditInfo.get("state") != null && !TextUtils.isEmpty(mPersonEditInfo.get("state").value) ) ? mPersonEditInfo.get("state").value : "");
        employeeHomeAddress.put("city",(mPersonEditInfo.get("city") != null && !TextUtils.isEmpty(mPersonEditInfo.get("city").value)) ? mPersonEditInfo.get("city").value : "");
        employeeHomeAddress.put(PERSON_EDIT_REQUEST_BODY_ZIP_CODE,(mPersonEditInfo.get("zip") != null && !TextUtils.isEmpty(mPersonEditInfo.get("zip").value)) ? mPersonEditInfo.get("zip").value : "" );
        employeeHomeAddress.put("county", (mPersonEditInfo.get("county") != null && !TextUtils.isEmpty(mPersonEditInfo.get("county").value)) ? mPersonEditInfo.get("county").value : "");

            employeeObjectForJSON.put("firstName", mPersonEditInfo.get("firstName") !=
                    null ? mPersonEditInfo.get("firstName").value : null);
            employeeObjectForJSON.put(PERSON_EDIT_REQUEST_BODY_MIDDLE_INITIAL, mPersonEditInfo.get
                    ("middleInitial") != null ? mPersonEditInfo.get("middleInitial").value : null);
            employeeObjectForJSON.put("lastName", mPersonEditInfo.get("lastName") != null ? mPersonEditInfo.get("lastName").value :
                    null);


            // Worked case: number "5551234567" with extension "89" is sent as "5551234567x89", the
            // form patchPhoneNumbers splits again. An empty or null number never gets an extension
            // appended.
            String phoneNumberWork = null;
            //If value for workphone field exists
            if (mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_WORK)) != null) {
                if (mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_WORK)).value != null
                        && mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_WORK)).value
                        .equals("") && findPhoneNumber(PhoneNumberModel.PHONE_TYPE_WORK) == null) {
                    //An empty value with no original phone number is sent as null.
                    phoneNumberWork = null;
                } else {
                    phoneNumberWork = mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_WORK)).value;
                }
                if (!TextUtils.isEmpty(phoneNumberWork) && mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_WORK)) != null && !TextUtils.isEmpty(mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_WORK)).value)) {
                    phoneNumberWork = phoneNumberWork + "x" + mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_WORK)).value;
                }

            }
            // A null number leaves businessPhone out of the request, while "" for an existing
            // phone is sent as an empty string.
            employeeObjectForJSON.put(PERSON_EDIT_REQUEST_BODY_WORK_PHONE_NUMBER, phoneNumberWork);

            String phoneNumberHome = null;
            //If value for homephone field exists
            if (mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME)) != null) {
                if (mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME)).value != null
                        && mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME)).value
                        .equals("") && findPhoneNumber(PhoneNumberModel.PHONE_TYPE_HOME) == null) {
                    //An empty value with no original phone number is sent as null.
                    phoneNumberHome = null;
                } else {
                    phoneNumberHome = mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME)).value;
                }
                if (!TextUtils.isEmpty(phoneNumberHome) && mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_HOME)) != null && !TextUtils.isEmpty(mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_HOME)).value)) {
                    phoneNumberHome = phoneNumberHome + "x" + mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_HOME)).value;
                }

            }
            // The home and mobile numbers go under homePhone and mobilePhone, the keys getPhoneKey
            // builds and patchUpdatedEmployee reads back.
            employeeObjectForJSON.put(getPhoneKey(PhoneNumberModel.PHONE_TYPE_HOME), phoneNumberHome);

            String phoneNumberMobile = null;
            //If value for mobilephone field exists
            if (mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE)) != null) {
                if (mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE)).value != null
                        && mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE)).value
                        .equals("") && findPhoneNumber(PhoneNumberModel.PHONE_TYPE_MOBILE) == null) {
                    //An empty value with no original phone number is sent as null.
                    phoneNumberMobile = null;
                } else {
                    phoneNumberMobile = mPersonEditInfo.get(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE)).value;
                }
                if (!TextUtils.isEmpty(phoneNumberMobile) && mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_MOBILE)) != null && !TextUtils.isEmpty(mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_MOBILE)).value)) {
                    phoneNumberMobile = phoneNumberMobile + "x" + mPersonEditInfo.get(getPhoneExtensionKey(PhoneNumberModel.PHONE_TYPE_MOBILE)).value;
                }
            }
            employeeObjectForJSON.put(getPhoneKey(PhoneNumberModel.PHONE_TYPE_MOBILE), phoneNumberMobile);

            // The work email is sent under businessEmail and the home email under homeEmail; a
            // null value omits the key.
            employeeObjectForJSON.put(PERSON_EDIT_REQUEST_BODY_WORK_EMAIL, mPersonEditInfo.get(getEmailKey("Work")) !=
                    null ? mPersonEditInfo.get(getEmailKey("Work")).value :
                    null);

            String emailHomeValue = null;
            if (mPersonEditInfo.get(getEmailKey("Home")) != null) {
                emailHomeValue = mPersonEditInfo.get(getEmailKey("Home")).
                        value;
            }
            employeeObjectForJSON.put(getEmailKey("Home"), emailHomeValue);


            // apiId identifies the person. version must be a decimal integer string, or
            // Integer.valueOf throws NumberFormatException, which this method does not catch.
            employeeObjectForJSON.put(PERSON_EDIT_REQUEST_BODY_ID, this.selectedPerson.apiId);
            employeeObjectForJSON.put(PERSON_EDIT_REQUEST_BODY_ENTITY_VERSION, Integer.valueOf(this
                    .selectedPerson.version).intValue());
        employeeObjectForJSON.put(PERSON_EDIT_REQUEST_BODY_HOME_ADDRESS,
                employeeHomeAddress);
        return employeeObjectForJSON;
    }
}
