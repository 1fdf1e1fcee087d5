/*
 * Flavor for full-service (FS) companies whose partner is neither QBOSSO nor QBOSSOCOSTCO. It
 * points support email, phone, FAQ and terms at the ifsp resources and uses the ifsp_config XML.
 * Compared with the base builder, it turns off second checks, notification registration, tax
 * handling and period or pay-date edits. It turns on deadline and funding dates, submission
 * status, the call-us option and the submitted stamp.
 */
package com.intuit.ems.iopm.builder;

import android.content.Context;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.util.ErrorMessage;
import com.intuit.ems.iopm.util.Utility;

import java.util.Calendar;

public class IFSPFlavor extends IOPMFlavorBuilder {

	@Override
	public String getAchLateError(com.intuit.ems.iopm.util.ErrorMessage cachedErrorMessage, Calendar payPeriodEndCal, Calendar selectedPeriodPayDateCal, String missingOrLateVariable) {
		// The cached text gets two arguments, the missing or late item and the pay period end
		// date; selectedPeriodPayDateCal is not used here, while PublicFlavor also passes the pay
		// date.
		return String.format(cachedErrorMessage.getErrorText(), missingOrLateVariable, Utility.formatCal(payPeriodEndCal));
	}

	@Override
	public String getEmailId(Context cont) {
		return cont.getResources().getString(R.string.ifsp_EmailAddress);
	}

	@Override
	public String getFAQUrl(Context cont) {
		return cont.getResources().getString(R.string.community_ifsp_faq_url);
	}


	@Override
	public String getPhoneNumber(Context cont) {
		return cont.getResources().getString(R.string.ifsp_CallUsNumber);
	}

	@Override
	public String getTOSUrl(Context cont) {
		return cont.getResources().getString(R.string.ifsp_termsOfServiceUrl);
	}

	@Override
	public boolean canCreateSecondCheck() {
		return false;
	}

	@Override
	public boolean canRegForNotifications() {
		return false;
	}

	@Override
	public boolean getDeadlineDate() {
		return true;
	}

	@Override
	public String getFlavorID() {
		// Prefix for getContextualString: with "title" it looks up the string resource ifsp_title.
		return "ifsp_";
	}

	@Override
	public boolean getFundingDate() {
		return true;
	}

	@Override
	public int getStamp() {
		return R.drawable.stamp_submitted;
	}

	@Override
	public boolean getSubmissionStatusDisplay() {
		return true;
	}

	@Override
	public int getXmlFile() {
		return R.xml.ifsp_config;
	}

	@Override
	public boolean handleTaxPaymentAndFilings() {
		return false;
	}

	@Override
	public boolean isIFSP() {
		return true;
	}

	@Override
	public boolean isPeriodEditable() {
		return false;
	}

	@Override
	public boolean payDateEditable() {
		return false;
	}

	@Override
	public boolean showCallUs() {
		return true;
	}

	@Override
	public String getYearEndGuideURL() {
		return "https://help.example/articles/year-end-checklist-full-service";
	}
}
