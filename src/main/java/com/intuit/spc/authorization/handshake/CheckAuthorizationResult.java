package com.intuit.spc.authorization.handshake;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@code CheckAuthorizationResult} class contains the result of an authorization check:
 * the authorization state and the authorization headers for the web request.
 */
public class CheckAuthorizationResult {
    public AuthorizationState authorizationState;
    public Map<String, String> webRequestAuthorizationHeaders;

    /**
     * Both values are stored as given, and null is allowed. The getters read the public fields
     * directly, so a later assignment to a field changes what callers see.
     */
    public CheckAuthorizationResult(AuthorizationState authorizationState, Map<String, String> webRequestAuthorizationHeaders) {
        this.authorizationState = authorizationState;
        this.webRequestAuthorizationHeaders = webRequestAuthorizationHeaders;
    }

    /**
     * Retrieves the authorization state that was recorded for the checked request.
     * @return The authorization state
     */
    public AuthorizationState getAuthorizationState() {
        return this.authorizationState;
    }

    /**
     * Retrieves the authorization headers for the web request.
     * <p/>
     * Never null; an empty map is returned when no headers were set.
     */
    public Map<String, String> getWebRequestAuthorizationHeaders() {
        // When the field is null, each call returns a fresh empty map. Headers put into that map
        // are not kept in this result.
        return this.webRequestAuthorizationHeaders != null ? this.webRequestAuthorizationHeaders : new HashMap<String, String>();
    }
}
