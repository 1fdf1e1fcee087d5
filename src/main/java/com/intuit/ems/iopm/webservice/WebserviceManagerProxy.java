/*
 * Sends request parameters to the payroll web service by HTTP POST and turns each reply into
 * either its body text or a WebserviceException. The instance calls pick a server URL and then go
 * through the static qbpMakeCall, which checks connectivity before posting, and
 * qbpHandleGenericErrors, which maps status codes and fault bodies to exceptions. fetchWithCache
 * puts a shared-preferences cache in front of callServer, but only when isCacheEnabled agrees;
 * otherwise every request reaches the server. Error texts come from the resources of the static
 * BaseIOPMActivity.currentContext, so that context must be set before a reply is checked.
 */
package com.intuit.ems.iopm.webservice;

import android.content.Context;

import androidx.annotation.Nullable;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.model.QBPCacheProvider;
import com.intuit.ems.iopm.model.StoringMethods;
import com.intuit.ems.iopm.tracker.KountManager;
import com.intuit.ems.iopm.util.IQBPCache;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.QBPFeatureManager;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.convertor.FaultConvertor;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;

public class WebserviceManagerProxy {

    /**
     * This method handles global errors
     *
     * @param response QBPServiceResponse
     * @throws WebserviceException when the response carries an error or a fault
     */
    public static void checkResponseErrors(QBPServiceResponse response) throws WebserviceException {
        // Stays null only when the last branch finds no fault in the body, and in that case the
        // method returns without throwing.
        Fault fault;
        try {
            // Status codes are tested in order and the first match builds a Fault from localized
            // strings. SERVER_UNAVAILABLE maps here only when the body contains "pardon";
            // otherwise it falls through to parsing the body.
            if (response.getCode() == QBPServiceResponseCodes.UN_AUTHORIZED.getCode()) {
                fault = new Fault();
                fault.faultcode = BaseIOPMActivity.currentContext.getResources().getString(R.string.unauthorized);
                fault.faultstring = BaseIOPMActivity.currentContext.getResources().getString(R.string.unauthorizedSignInAgain);
            } else if (response.getCode() == QBPServiceResponseCodes.FORBIDDEN.getCode()) {
                fault = new Fault();
                fault.faultcode = BaseIOPMActivity.currentContext.getResources().getString(R.string.forbidden);
                fault.faultstring = BaseIOPMActivity.currentContext.getResources().getString(R.string.forbidden_error_msg);
            } else if (response.getCode() == QBPServiceResponseCodes.INTERNAL_ERROR.getCode()) {
                fault = new Fault();
                fault.faultcode = BaseIOPMActivity.currentContext.getResources().getString(R.string.internal_server_error);
                fault.faultstring = BaseIOPMActivity.currentContext.getResources().getString(R.string.internal_server_error_message);
            } else if (response.getCode() == QBPServiceResponseCodes.RESPONSE_TIMEOUT.getCode() || response.getCode() == QBPServiceResponseCodes.GATEWAY_TIME_OUT.getCode()) {
                fault = new Fault();
                fault.faultcode = BaseIOPMActivity.currentContext.getResources().getString(R.string.gateway_timed_out_error);
                fault.faultstring = BaseIOPMActivity.currentContext.getResources().getString(R.string.gateway_timed_out_error_message);
            } else if (response.getCode() == QBPServiceResponseCodes.SERVER_UNAVAILABLE.getCode() && response.getBody() != null && response.getBody().contains("pardon")) {
                fault = new Fault();
                fault.faultcode = BaseIOPMActivity.currentContext.getResources().getString(R.string.payroll_system_updating_error);
                fault.faultstring = BaseIOPMActivity.currentContext.getResources().getString(R.string.payroll_system_updating_error_message);
            } else if (response.getCode() == QBPServiceResponseCodes.UNABLE_TO_ESTABLISH_CONNECTION.getCode()) {
                fault = new Fault();
                fault.faultcode = BaseIOPMActivity.currentContext.getResources().getString(R.string.unable_to_reach_server_error);
                fault.faultstring = BaseIOPMActivity.currentContext.getResources().getString(R.string.unable_to_reach_server_error_message);
            } else {
                // Any other status has its body parsed for a top-level "Fault" object. An empty
                // body gives null, and a body that is not a JSON object throws into the catch
                // below.
                fault = FaultConvertor.checkIfFault(response.getBody());

                // Reached only when no status branch matched and the body parsed without throwing,
                // including when a fault was found.
                KountManager.instance().parseSessionIdFromResponseHeaders(response.getHeaders());

            }
        } catch (Exception e) {
            // Classifies a failure by the body text. The maintenance-warning check runs first, so
            // a maintenance page that is also HTML is flagged isSchedMtce rather than isHtmlError.
            // A body containing both '<' and '>' counts as HTML. Anything else wraps the original
            // exception.
            Context context = BaseIOPMActivity.currentContext;
            if (response.getBody() != null && response.getBody().contains(context.getResources().getString(R.string.mtce_warning_header))) {
                WebserviceException ex = new WebserviceException();
                ex.isSchedMtce = true;
                throw ex;
            } else if ((response.getBody() != null) && response.getBody().contains("<") && response.getBody().contains(">")) {
                WebserviceException ex = new WebserviceException();
                ex.isHtmlError = true;
                throw ex;
            } else {
                throw new WebserviceException(e);
            }
        }
        // A fault from any branch reaches the caller inside the exception.
        if (fault != null) {
            throw new WebserviceException(fault);
        }
    }

