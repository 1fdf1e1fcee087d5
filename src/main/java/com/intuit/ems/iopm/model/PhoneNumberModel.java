/*
 * Holds one phone entry of a person, built from a JSON object with the phoneNumber, phoneType and
 * extension keys named by the constants. PersonEditModel finds entries by type and edits their
 * number and extension.
 */
package com.intuit.ems.iopm.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberModel {

    /**
     * PersonEditModel compares these types case-insensitively and lowercases them into keys such
     * as "workPhone".
     */
    public static final String PHONE_TYPE_WORK = "Work";
    public static final String PHONE_TYPE_HOME = "Home";
    public static final String PHONE_TYPE_MOBILE = "Mobile";
    public static final String PHONE_DOES_NOT_EXIST = "default";
    public static final String EXTENSION = "extension";
    public static final String ID = "id";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String PHONE_TYPE = "phoneType";

    /**
     * The constructor fills only extension, number and type; id, display order, version and the
     * delete flag keep their defaults of 0 and false.
     */
    private boolean mDeleteItem;
    private String mExtension;
    private int mId;
    private String mPhoneNumber;
    private String mPhoneType;
    private int mDisplayOrder;
    private int mVersion;
    public static final String DELETE_ITEM = "deleteItem";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String VERSION = "version";

    /**
     * The extension may arrive as a string or a number, 89 becoming "89", and an absent extension
     * gives null. phoneNumber and phoneType are required, since getString throws JSONException
     * without them. A null object leaves every field at its default.
     */
    public PhoneNumberModel(JSONObject object) throws JSONException {
        if (object != null) {
            if (object.has(EXTENSION)) {
                if (object.get(EXTENSION) instanceof String) {
                    mExtension = object.getString(EXTENSION);
                } else {
                    mExtension = Integer.toString(object.getInt(EXTENSION));
                }
            } else {
                mExtension = null;
            }

            mPhoneNumber = object.getString(PHONE_NUMBER);
            mPhoneType = object.getString(PHONE_TYPE);
        }
    }

    public boolean getDeleteItem() {
        return mDeleteItem;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public String getExtension() {
        return mExtension;
    }

    public int getId() {
        return mId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPhoneType() {
        return mPhoneType;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setDeleteItem(boolean delete) {
        mDeleteItem = delete;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public void setPhoneNumber(String number) {
        mPhoneNumber = number;
    }
}
