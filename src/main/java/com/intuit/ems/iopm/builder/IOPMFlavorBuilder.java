/*
 * Holds one process-wide flavor object, chosen from the selected company's service type and
 * partner name. It also defines the default answers that each flavor subclass overrides for
 * support contacts, links, editing rights and display options. instance() builds the flavor on the
 * first call and returns the cached one afterwards, whatever company is passed, until destroy()
 * clears it. destroy() must therefore run before another company can get its own flavor. Choosing
 * a flavor and destroying it both clear the cached error messages.
 */
package com.intuit.ems.iopm.builder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.util.ErrorMessage;
import com.intuit.ems.iopm.util.ErrorMessageUtil;

import java.util.Calendar;

public class IOPMFlavorBuilder {

	/**
	 * Shared by all callers until destroy() resets it to null.
	 */
	private static IOPMFlavorBuilder currentFlavor;

	public static void destroy(){
		IOPMFlavorBuilder.currentFlavor = null;
		ErrorMessageUtil.Companion.clearCachedErrorMessages();
	}

	public static IOPMFlavorBuilder instance(@NonNull CompanyModel selectedComp) {
		if(currentFlavor != null){
			return currentFlavor;
		}
		// With no cached flavor and a null company, nothing is built and null is returned.
		if(selectedComp != null){
			// && binds tighter than ||, so each pair is tested together: FS with QBOSSO or
			// QBOSSOCOSTCO gives QBFSPFlavor, FS with any other partner gives IFSPFlavor, either
			// partner without FS gives QBOPFlavor, and everything else gives PublicFlavor.
			if("FS".equals(selectedComp.serviceType) && "QBOSSO".equals(selectedComp.partnerName) || "FS".equals(selectedComp.serviceType) && "QBOSSOCOSTCO".equals(selectedComp.partnerName)){
				currentFlavor = new QBFSPFlavor();
			}else if("FS".equals(selectedComp.serviceType)){
				currentFlavor = new IFSPFlavor();
			}else if("QBOSSO".equals(selectedComp.partnerName) || "QBOSSOCOSTCO".equals(selectedComp.partnerName)){
				currentFlavor = new QBOPFlavor();
			}else{
				currentFlavor = new PublicFlavor();
			}
			ErrorMessageUtil.Companion.clearCachedErrorMessages();
		}
		return currentFlavor;
	}

	public boolean canCreateSecondCheck() {
		return true;
	}

	public boolean canRegForNotifications() {
		return true;
	}

	public String getAchLateError(ErrorMessage cachedErrorMessage, Calendar payPeriodEndCal, Calendar selectedPeriodPayDateCal, String missingOrLateVariable) {
		// Base default is null; subclasses return the formatted message.
		return null;
	}

	public boolean getDeadlineDate() {
		return false;
	}

	public String getEmailId(Context cont) {
		return null;
	}


	public String getFAQUrl(Context context) {
		return context.getResources().getString(R.string.community_faq_url);
	}

	public String getFlavorID() {
		return null;
	}

	public boolean getFundingDate() {
		return false;
	}

	public String getPhoneNumber(Context contx) {
		return null;
	}

	public String getContextualString(Context context, String resString){
		// The flavor prefix picks a per-flavor variant of a string, e.g. "public_" + "title"
		// resolves the resource public_title.
		String stringName = getFlavorID() + resString;
		int itemId = context.getResources().getIdentifier(stringName,"string", context.getPackageName());
		return context.getResources().getString(itemId);
	}

	public int getStamp() {
		return R.drawable.stamp_approved;
	}

	public boolean getSubmissionStatusDisplay() {
		return false;
	}

	public String getTOSUrl(Context context) {
		return null;
	}

	public int getXmlFile() {
		return 0;
	}

	public boolean handleTaxPaymentAndFilings() {
		return true;
	}

	public boolean isIFSP() {
		return false;
	}

	public boolean isPeriodEditable() {
		return true;
	}

	public boolean payDateEditable() {
		return true;
	}

	public boolean showCallUs() {
		return false;
	}

	public String getYearEndGuideURL() {
		return "https://help.example/articles/year-end-checklist-enhanced";
	}

    public boolean canViewPaycheckPDF() {
        return false;
    }
}
