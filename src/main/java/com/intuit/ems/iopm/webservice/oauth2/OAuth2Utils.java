/*
 * Maps a stored server-environment index to the OAuth app token and identity environment, and
 * chooses which realm ID to bind for a company. Both mapping methods read the index through
 * getIOPMAuthEnvironment, so they always agree: an index of 1, 2 or 4 means preproduction, and any
 * other value means production.
 */
package com.intuit.ems.iopm.webservice.oauth2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.webservice.HTTPPoster;
import com.intuit.spc.authorization.dto.IdentityEnvironment;

public class OAuth2Utils {
	public static final String IOPM_OFFERING_ID = "Intuit.platform.iopm.iopmclientandroid";
	public static final String IOPM_OAUTH_ASSETID = "YOUR_OAUTH_ASSET_ID";

	public static final int IOPM_AUTH_ENVIRONMENT_PRODUCTION = 0;
	public static final int IOPM_AUTH_ENVIRONMENT_QA1_TEST = 1;
	public static final int IOPM_AUTH_ENVIRONMENT_TRUNK_TEST = 2;
	public static final int IOPM_AUTH_ENVIRONMENT_CUSTOM = 4;

	public static final int AUTHORIZED_IDENTITY_SLOT = 0;

	/**
	 * Returns the preproduction token for index 1, 2 or 4; index 0, 3 or any unknown value falls
	 * through to the production token.
	 */
	public static String appTokenFromIOPMEnvironment() {
		int env = getIOPMAuthEnvironment();
		if (env == IOPM_AUTH_ENVIRONMENT_QA1_TEST || env == IOPM_AUTH_ENVIRONMENT_TRUNK_TEST || env == IOPM_AUTH_ENVIRONMENT_CUSTOM) {
			return "YOUR_PREPRODUCTION_APP_TOKEN";
		} else {
			return "YOUR_PRODUCTION_APP_TOKEN";
		}
	}

	/**
	 * Uses the same test as appTokenFromIOPMEnvironment, so the token and the identity environment
	 * switch together; for example, index 2 yields E2E and index 3 yields PROD.
	 */
	public static IdentityEnvironment authEnvironmentFromIOPMEnvironment() {
		int env = getIOPMAuthEnvironment();
		if (env == IOPM_AUTH_ENVIRONMENT_QA1_TEST || env == IOPM_AUTH_ENVIRONMENT_TRUNK_TEST || env == IOPM_AUTH_ENVIRONMENT_CUSTOM) {
			return IdentityEnvironment.E2E;
		} else {
			return IdentityEnvironment.PROD;
		}
	}

	public static int getIOPMAuthEnvironment() {
		//we default to production
		Context context = ContextHolder.getContext();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// A missing "serverIndexKey" entry returns 0, the production index.
		return preferences.getInt("serverIndexKey", IOPM_AUTH_ENVIRONMENT_PRODUCTION);
	}


	/**
	 * Returns null when the container or its company model is null.
	 */
	public static String getRealmIdToBind(CompanyContainer container, boolean useCachedCompany) {
		String realmId = null;
		if (null != container && null != container.companyModel) {
			realmId = container.companyModel.realmId;
			// When the cached-company flag is set, the company realm ID is returned as is, even if
			// it is empty.
			if (useCachedCompany) {
				String logMessage = HTTPPoster.getLogPrefix()+"returning the cached realmID";
				return realmId;
			} else if (!TextUtils.isEmpty(realmId) && !TextUtils.isEmpty(container.parentRealmId)) {
				String logMessage = HTTPPoster.getLogPrefix()+"Both company : "+realmId +" and parent : "+container.parentRealmId + " have realm ID. Returning Company Realm ID";
			} else if (TextUtils.isEmpty(realmId) && PayrollModel.instance().isMixedIamAndLegacySession() && !PayrollModel.instance().isRealmBoundInSession()) {
				String logMessage = HTTPPoster.getLogPrefix()+"Mixed Session and realm ID "+ realmId+" and parent : "+container.parentRealmId + " is not Bound in session. I.e first time login.";
				realmId = null;
			} else {
				String logMessage = HTTPPoster.getLogPrefix()+"Using the company realm ID. "+ realmId+" and parent : "+container.parentRealmId + " Parent realm Id is NULL";
			}
		}
		String logMessage = HTTPPoster.getLogPrefix() +" realmId used for binding : "+realmId;
		return realmId;
	}
}
