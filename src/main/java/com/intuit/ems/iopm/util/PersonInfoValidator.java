/*
 * Validates person and address fields by matching whole strings against regular expressions read
 * from string resources through ContextHolder's context, compiled on every call, so that context
 * must already be set. Optional fields (email, phone, middle initial) accept empty input, while
 * required ones (name, state, zip) reject it.
 */
package com.intuit.ems.iopm.util;

import android.text.TextUtils;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.contextholder.ContextHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that performs validations for address and name fields
 */
public class PersonInfoValidator {
	
	/**
	 * Holds no fields; the one eagerly created instance serves every caller.
	 */
	public static final PersonInfoValidator INSTANCE = new PersonInfoValidator();
	
	public static PersonInfoValidator getInstance() {
		return INSTANCE;
	}

	/**
	 * Check if the name is valid or null;
	 * Trims white spaces
	 */
	public String getValidatedNameOrNull(String name) {
		// Trims before validating, so " Ann " yields "Ann" if the name regex accepts it; null
		// input stays null and therefore returns null.
		String result = name != null ? name.trim() : null;
		return isValidEmployeeName(result) ? result : null;
	}
	
	
    public boolean isValidEmail(String email) {
        if(TextUtils.isEmpty(email)){
            return true;
        }
        Pattern emailPattern = Pattern.compile(ContextHolder.getContext().getString(R.string.email_regex));
        Matcher matcher= emailPattern.matcher(email);
        return matcher.matches();
    }

    public boolean isValidEmployeeName(String txt) {
        if(TextUtils.isEmpty(txt)){
            return false;
        }
        Pattern textPattern = Pattern.compile(ContextHolder.getContext().getString(R.string.name_regex));
        Matcher matcher = textPattern.matcher(txt);
        return matcher.matches();
    }

    public boolean isValidMiddleInitial(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return true;
        }

        // A middle initial is a single character that must also satisfy the name pattern, e.g.
        // "J".
        if (txt.length() > 1) {
            return false;
        }

        return isValidEmployeeName(txt);
    }

    public boolean isValidPhone(String phone) {
        if(TextUtils.isEmpty(phone)){
            return true;
        }

        // Expects ten characters without separators: "4155550123" is rewritten to "415-555-0123"
        // before matching, while input already containing dashes fails this length check.
        if(phone.length() != 10){
            return false;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(phone.substring(0, 3));
        builder.append("-");
        builder.append(phone.substring(3, 6));
        builder.append("-");
        builder.append(phone.substring(6, 10));
        phone = builder.toString();//Concatenated string with '-' for regex match

        Pattern phonePattern = Pattern.compile(ContextHolder.getContext().getString(R.string.phone_regex));
        Matcher matcher= phonePattern.matcher(phone);
        return matcher.matches();
    }

    public boolean isValidPhoneNumberExtension(String phoneNumberExtension) {
        // Unlike the other optional fields, only null is rejected here; an empty string is passed
        // on to the extension regex.
        if (phoneNumberExtension == null) {
            return false;
        }

        Pattern extensionPattern = Pattern.compile(ContextHolder.getContext().getString(R.string.phone_extension_regex));
        Matcher matcher= extensionPattern.matcher(phoneNumberExtension);
        return matcher.matches();
    }

    public boolean isValidStateAbbreviation(String txt) {
        if(TextUtils.isEmpty(txt)){
            return false;
        }
        // Accepts whatever state_regex matches; whether the code is a supported jurisdiction is a
        // separate check in PaydayUtil.
        Pattern textPattern = Pattern.compile(ContextHolder.getContext().getString(R.string.state_regex));
        Matcher matcher = textPattern.matcher(txt);
        return matcher.matches();
    }

	public boolean isValidZipCode(String zipCode) {
		if (TextUtils.isEmpty(zipCode)) {
			return false;
		}
		Pattern zipCodePattern = Pattern.compile(ContextHolder.getContext().getString(R.string.zip_regex));
		Matcher matcher = zipCodePattern.matcher(zipCode);
		return matcher.matches();
	}
}
