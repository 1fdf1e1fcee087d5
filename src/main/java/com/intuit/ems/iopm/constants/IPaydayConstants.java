/*
 * Collects the app's shared constants and two helpers that build per-environment endpoint arrays
 * through QBPUtil. The constants are integer status and message codes, string keys,
 * per-environment server URL tables, support numbers and help links. The URL tables are four-entry
 * arrays read by position. Index 0 matches the *_PROD_URL constants, and index 3 holds the
 * CUSTOM_URL marker rather than an address.
 */
package com.intuit.ems.iopm.constants;

import com.intuit.ems.iopm.util.QBPUtil;

public class IPaydayConstants {

    //End User Messaging Constants
    public static final int NO_EPAY_EFILE = 1;
    public static final int EPAY_NOT_AVAILABLE = 2;
    /**
     * Values 1 and 2 repeat the codes of the pair just above, so a code from one group must not be
     * compared with names from the other.
     */
    public static final int EFILE_WARNING_AGENCY_MESSAGE_FOR_FORM = 1;
    public static final int EPAY_WARNING_PAYMENT_DEBIT_DESCRIPTION = 2;

    //Google Cloud Messaging sender IDs
    public final static String SHOW_GCM_MSG = "showGCMMessages";
    public final static String GOOGLE_ID = "YOUR_GCM_SENDER_ID";
    public final static String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Together with NO_EPAY_EFILE and EPAY_NOT_AVAILABLE, this group uses 0, 1, 2, 4 and 5,
     * leaving 3 unassigned.
     */
    public static final int ALLOW_EPAY_OR_EFILE = 0;
    public static final int COMPANY_NO_EPAY = 4;
    public static final int COMPANY_NO_EFILE = 5;

    public static final int PICK_DATE = 1;
    public static final String ANALYTICS_KEY = "analyticsKey";
    public final static String SIGN_IN_TIME_STAMP = "SignInTimeStamp";

    public static final String SERVER_URL_INDEX_KEY = "serverIndexKey";
    public static final String SERVER_CUSTOM_URL_INDEX_KEY = "serverCustomUrlKey";
    public static final String ENABLE_CACHE = "enableCache";
    public static final String PRIVACY_SETTINGS_ADVERTISING_ID_KEY = "privacySettingsAdvertisingIdKey";
    public static final String COLOR_CODE_REALM_LIST_KEY = "colorCodeRealmListKey";
    public static final String BLUE_GREEN_PREVIEW_KEY = "blueGreenPreviewInfraKey";

    public static final String CUSTOM_URL = "CUSTOM_URL";
    /**
     * LEGACY_SERVER_URL[0] references this constant, so editing it changes both. Legacy and IAM
     * base URLs end in a slash, and the JSON request suffixes rely on that by starting without
     * one.
     */
    public static final String LEGACY_SERVER_PROD_URL = "https://legacy.example/";
    /**
     * Keep all four URL tables and BLUE_GREEN_PREVIEW_VALUES the same length, since one index
     * selects the matching entry in each. The preview table differs from this one at indexes 0 and
     * 2.
     */
    public static final String[] LEGACY_SERVER_URL = new String[]{LEGACY_SERVER_PROD_URL, "https://legacy-qa.example/test/", "https://legacy-e2e.example/test/", CUSTOM_URL};
    public static final String[] LEGACY_SERVER_PREVIEW_URL = new String[]{"https://legacy-preview.example/", "https://legacy-qa.example/test/", "https://legacy-e2e-preview.example/test/", CUSTOM_URL};
    public static final String QBOSSO = "QBOSSO";
    public static final String QBOSSOCOSTCO = "QBOSSOCOSTCO";
    public static final String LEGACY_JSON_REQ_SUFFIX = "webservices/json/MobileManager";
    public static final String IAM_JSON_REQ_SUFFIX = "webservices/iam/json/IopMobileManager";
    public static final String[] IAM_SERVER_URL = new String[]{"https://mobile-api.example/", "https://mobile-api-qa.example/test/", "https://mobile-api-e2e.example/test/", CUSTOM_URL};
    public static final String[] BLUE_GREEN_PREVIEW_VALUES = new String[]{"true", "false", "true", "false"};
    /**
     * This has the same text as IAM_SERVER_URL[0] but is a separate literal, so both must be
     * edited together.
     */
    public static final String IAM_SERVER_PROD_URL = "https://mobile-api.example/";
    /**
     * These bases lack a trailing slash, so each suffix appended to them, as in
     * EDIT_EMPLOYEE_PROD, starts with one.
     */
    public static final String[] SBG_SERVER_URL = new String[]{"https://sbg-api.example", "https://sbg-api-qa.example", "https://sbg-api-e2e.example", CUSTOM_URL};
    public static final String EDIT_EMPLOYEE_PROD = SBG_SERVER_URL[0] + "/v2/employees/";
    public static final String IAM_V4_GAS_URL_QAL = "https://graphql-qa.example/graphql?include-auth-header-iop=true";
    public static final String VIEW_PAYCHECK_PROD_URL = SBG_SERVER_URL[0] + "/v2/payslips/";

