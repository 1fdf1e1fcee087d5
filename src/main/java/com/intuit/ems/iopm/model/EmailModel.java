/*
 * Wraps one email address and its optional type, read from a JSON object; of the stored values,
 * only the address, the type and the delete flag can ever be set.
 */
package com.intuit.ems.iopm.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an EmailModel POJO.
 */
public class EmailModel {

	public static final String EMAIL_DOES_NOT_EXIST = "default"; // default value when email does not exist on the account
	
    private final static String DISPLAY_ORDER = "displayOrder";
    private final static String ID = "id";
    private final static String VERSION = "version";
    private final static String DELETE_ITEM = "deleteItem";
    public static final String EMAIL = "email";
    public final static String EMAIL_TYPE = "emailType";
    public final static String EMAIL_TYPE_HOME = "Home";
    public final static String EMAIL_TYPE_WORK = "Work";

    private int mDisplayOrder;
    private String mEmail;
    private int mId;
    private int mVersion;
    private boolean mDeleteItem;    
    private String mEmailType;

    /**
     * A null object leaves every field empty; otherwise the email key is required, and a missing
     * one throws JSONException.
     */
    public EmailModel(JSONObject object) throws JSONException {
    	if (object != null) {
	        mEmail = object.getString(EMAIL);
	
	        if (object.has(EMAIL_TYPE)) {
	        	mEmailType = object.getString(EMAIL_TYPE);
	        }

    	}
    }

    /**
     * Display order, id and version are never assigned in this class, so these getters return 0.
     */
    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEmailType() {
        return mEmailType;
    }

    public int getId() {
        return mId;
    }

    public int getVersion() {
        return mVersion;
    }

    public boolean isDeleteItem() {
        return mDeleteItem;
    }

    /**
     * The only way to change the delete flag, which starts false.
     */
    public void setDeleteItem(boolean deleteItem) {
        mDeleteItem = deleteItem;
    }

    public void setEmail(String email) {
        mEmail = email;    	
    }
        
}
