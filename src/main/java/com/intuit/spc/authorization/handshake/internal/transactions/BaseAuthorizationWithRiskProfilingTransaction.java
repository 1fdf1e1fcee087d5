/*
 * Adds risk-profiling headers to a transaction's requests. They are built from the session ID held
 * on the transaction, an optional error context and an adapter ID from the client configuration.
 * addRiskProfilingHeaders is the tolerant entry point: any failure in getRiskProfilingHeaders,
 * including a null session ID, is logged and the request proceeds without these headers.
 */
package com.intuit.spc.authorization.handshake.internal.transactions;

import androidx.annotation.NonNull;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal;
import com.intuit.spc.authorization.handshake.internal.Logger;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseAuthorizationWithRiskProfilingTransaction
        extends BaseAuthorizationTransaction {
    /**
     * CONSTANTS
     **/
    public static String INTUIT_RISK_PROFILING_DATA_HEADER = "intuit_risk_profiling_data";
    public static String INTUIT_ERRORCONTEXT_HEADER = "intuit_errorcontext";
    public static String INTUIT_CAPTCHA_REQUIRED_HEADER = "intuit_captcha_required";
    public static String INTUIT_CAPTCHA_RESPONSE_HEADER = "intuit_captcha_response";
    public static String INTUIT_ACCEPT_AUTHCHALLENGE_HEADER = "intuit_accept_authchallenge";

    /**
     * May be null despite the constructor's annotation, since the setter accepts any value;
     * getRiskProfilingHeaders refuses to build headers while it is null.
     */
    public String riskProfilingSessionId;
    public String riskProfilingErrorContext;

   /**
    * Risk Profiling
    **/
    public BaseAuthorizationWithRiskProfilingTransaction(AuthorizationClient parentClient, @NonNull String riskProfilingSessionId, String riskProfilingErrorContext) {
        super(parentClient);
        this.riskProfilingSessionId = riskProfilingSessionId;
        this.riskProfilingErrorContext = riskProfilingErrorContext;
    }

    /**
     * Adds the risk profiling headers to the given map if they exist
     *
     * @param headersMap
     */
    public void addRiskProfilingHeaders(Map<String,String> headersMap) {

        try {
            Map<String, String> riskProfilingHeaders = getRiskProfilingHeaders();
            if (riskProfilingHeaders != null && !riskProfilingHeaders.isEmpty()) {
                // putAll replaces any entries already in the map under the same header names.
                headersMap.putAll(riskProfilingHeaders);
            }

        } catch (Exception e) {
            Logger.getInstance().logError("Error adding RiskProfilingHeaders: " + e.getMessage());
        }
    }

    public String getRiskProfilingErrorContext() {
        return riskProfilingErrorContext;
    }

    public Map<String, String> getRiskProfilingHeaders() {
        if (this.getRiskProfilingSessionId() == null) {
            // addRiskProfilingHeaders catches this, but a direct caller receives it.
            throw new InvalidParameterException("Invalid session ID");
        }

        final Map<String,String> headersMap = new HashMap<>();

        final AuthorizationClientInternal authClient = getAuthorizationClient();
        if (authClient != null) {
            String riskProfilingAdapterId = authClient.getConfigurationUtilInternal().getRiskProfilingAdapterId();
            // Any non-null error context adds the same fixed suffix whatever its value, and the
            // value itself goes into the separate error-context header. With adapter ID A and
            // session S the result is A&S, or A&S&SERVICE_UNAVAILABLE when a context is set.
            String errorContextValue = getRiskProfilingErrorContext() == null ? "" : "&SERVICE_UNAVAILABLE";
            headersMap.put(INTUIT_RISK_PROFILING_DATA_HEADER, riskProfilingAdapterId + "&" + this.getRiskProfilingSessionId() + errorContextValue);

            if(riskProfilingErrorContext != null) {
                headersMap.put(INTUIT_ERRORCONTEXT_HEADER, riskProfilingErrorContext);
            }
        }
        else {
            // Without a client the returned map is empty, which addRiskProfilingHeaders treats as
            // nothing to add.
            Logger.getInstance().logError("No AuthClient in getRiskProfilingHeaders - returning empty headers");
        }

        return headersMap;
    }

    public String getRiskProfilingSessionId() {
        return riskProfilingSessionId;
    }

    public void setRiskProfilingSessionId( String riskProfilingSessionId ) {
        this.riskProfilingSessionId = riskProfilingSessionId;
    }
}