    public static final String QBOP_Support_Number = "555.010.0100";
    public static final String IOP_Support_Number = "555.010.0100";
    public static final String IFSP_Support_Number = "555.010.0100";

    //Endpoint URLs for each server environment
    public static String[] getEditEmployeeQBOURLs() {
        // This uses the same path as EDIT_EMPLOYEE_PROD, so a change to that path must be made in
        // both places.
        return QBPUtil.Companion.getArrayElementsWithSuffix(SBG_SERVER_URL, "/v2/employees/");
    }

    public static String[] getViewPaycheckPdfUrls() {
        // The same pairing as above applies here, with VIEW_PAYCHECK_PROD_URL and the
        // "/v2/payslips/" path.
        return QBPUtil.Companion.getArrayElementsWithSuffix(SBG_SERVER_URL, "/v2/payslips/");
    }

    //Version Constants
    public static final String LAST_SUPPORTED_OS_VERSION = "lastSupportedOSVersion";

    public static final String SHOW_DELETE_UA_DESCRIPTION_MESSAGE_COUNT = "showDeleteUADescriptionMessageCount";

    public static final int TAX_REMINDER_LEAD_TIME_DAYS = 2;

    //Tax Payment Constants
    public static final int TAX_PAYMENT_IGNORE_MISSING_EIN = 4;
    public static final int TAX_PAYMENT_NEEDS_HISTORY_VETTING = 0;
    public static final String FULL_SERVICE_CODE = "FS";
    public static final String YEAR_END_GUIDE_URL_QB_LINEUP_SKU = "https://support.example/year-end-checklist-lineup";
    public static final String YEAR_END_GUIDE_URL_IFSP = "https://support.example/year-end-checklist-full-service";
    public static final String YEAR_END_GUIDE_URL_IOP = "https://support.example/year-end-checklist-enhanced";

    public static final String CONTRACTOR_WAGE_ID_REIMBURSEMENT = "REIMBURSEMENT";
    public static final String CONTRACTOR_WAGE_ID_CONTRACTOR_PAYMENTS = "CONTRACTOR_PAYMENTS";

    public static final String VIEW_PAYCHECK_PDF_FEATURE_USAGE_CHOICE = "viewPaycheckPDFFeatureUsageChoice";
    public static final String VIEW_PAYCHECK_PDF_FTU_IGNORE_COUNT = "viewPaycheckPDFFTUIgnoreCount";
    public static final String APP_DYNAMICS_KEY_PROD = "YOUR_APPDYNAMICS_KEY_PROD";
    public static final String APP_DYNAMICS_KEY_PRE_PROD = "YOUR_APPDYNAMICS_KEY_PRE_PROD";
    //KOUNT MERCHANT ID
    public static final int KOUNT_MERCHANT_ID = 170490;
}