    /**
     * This method will check connectivity and throw exception
     * if isConnectivityFailed is true
     *
     */

    public static void checkConnectivity() throws WebserviceException {
        // The isConnectivityFailed flag lets callers tell an offline device apart from a server
        // error.
        if (!Utility.isOnline()) {
            WebserviceException ex = new WebserviceException();
            ex.isConnectivityFailed = true;
            throw ex;
        }
    }

    /**
     * This method throws exception when response is not successful one.
     *
     * @param response QBPServiceResponse
     * @return body of the response
     * @throws WebserviceException
     */

    public static String qbpHandleGenericErrors(QBPServiceResponse response) throws WebserviceException {
        // The body is returned only when no status mapping and no fault applied, so a successful
        // empty reply returns its empty or null body.
        checkResponseErrors(response);
        return response.getBody();
    }

    /**
     * Connectivity is checked before posting. Any exception from the post, not only a network one,
     * becomes an isConnectivityFailed exception that does not carry the original cause.
     */
    public static QBPServiceResponse qbpMakeCall(String url, String params, boolean isAsync) throws WebserviceException {
        checkConnectivity();
        try {
            QBPServiceResponse response = HTTPPoster.qbpDoPost(url, params, isAsync);
            return response;
        } catch (Exception ex) {
            WebserviceException ex2 = new WebserviceException();
            ex2.isConnectivityFailed = true;
            throw ex2;
        }
    }

    /**
     * The params string is the cache key. With caching on, the first call for a given params
     * string misses, calls the server and stores the reply, and a second identical call returns
     * the stored text with no network. In cache mode, any server error is replaced by an
     * isCacheModeError exception.
     */
    public final String fetchWithCache(String params) throws WebserviceException {
        IQBPCache cacheProvider = QBPCacheProvider.getCache(StoringMethods.SHARED_PREFS);
        String finalResponse = null;
        if (isCacheEnabled(cacheProvider)) {
            finalResponse = cacheProvider.getData(params);
            if (finalResponse == null) {
                try {
                    finalResponse = callServer(params);
                    cacheProvider.setData(params, finalResponse);
                } catch (WebserviceException ex) {
                    WebserviceException e = new WebserviceException();
                    e.isCacheModeError = true;
                    throw e;
                }
            }
        } else {//For prod.
            finalResponse = callServer(params);
        }
        return finalResponse;
    }

    /**
     * LoginManager.isIAM chooses between the IAM base URL and the legacy base URL, each followed
     * by its own endpoint path.
     */
    public final String getServerUrl() {
        String serverURL;
        if (LoginManager.isIAM) {
            serverURL = PaydayUtil.getIAMServerURL(ContextHolder.getContext()) + "webservices/iam/json/IopMobileManager";
            String logMessage = HTTPPoster.getLogPrefix() + " Server - ";
        } else {
            serverURL = PaydayUtil.getLegacyServerURL(ContextHolder.getContext()) + "webservices/json/MobileManager";
            String logMessage = HTTPPoster.getLogPrefix() + " Server - ";
        }
        return serverURL;
    }

    /**
     * Gives the GAS endpoint used by callGasServer and v4Call. These calls skip the cache.
     */
    public final String getGasServerUrl() {
        String logMessage = HTTPPoster.getLogPrefix() + " Server - ";
        PaydayUtil.getPayrollGASURL();
        return PaydayUtil.getPayrollGASURL();
    }

    /**
     * All three conditions must hold: a debuggable build, the cache-saving feature flag on, and a
     * non-null provider.
     */
    public final boolean isCacheEnabled(@Nullable IQBPCache cacheProvider) {
        return PaydayUtil.getAppDebuggable(ContextHolder.getContext()) && QBPFeatureManager.getEnableCacheSaving() && cacheProvider != null;
    }

    /**
     * Posts synchronously (isAsync false) to the main server URL and returns the checked body.
     */
    public final String callServer(String params) throws WebserviceException {
        return qbpHandleGenericErrors(qbpMakeCall(getServerUrl(), params, false));
    }

    /**
     * Runs the same connectivity, post and error pipeline as callServer, but against the GAS URL.
     */
    public final String callGasServer(String params) throws WebserviceException {
        return qbpHandleGenericErrors(qbpMakeCall(getGasServerUrl(), params, false));
    }

    /**
     * Routing goes through fetchWithCache and so to getServerUrl, whatever isGas holds.
     */
    public String mirroredCall(String params, boolean isGas) throws WebserviceException {
        String finalResponse = fetchWithCache(params);

        String logMessage = "Request -> " + params;

        return finalResponse;
    }

    /**
     * Goes straight to the GAS server without the cache.
     */
    public String v4Call(String params) throws WebserviceException {
        return callGasServer(params);
    }

}
