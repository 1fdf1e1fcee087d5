/*
 * Static helpers that choose server and service URLs per build, read package version data, rank
 * payroll warning keys, build JSON date objects, and check jurisdiction and company types.
 * Non-debuggable builds get fixed production endpoints; debuggable builds pick an entry from a
 * constant list using one index saved in default shared preferences, so every list read through
 * getServerUrl is indexed by that same value. Debuggability is looked up from the package manager
 * and cached in appDebuggable.
 */
package com.intuit.ems.iopm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.constants.IPaydayConstants;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.ems.iopm.webservice.oauth2.OAuth2Utils;
import com.intuit.mobile.png.sdk.cbo.PushEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A util class with useful methods
 */
public class PaydayUtil  {

    /**
     * Fallbacks returned by the version getters when there is no context, no package info, or the
     * lookup throws.
     */
    public static final String DEFAULT_VERSION_CODE = "70";
    public static final String DEFAULT_VERSION_NUMBER = "10.1.1";

    /**
     * Cache for getAppDebuggable; only a true result prevents a repeat lookup.
     */
    public static boolean appDebuggable;

    public static final String IS_PLAY_PROTECT_ENABLED = "IsPlayProtectEnabled";

    public static int savedServerIndex;

    /**
     * Static, so these flags last for the life of the process and start false on each launch.
     */
    public static boolean WHAT_IS_NEW_SHOWN_IN_THIS_SESSION = false;
    public static boolean SAMPLE_HOW_IT_WORKS = false;
    public static boolean VIEW_PAYCHECK_PDF_FTU_SHOWN_IN_THIS_SESSION = false;

    public static Boolean isScreenCaptureEnabled = false;

    /**
     * Matched exactly and case-sensitively by isJurisdictionSupported, so "ca" is rejected while
     * "CA" is accepted.
     */
    public static String[] supportedStates = {"FD","CA", "TX", "FL", "GA", "IL", "VA", "PA", "MD", "AZ", "NJ", "MN", "OR","MO", "NV", "WI", "UT", "AL", "OK", "TN", "KS", "CO", "IN", "NC", "NM", "CT", "KY", "LA", "MI", "ND", "NY", "OH", "SC", "WA", "MA", "HI", "MS", "ID", "NH", "IA", "NE", "MT", "AK", "SD", "WY", "WV", "VT", "DC", "DE", "RI", "AR", "ME"};
    
    /**
     * Returns the text before the first '&', e.g. "ACHLate&x" gives "ACHLate"; null or empty input
     * gives "".
     */
    public static String firstSegment(String str) {
        String result = "";
        if(!TextUtils.isEmpty(str)) {
            result = str.split("&")[0];
        }
        return result;
    }    
    
