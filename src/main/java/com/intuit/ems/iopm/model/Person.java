/*
 * Holds one payee built from a JSON object, with display helpers for names, pay method, phone and
 * email. The constructor reads the id and pay method and builds a wage list sorted by display
 * order. Paychecks and contractor contact details come from separate calls. extractPaychecks
 * returns a list without storing it, so the caller must assign it to checks before getPaycheck can
 * find anything.
 */
package com.intuit.ems.iopm.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.util.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Person {

	public long id;
	public String version;
	public String apiId;
	public String payMethod;
	public String firstName;
	public String middleInitial;
	public String lastName;
	public BigDecimal netPay = new BigDecimal(0.0);
	public Bitmap image;
	public boolean isPcsFromWebExist;
	public boolean isReadyForPay;
	public AddressModel address;
	public ArrayList<Paytype> activeWages;
	public ArrayList<Paycheck> checks;
	public boolean hasPhoto;
	public boolean isThirdPartyPhoto;

	public ArrayList<PhoneNumberModel> employeePhones;
	public ArrayList<EmailModel> employeeEmails;

	// keys to match up with json
	private static final String ID = "id";
	public static final String API_ID = "apiId";
	public static final String VERSION = "version";
	private static final String PAY_METHOD = "payMethod";
	public static final String FIRST_NAME = "firstName";
	public static final String MIDDLE_INITIAL = "middleInitial";
	public static final String LAST_NAME = "lastName";
	private static final String ALL_WAGES = "allWages";
	private static final String HOURLY_WAGES = "hourlyWages";
	public static final String EMAIL_ADDRESS = "emailAddress";
	public static final String PHONES = "phones";
	public static final String EMAILS = "emails";

	/**
	 * Translates raw pay-method codes into display labels; several codes share a label, and
	 * getFormattedPayMethod returns codes missing from this map unchanged.
	 */
	private static Map<String, String> payMethodsMap = new HashMap<>();

	static {
		payMethodsMap.put("Check", "Paper check");
		payMethodsMap.put("DirectDeposit", "Direct deposit");
		payMethodsMap.put("DirectDeposit2Accounts", "Direct deposit");
		payMethodsMap.put("DirectDepositPlusCheck", "Paper Check+Direct Deposit");
		payMethodsMap.put("DirectDepositBoaODD", "Direct Deposit");
		payMethodsMap.put("DirectDepositBoaODDPlusCheck", "Paper Check+Direct Deposit");

	}

	/**
	 * Missing id or payMethod keys make getInt or getString throw JSONException, so no Person is
	 * built. The default avatar is skipped in test mode, which leaves image null there.
	 */
	public Person(JSONObject obj) throws JSONException {
		this.id = obj.getInt(ID);
		isReadyForPay = true;
		if (!Utility.isInTestMode()) {
			this.image = PayrollModel.instance().getDefaultAvatar();
		}
		this.payMethod = obj.getString(PAY_METHOD);
		this.activeWages = extractActiveWages(obj);
	}

	/**
	 * Entries from allWages come first and hourlyWages entries are appended after them. A
	 * JSONException while reading allWages is swallowed and keeps the entries parsed before it,
	 * but one from hourlyWages propagates.
	 */
	public ArrayList<Paytype> extractActiveWages(JSONObject obj) throws JSONException {
		ArrayList<Paytype> activeWages = new ArrayList<Paytype>();
		try {
			JSONArray wagesList = (JSONArray) obj.get(ALL_WAGES);
			int wagesCount = wagesList.length();
			for (int i = 0; i < wagesCount; i++) {
				JSONObject jsonObject = wagesList.getJSONObject(i);
				activeWages.add(new Paytype(jsonObject));
			}
		} catch (JSONException e) {
			//found no all wages
		}
		if (obj.has(HOURLY_WAGES)) {
			for (int i = 0; i < obj.getJSONArray(HOURLY_WAGES).length(); i++) {
				activeWages.add(new Paytype(obj.getJSONArray(HOURLY_WAGES).getJSONObject(i)));
			}
		}

		// Sorts ascending by displayOrder, and Collections.sort is stable, so equal orders keep
		// insertion order; orders 3, 1, 2 become 1, 2, 3.
		Collections.sort(activeWages, new Comparator<Paytype>() {
			@Override
			public int compare(Paytype lhs, Paytype rhs) {
				return (lhs.displayOrder > rhs.displayOrder) ? 1 : ((lhs.displayOrder < rhs.displayOrder) ? -1 : 0);
			}
		});
		return activeWages;
	}

	/**
	 * Any paycheck whose isApproved is false sets isPcsFromWebExist to true. Nothing here resets
	 * it to false, so calling this again cannot clear a flag set earlier.
	 */
	public ArrayList<Paycheck> extractPaychecks(JSONArray objArr) throws JSONException {
		ArrayList<Paycheck> paychecks = new ArrayList<Paycheck>();
		for (int i = 0; i < objArr.length(); i++) {
			JSONObject obj = objArr.getJSONObject(i);
			Paycheck check = new Paycheck(obj);

			if (!check.isApproved) {
				this.isPcsFromWebExist = true;
			}
			paychecks.add(check);
		}
		return paychecks;
	}

	public String getSortName() {
		return "";
	}

	/**
	 * A null part is concatenated as the text "null", so a missing first name yields "Smith,
	 * null".
	 */
	public String getName() {
		return lastName + ", " + firstName;
	}

	public String getNameFirstLastOrder() {
		return firstName + " " + lastName;
	}

	public String getFormattedPayMethod() {
		String formattedPayMethod = payMethodsMap.get(payMethod);
		if (formattedPayMethod == null) {
			formattedPayMethod = payMethod;
		}
		return formattedPayMethod;
	}

	/**
	 * Returns the first check whose approval state matches the argument. Resetting p to null after
	 * each miss makes the result null when no check matches or checks is null.
	 */
	public Paycheck getPaycheck(boolean isApproved) {

		Paycheck p = null;
		if (checks != null) {
			Iterator<Paycheck> it = checks.iterator();
			while (it.hasNext()) {
				p = it.next();
				if (p.isApproved == isApproved) {
					break;
				}
				p = null;
			}
		}
		return p;
	}

	/**
	 * The dialer form scans every employee phone without breaking, so the last "Mobile" entry
	 * wins. It uses the contractor phone only when employeePhones is null; an empty list gives
	 * null.
	 */
	public String getPhone(boolean forDialer) {
		String phone = null;
		if (forDialer) {
			if (employeePhones != null) {
				for (PhoneNumberModel phoneNumber : employeePhones) {
					if (phoneNumber.getPhoneType().equalsIgnoreCase("Mobile")) {
						phone = QBPPhoneUtil.constructPhoneNumber(phoneNumber, forDialer);
					}
				}
			} else if (contractorPhone != null && contractorPhone.getPhoneType().equalsIgnoreCase("Mobile")) {
				phone = QBPPhoneUtil.constructPhoneNumber(contractorPhone, forDialer);
			}
		} else {
			// The display form takes the first employee phone whatever its type, and falls back to
			// the contractor phone only when employeePhones is null or empty.
			if (employeePhones != null && !employeePhones.isEmpty() && employeePhones.get(0) != null) {
				phone = QBPPhoneUtil.constructPhoneNumber(employeePhones.get(0), forDialer);
			} else if (contractorPhone != null) {
				phone = QBPPhoneUtil.constructPhoneNumber(contractorPhone, forDialer);
			}
		}
		return phone;
	}

	public String getEmail() {
		String email = null;
		// Contractor email is used only when employeeEmails is null or empty.
		if (employeeEmails != null && !employeeEmails.isEmpty() && employeeEmails.get(0) != null) {
			email = employeeEmails.get(0).getEmail();
		} else if (contractorEmail != null) {
			email = contractorEmail.getEmail();
		}
		return email;
	}

	public EmailModel getContractorEmail() {
		return contractorEmail;
	}

	/**
	 * A JSON parse failure is swallowed and keeps any contractorEmail set earlier, so a bad update
	 * does not clear the previous value.
	 */
	public void setEmail(@NonNull JSONObject contractorEmail) {
		if (contractorEmail != null) {
			try {
				this.contractorEmail = new EmailModel(contractorEmail);
			} catch (JSONException e) {

			}
		}
	}

	public PhoneNumberModel getContractorPhone() {
		return contractorPhone;
	}

	/**
	 * A JSON parse failure is swallowed and keeps any contractorPhone set earlier, so a bad update
	 * does not clear the previous value.
	 */
	public void setPhone(@NonNull JSONObject contractorPhone) {
		if (contractorPhone != null) {
			try {
				this.contractorPhone = new PhoneNumberModel(contractorPhone);
			} catch (JSONException e) {

			}
		}
	}

	/**
	 * These fields are set only through setPhone and setEmail, and getPhone and getEmail use them
	 * only as fallbacks after the employee lists.
	 */
	private PhoneNumberModel contractorPhone;
	private EmailModel contractorEmail;

	/**
	 * Only id and the two name fields are included, so pay and contact details stay out of the
	 * text.
	 */
	@Override
	public String toString() {
		return "Person{"
				+ "id=" + id
				+ ", firstName='" + firstName + '\''
				+ ", lastName='" + lastName + '\''
				+ '}';
	}
}
