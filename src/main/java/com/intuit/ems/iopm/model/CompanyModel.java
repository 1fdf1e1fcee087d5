/*
 * Plain data holder for a company, filled by Gson in CompanyContainer.parseCompany and then
 * adjusted there by hand; a copy constructor duplicates it field by field.
 */
package com.intuit.ems.iopm.model;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class holds the company values returned by the web service.
 */

public class CompanyModel {
	public boolean isActive;
	public boolean isOnHold;

	/**
	 * Set from primaryContact.eMailAddress by CompanyContainer.
	 */
	public String emailId;
	public String firstName;
	public String blocker;     // payrollMobileBlockers from WebService.
	public boolean isBlockerChecked;
	public String businessName;

	public boolean isInitialSetupComplete;
	public String id;
	public String version;
	public String companyType;
	public String serviceType;
	public boolean isSample;
 	public String externalPartnerDataId;

    public boolean hasActiveContractors;
	/**
	 * CompanyContainer replaces this after parsing: it is true only when the response has a
	 * non-empty paySchedules array.
	 */
	public boolean hasActiveEmployees;
	public boolean isTerminated;
	public boolean haveTimeTracking;
	public String partnerName;
	public boolean isAccountantClient;
	public boolean isSiteUnderMaintenance;
	public String companyExternalId;
	public String featureSetType;
	/**
	 * Parsed from signupDate; null when neither accepted date pattern matches.
	 */
	public Date startDate;
	public String serviceName;
	/**
	 * Forced to true by CompanyContainer for the hide reasons Multistate and StateNotSupported,
	 * and for an empty reason.
	 */
	public boolean mobileShowTaxesAndForms;
	public String mobileHideTaxesAndFormsReason;
	public boolean mobileTaxesAndFormsSetupComplete;
	public String mobileTaxesAndFormsSetupStatus;

	public String defaultTaxPaymentDate;
	public String taxFilingState;
	public String companyTaxSetup;
	public BusinessAddress address ;
	public String realmId;
	public String providerRealmId;
    //Auto Tax Enabled
	public boolean isAutoTaxEnabledProvisioned;
	public boolean isAutoTaxEnabled;
	/**
	 * The {@linkplain WorkLocation}s of the company.
	 */
	public ArrayList<WorkLocation> workLocations = new ArrayList<>();

	/**
	 * Defaults to true in CompanyContainer when the response omits the key.
	 */
	public boolean hasAcceptedBillingTerms;

	public String supportPhone;
	public String supportPhoneHours;
	/**
	 * Copy over important fields required by business logic.
	 */
	public CompanyModel(CompanyModel company) {
		// The copy is shallow: address, workLocations and startDate are the same objects as in the
		// source, so changing the list or the date through one model changes both. supportPhone
		// and supportPhoneHours are not copied and stay null, and a null argument throws
		// NullPointerException.
		this.isActive = company.isActive;
		this.isOnHold = company.isOnHold;
		this.emailId = company.emailId;
		this.firstName = company.firstName;
		this.blocker = company.blocker;
		this.isBlockerChecked = company.isBlockerChecked;
		this.businessName = company.businessName;
		this.isInitialSetupComplete = company.isInitialSetupComplete;
		this.id = company.id;
		this.version = company.version;
		this.companyType = company.companyType;
		this.serviceType = company.serviceType;
		this.isSample = company.isSample;
		this.externalPartnerDataId = company.externalPartnerDataId;
		this.hasActiveContractors = company.hasActiveContractors;
		this.hasActiveEmployees = company.hasActiveEmployees;
		this.isTerminated = company.isTerminated;
		this.haveTimeTracking = company.haveTimeTracking;
		this.partnerName = company.partnerName;
		this.isAccountantClient = company.isAccountantClient;
		this.isSiteUnderMaintenance = company.isSiteUnderMaintenance;
		this.companyExternalId = company.companyExternalId;
		this.featureSetType = company.featureSetType;
		this.startDate = company.startDate;
		this.serviceName = company.serviceName;
		this.mobileShowTaxesAndForms = company.mobileShowTaxesAndForms;
		this.mobileHideTaxesAndFormsReason = company.mobileHideTaxesAndFormsReason;
		this.mobileTaxesAndFormsSetupComplete = company.mobileTaxesAndFormsSetupComplete;
		this.mobileTaxesAndFormsSetupStatus = company.mobileTaxesAndFormsSetupStatus;
		this.defaultTaxPaymentDate = company.defaultTaxPaymentDate;
		this.taxFilingState = company.taxFilingState;
		this.companyTaxSetup = company.companyTaxSetup;
		this.address = company.address;
		this.workLocations = company.workLocations;
		this.realmId = company.realmId;
		this.providerRealmId = company.providerRealmId;
		this.isAutoTaxEnabledProvisioned = company.isAutoTaxEnabledProvisioned;
		this.isAutoTaxEnabled = company.isAutoTaxEnabled;
		this.hasAcceptedBillingTerms = company.hasAcceptedBillingTerms;
	}

	/**
	 * No-argument constructor, which Gson uses when present, so the workLocations initializer also
	 * runs for Gson-built models.
	 */
	public CompanyModel() {}
}
