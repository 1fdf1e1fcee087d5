/*
 * Reads an OAuth-style error body into five optional strings. The snake_case keys error,
 * error_description, error_uri, x_error_reason and x_error_reason_detail map onto the camelCase
 * fields. Parsing happens once in the constructor, and the getters just return the stored values.
 * Null content, or a body that is not a JSON object, is logged and leaves every field null.
 */
package com.intuit.spc.authorization.handshake.internal.transactions;

import com.intuit.spc.authorization.handshake.internal.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerErrorResponse {
    public String error;
    public String errorUri;
    public String errorDescription;
    public String errorReason;
    public String errorReasonDetail;

    public ServerErrorResponse(byte[] content)
    {
        if (content == null) {
            Logger.getInstance().logInfo("null content sent to ServerErrorResponse");
            // Returning early keeps the UTF-8 decode below from running on null.
            return;
        }
        try {
            String contentText = new String(content, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(contentText);

            if (jsonObject.has("error")) {
                error = jsonObject.optString("error");
            }
            if (jsonObject.has("error_description")) {
                errorDescription = jsonObject.optString("error_description");
            }
            if (jsonObject.has("x_error_reason")) {
                errorReason = jsonObject.optString("x_error_reason");
            }
            if (jsonObject.has("x_error_reason_detail")) {
                errorReasonDetail = jsonObject.optString("x_error_reason_detail");
            }
            if (jsonObject.has("error_uri")) {
                errorUri = jsonObject.optString("error_uri");
            }
        } catch (JSONException e) {
            Logger.getInstance().logError(getClass().getSimpleName() + ": Failed to parse server response! Exception:" + e.toString());
        }
    }


    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorReason() { return errorReason; }

    public String getErrorReasonDetail() { return errorReasonDetail; }

    public String getErrorUri() {
        return errorUri;
    }
}