    public static String getServerUrl(Context context, String[] urls) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The saved index must lie within urls, otherwise the array access throws; with nothing
        // saved, index 0 is used. A null entry is returned as null, which callers check for.
        int lastSavedIndex = prefs.getInt("serverIndexKey", 0);
        String serverURL = urls[lastSavedIndex];
        // if the saved entry is the custom marker, use the custom url from the preferences
        if (!TextUtils.isEmpty(serverURL) && serverURL.equalsIgnoreCase("CUSTOM_URL")) {
           // The custom URL defaults to an empty string, not null, when none is stored.
           serverURL = prefs.getString("serverCustomUrlKey", "");
        }
        return serverURL;
    }

    public static PushEnvironment getPushEnvironmentFromIOPMEnvironment() {
        PushEnvironment environment = PushEnvironment.PRODUCTION;
        // Auth environment 4 selects E2E; every other value selects production.
        if (OAuth2Utils.getIOPMAuthEnvironment() == 4) {
            environment = PushEnvironment.E2E;
        }
        return environment;
    }

    public static int getKountEnvironmentFromIOPMEnvironment() {
        int COLLECTOR_ENVIRONMENT_PROD = 2;
        int COLLECTOR_ENVIRONMENT_QAL = 1;

        int environment = COLLECTOR_ENVIRONMENT_PROD;
        // Environment 0 maps to collector value 2, any other value to 1.
        if (OAuth2Utils.getIOPMAuthEnvironment() != 0) {
            environment = COLLECTOR_ENVIRONMENT_QAL;
        }
        return environment;
    }

    /**
     * Lower numbers mean higher priority; 99 marks an unrecognised key. The map is rebuilt on
     * every call.
     */
    public static int getWarningPriority(String warningKey) {

        Map<String, Integer> priorityMap = new HashMap<>();
        priorityMap.put("ACHInsufficient", 1);
        priorityMap.put("ACHLate", 2);
        priorityMap.put("PFLate", 3);
        priorityMap.put("PFInProcess", 4);
        priorityMap.put("PFLowFirst", 5);

        priorityMap.put("Generic", 6);

        priorityMap.put("pto_warning", 7);

        priorityMap.put("Check created out of sequence in a prior quarter", 8);

        priorityMap.put("Generic_warning_client_side", 99);//Used when no known warning key is found

        int warningPriority = 99;

        try {
            // An unknown key makes get return null, whose unboxing throws; the catch records an
            // analytics event carrying the key and keeps the default 99, e.g. "ACHLate" gives 2
            // while "Foo" gives 99.
            warningPriority = priorityMap.get(warningKey);
        } catch (Exception e) {
            QBPTrackingEvent event = new QBPTrackingEvent("Alert-Unidentified-Warning-Exception", "Pay", "MainApp", "CreateChecksMenu");

            if(!TextUtils.isEmpty(warningKey)) {
                event.getArgs().put("GenericErrorDetails", warningKey);
            }

            AnalyticsDelegator.getInstance().trackUserEvent(event);
        }

        return warningPriority;
    }

    public static boolean getAppDebuggable(Context context) {
        boolean debuggable = false;
        try{
            if(!appDebuggable){
                PackageInfo packageInfo = getAppPackageInfo(context);
                // Reads the debuggable flag from the application info; any lookup failure is
                // swallowed and reported as false.
                appDebuggable =  (0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }
            debuggable = appDebuggable;
        }
        catch (Exception ignored){}
        return debuggable;
    }

    public static String getAppDynamicsKey(Context context) {
        // Returns one of two fixed key strings, the production one for non-debuggable builds.
        return !getAppDebuggable(context) ? "APPDYNAMICS_PROD_APP_KEY" : "APPDYNAMICS_DEBUG_APP_KEY";
    }

    public static PackageInfo getAppPackageInfo(Context context) {
        // The package name comes from the appUrl string resource; a missing package surfaces as an
        // undeclared NameNotFoundException, which is why the version getters catch Exception.
        try {
            // 16384: PackageManager.GET_CONFIGURATIONS
            return context.getPackageManager().getPackageInfo(context.getResources().getString(R.string.appUrl), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            // rethrown without declaring the checked exception
            throw PaydayUtil.<RuntimeException>sneakyThrow(e);
        }
    }


    public static String getApplicationVersionCode(Context context) {
        String applicationVersionCode = null;
        try {
            PackageInfo packageInfo = null;

            if (context != null) {
                packageInfo = getAppPackageInfo(context);
            }

            if (packageInfo != null) {
                applicationVersionCode = String.valueOf(packageInfo.versionCode);
            }
        } catch (Exception ignored) {
            return DEFAULT_VERSION_CODE;
        }
        return applicationVersionCode != null ? applicationVersionCode : DEFAULT_VERSION_CODE;
    }

    public static String getApplicationVersion(Context context) {
        String applicationVersion = null;
        try {
            PackageInfo packageInfo = null;

            if (context != null) {
                packageInfo = getAppPackageInfo(context);
            }

            if(packageInfo != null) {
                applicationVersion = packageInfo.versionName;
            }
        } catch (Exception ignored) {
            return DEFAULT_VERSION_NUMBER;
        }
        return applicationVersion != null ? applicationVersion : DEFAULT_VERSION_NUMBER;
    }

    public static JSONObject getDateModel(Calendar calendar) throws WebserviceException {
        JSONObject dateModel = new JSONObject();
        try {
            dateModel.put("year", calendar.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so March (2) is sent as 3.
            dateModel.put("month", calendar.get(Calendar.MONTH) + 1);
            dateModel.put("day", calendar.get(Calendar.DAY_OF_MONTH));
            return dateModel;
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
    }

    public static JSONObject getDateTimeModel(Calendar calendar) throws WebserviceException {
        JSONObject dateTimeModel = new JSONObject();
        try {
            dateTimeModel.put("year", calendar.get(Calendar.YEAR));
            dateTimeModel.put("month", calendar.get(Calendar.MONTH) + 1);
            dateTimeModel.put("day", calendar.get(Calendar.DAY_OF_MONTH));
            // HOUR is the 12-hour field 0–11, so 12:30 PM is sent as hour 0 with ampm "PM".
            dateTimeModel.put("hour", calendar.get(Calendar.HOUR));
            dateTimeModel.put("minute", calendar.get(Calendar.MINUTE));
            dateTimeModel.put("second", calendar.get(Calendar.SECOND));
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                dateTimeModel.put("ampm", "AM");
            } else {
                dateTimeModel.put("ampm", "PM");
            }
            return dateTimeModel;
        } catch (JSONException e) {
            throw new WebserviceException(e);
        }
    }

     /**
     * Returns the Edit Employee url for each environment(PROD or QBO)
     */
    public static String getEditEmployeeURL(Context context)
    {
        String editEmployeeURL;
        
        if (!PaydayUtil.getAppDebuggable(context)) {//Prod build
        	editEmployeeURL = IPaydayConstants.EDIT_EMPLOYEE_PROD;
        } else { //For non-prod builds
            // Only null falls back to the production URL; an empty custom URL is returned as is.
            editEmployeeURL = PaydayUtil.getServerUrl(context, IPaydayConstants.getEditEmployeeQBOURLs());
            
            if(editEmployeeURL == null) {//Default to prod url
            	editEmployeeURL = IPaydayConstants.EDIT_EMPLOYEE_PROD;
            }
        }
        
        return editEmployeeURL;
    }

    /**
     * Returns the payroll mobile url for each environment (E2E/PROD).
     * @param mContext to get the getAppDebuggable and server information
     * @return server url
     */
    public static String getIAMServerURL(Context mContext) {
        String serviceURL = "https://mobile-api.payroll.example/";

        // Only debuggable builds consult the saved server choice; others always use the built-in
        // default.
        if (PaydayUtil.getAppDebuggable(mContext)) {
            String savedURL = PaydayUtil.getServerUrl(mContext, IPaydayConstants.IAM_SERVER_URL);
            if (savedURL != null) {
                serviceURL = savedURL;
            }
        }

        return serviceURL;
    }

    /**
     * Returns the legacy server url for the current build.
     * @param context to get the getAppDebuggable and server information
     * @return server url
     */
    public static String getLegacyServerURL(Context context) {
        // In debuggable builds the PayrollModel preview flag picks which list the saved index
        // reads from.
        String serviceURL = getAppDebuggable(context)
                    ? getServerUrl(
                            context,
                            PayrollModel.instance().getUsePreviewInBlueGreenInfra()
                                ? IPaydayConstants.LEGACY_SERVER_PREVIEW_URL
                                : IPaydayConstants.LEGACY_SERVER_URL)
                    : "https://legacy.payroll.example/";

        if (serviceURL == null) {
            serviceURL = "https://legacy.payroll.example/";
        }
        return serviceURL;
    }

    /**
     * Returns the saved blue-green preview infrastructure value.
     * @param context Context
     * @return server value
     */
    public static String getPreviewInfraValue(Context context) {
        // Uses the same saved index as the server URL lists, so the preview value follows the
        // selected server entry.
        return getServerUrl(
                context,
                IPaydayConstants.BLUE_GREEN_PREVIEW_VALUES);
    }
    
   /**
    * Returns the view paycheck pdf url for each environment(PROD or QBO).
    */
	public static String getPaycheckPDFURL(Context context) {
        String previewViewPaycheckPDFURL;

        if (!PaydayUtil.getAppDebuggable(context)) {//Prod build
        	previewViewPaycheckPDFURL = IPaydayConstants.VIEW_PAYCHECK_PROD_URL;
        } else {
            previewViewPaycheckPDFURL = PaydayUtil.getServerUrl(context, IPaydayConstants.getViewPaycheckPdfUrls());
        	// isEmpty also catches an empty custom URL, so both null and "" fall back to
        	// production.
        	if(StringUtils.isEmpty(previewViewPaycheckPDFURL)) {
        		//Default to prod url
        		previewViewPaycheckPDFURL = IPaydayConstants.VIEW_PAYCHECK_PROD_URL;
            }
        }

        return previewViewPaycheckPDFURL;
    }

    public static boolean isJurisdictionSupported(String jurisdictionCode){
        // Null and anything not exactly two characters are rejected before the list scan.
        if(jurisdictionCode != null && jurisdictionCode.length() == 2){
            for (String sup : supportedStates) {
                if (sup.equals(jurisdictionCode))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the warning key with the highest priority (lowest priority number).
     */
    public static String reduceWarningsPerPriority(Set<String> warningKeys) {
        String selectedKey = "";
        // A null or empty set returns an empty string.
        if (warningKeys != null) {
            for (String warningKey : warningKeys) {
                String warningMessage = "warning Key -> " + warningKey;
                // The first key sets the selection: an unknown key is replaced by
                // "Generic_warning_client_side" (priority 99), which any later known key
                // displaces.
                if (TextUtils.isEmpty(selectedKey)) {
                    if (getWarningPriority(firstSegment(warningKey)) == 99) {
                        selectedKey = "Generic_warning_client_side";
                        continue;
                    }
                } else if (getWarningPriority(firstSegment(selectedKey)) <= getWarningPriority(firstSegment(warningKey))) {
                    continue;
                }
                selectedKey = warningKey;
            }
        }
        String returnedMessage = "Key Returned - " + selectedKey;
        return selectedKey;
    }
    
    /**
     * get tax pdf link
     *
     * @return url
     */
    public static String getTaxPDFUrl(Context context, boolean useIam, boolean isEFile, long formId, @NonNull String payPeriodStartDate, @NonNull String payPeriodEndDate) {

        // The path is appended without a separator, so the base URL must end in '/', as the
        // built-in defaults do.
        String domainUrl = useIam? getIAMServerURL(context) : getLegacyServerURL(context);

        // Arguments are inserted unencoded, e.g. formId 42 and isEFile true give
        // "formId=42&…&isEFile=true".
        return domainUrl.concat(String.format("servlet/ViewPdfForm?formId=%s&periodStart=%s&periodEnd=%s&isEFile=%s",
                                    formId, payPeriodStartDate, payPeriodEndDate, isEFile));
    }

    public static boolean isAccountantCompanyType(CompanyContainer companyContainer) {
        // Null-safe at both levels; the type must equal "Accountant" exactly, including case.
        return companyContainer != null
                && isAccountantCompanyType(companyContainer.companyModel);
    }

    public static boolean isAccountantCompanyType(CompanyModel selectedCompany) {
        return selectedCompany != null
                && "Accountant".equals(selectedCompany.companyType);
    }
    
    public static String getPayrollGASURL(){
        return "https://graphql-qal.payroll.example/graphql?include-auth-header-iop=true";
    }
    
    /**
     * 
     * @return true if the test class is present on the classpath
     */
    public static boolean isInTesting(){
    	try {
			// Class.forName never returns null, so this is true exactly when the named test class
			// can be loaded.
			return Class.forName("com.intuit.ems.iopm.test.util.RateAppUtilTest") != null;
		} catch (ClassNotFoundException e) {
			return false;
		}
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
