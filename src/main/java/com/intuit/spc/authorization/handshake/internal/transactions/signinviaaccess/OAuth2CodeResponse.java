/*
 * Holds one OAuth2 authorization-code reply: error, error description, code, state and user id
 * pseudonym. Both constructors feed the same parser. One takes an already extracted JSON object
 * and lets JSONException reach the caller. The other decodes raw HTTP bytes as UTF-8, looks for a
 * nested "oauth2CodeResponse" object, and logs parse failures instead of throwing. The parser
 * copies only the keys it finds, so any absent key leaves its field null.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.signinviaaccess;

import com.google.gson.annotations.Expose;
import com.intuit.spc.authorization.handshake.internal.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuth2CodeResponse {
    @Expose
    private String error;
    @Expose
    private String errorDescription;
    @Expose
    private String code;
    @Expose
    private String state;
    @Expose
    private String userIdPseudonym;

    /**
     * JSON key names read by the parser; each one matches the field it fills.
     */
    private final String KEY_ERROR = "error";
    private final String KEY_ERROR_DESCRIPTIOIN = "errorDescription";
    private final String KEY_CODE = "code";
    private final String KEY_STATE = "state";
    private final String KEY_USER_ID_PSEUDONYM = "userIdPseudonym";

    public OAuth2CodeResponse(JSONObject oauth2CodeResponse) throws JSONException {
        parseOAuth2CodeResponseJsonObject(oauth2CodeResponse);
    }

    /**
     * If the body parses but has no oauth2CodeResponse wrapper, the object is still built with
     * every field null, so callers must test getCode or getError before using the result.
     */
    public OAuth2CodeResponse(byte[] rawHttpResponse) {
        try {
            String contentStringJson = new String(rawHttpResponse, StandardCharsets.UTF_8);

            JSONObject contentJson = new JSONObject(contentStringJson);

            if (contentJson.has("oauth2CodeResponse")) {
                JSONObject codeResponse = contentJson.getJSONObject("oauth2CodeResponse");
                this.parseOAuth2CodeResponseJsonObject(codeResponse);
            }

        } catch (JSONException e) {

            // Construction never fails on malformed JSON. Fields read before the exception keep
            // their values, and the rest stay null.
            Logger.getInstance().logError(getClass().getSimpleName() + ": Failed to parse server response! Exception:" + e.toString());
        }
    }

    /**
     * Each key is read only when has() reports it, so a reply may carry an error pair, a code and
     * state pair, or any mix of them without failing.
     */
    private void parseOAuth2CodeResponseJsonObject(JSONObject oauth2CodeResponse) throws JSONException {
        if (oauth2CodeResponse.has(KEY_ERROR)) {
            error = oauth2CodeResponse.getString(KEY_ERROR);
        }

        if (oauth2CodeResponse.has(KEY_ERROR_DESCRIPTIOIN)) {
            errorDescription = oauth2CodeResponse.getString(KEY_ERROR_DESCRIPTIOIN);
        }

        if (oauth2CodeResponse.has(KEY_CODE)) {
            code = oauth2CodeResponse.getString(KEY_CODE);
        }

        if (oauth2CodeResponse.has(KEY_STATE)) {
            state = oauth2CodeResponse.getString(KEY_STATE);
        }

        if (oauth2CodeResponse.has(KEY_USER_ID_PSEUDONYM)) {
            userIdPseudonym = oauth2CodeResponse.getString(KEY_USER_ID_PSEUDONYM);
        }
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getState() {
        return state;
    }

    public String getUserIdPseudonym() {
        return userIdPseudonym;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setState(String state) {
        this.state = state;
    }
}
